/*
 * Drives the request-money screen against the stub backend. open builds the screen for a fixed
 * payee and waits for the amount limit to load. A test then fills the amount and remark and taps
 * Proceed. It reads the popup through message and the requests the stub recorded in
 * MarketGiftsArea.paymentRequests. setUp puts an access token and customer id into Settings before
 * each test.
 */
package com.dorbetor.mobile.ui.share;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MarketGiftsArea;
import backend.StubBackend;

/** A customer asks another user for money. */
@RunWith(RobolectricTestRunner.class)
public class RequestPaymentTest {

    private StubBackend backend;

    @Before
    public void setUp() {
        backend = backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
    }

    private static ActRequestPayment open() {
        // The extras name the payee, and upid is the value that later shows up in a recorded
        // request as payerUpId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActRequestPayment.class)
                .putExtra("name", "Kamal Silva").putExtra("upid", "UP-2002").putExtra("username", "kamal");
        ActRequestPayment activity = Robolectric.buildActivity(ActRequestPayment.class, intent).setup().get();
        TextView limit = activity.findViewById(R.id.tvAmountLimit);
        // Waiting for the limit text means the later taps act on a loaded screen; the assertion
        // fails if the text never shows.
        assertTrue(waitFor(() -> limit.getText().toString().contains("50,000.00")));
        return activity;
    }

    /** The text of the message popup on top, waiting for one newer than before. */
    static String message(Dialog before) {
        // A one-slot array lets the lambda keep the dialog it found, since a lambda cannot assign
        // a local variable.
        Dialog[] shown = new Dialog[1];
        // Accepts only a dialog that differs from before, is showing and has a tvMessage view. The
        // wait's result is not checked, so a missing popup surfaces as an error on the line below.
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0] != before && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null);
        return ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void sendsTheRequest() {
        ActRequestPayment activity = open();
        ((EditText) activity.findViewById(R.id.etRequestingAmount)).setText("1500");
        ((EditText) activity.findViewById(R.id.etRequestRemark)).setText("Dinner");
        // Remembered so message waits for the popup this tap raises, not an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnRequestProceed).performClick();
        assertEquals(activity.getString(R.string.request_money_success), message(before));
        // Exactly one request reached the backend, carrying the payee's UP-2002 and the remark.
        assertEquals(1, MarketGiftsArea.paymentRequests.size());
        assertEquals("UP-2002", MarketGiftsArea.paymentRequests.get(0).get("payerUpId").getAsString());
        assertEquals("Dinner", MarketGiftsArea.paymentRequests.get(0).get("remark").getAsString());
    }

    @Test
    public void amountBelowTheMinimumIsRefusedOnScreen() {
        ActRequestPayment activity = open();
        EditText amount = activity.findViewById(R.id.etRequestingAmount);
        // 50 is below the minimum. The field gets an error starting with the minimum message, and
        // nothing is sent.
        amount.setText("50");
        activity.findViewById(R.id.btnRequestProceed).performClick();
        assertTrue(amount.getError().toString().startsWith(activity.getString(R.string.requesting_amount_minimum)));
        assertEquals(0, MarketGiftsArea.paymentRequests.size());
    }

    @Test
    public void requestToYourselfShowsTheServersRefusal() {
        // Stores the caller's own up_id as the payee's, written with commit so it is saved before
        // the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("ipay_settings", android.content.Context.MODE_PRIVATE)
                .edit().putString("up_id", "UP-2002").commit();
        ActRequestPayment activity = open();
        ((EditText) activity.findViewById(R.id.etRequestingAmount)).setText("1500");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnRequestProceed).performClick();
        // The popup shows the backend's refusal text as it is, and no request is recorded.
        assertEquals("You cannot request money from yourself.", message(before));
        assertEquals(0, MarketGiftsArea.paymentRequests.size());
    }
}
