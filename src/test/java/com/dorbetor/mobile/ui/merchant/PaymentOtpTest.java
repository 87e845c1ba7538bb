/*
 * Robolectric tests for the payment one-time-code screen, run against the stub backend that
 * AppTestSupport returns. setUp stores an access token, posts a code request for payer UP1 so that
 * PaymentsArea.sentOtp("UP1") has a code to hand back, and builds a matching OTPRequest. open()
 * passes that request to the screen as the "otp" extra. Each test then types the sent code or a
 * different one, or replaces one backend route with its own reply first. It then checks the result
 * code, the requests the backend served, the message dialog and the emptied input boxes.
 */
package com.dorbetor.mobile.ui.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.OTPRequest;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import backend.PaymentsArea;
import backend.StubBackend;

import static com.dorbetor.mobile.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PaymentOtpTest {

    /**
     * Set per test in setUp. Tests read its served list of "METHOD path" strings and install their
     * own routes on it.
     */
    private StubBackend backend;
    /**
     * Holds the same amount, payer and source of fund as the request posted in setUp, so the
     * screen verifies the code that request produced.
     */
    private OTPRequest otp;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // The token ends the verify path: theSentCodeConfirmsThePayment expects "POST
        // /payments/otp/verify/session-1".
        settings.setAccessToken("session-1");
        // the payment screen asks for the code before it opens this one
        AppTestSupport.send("POST", "payments/otp", "{\"amount\":\"7500.00\",\"payer\":\"UP1\",\"sourceOfFund\":\"BA\"}");
        otp = new OTPRequest();
        otp.setAmount("7500.00");
        otp.setPayer("UP1");
        otp.setSourceOfFund("BA");
    }

    private ActPaymentOtpVerifyCommon open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPaymentOtpVerifyCommon.class)
                .putExtra("otp", otp);
        // setup() drives the activity through create, start and resume, so its first backend calls
        // begin before the test body runs.
        return Robolectric.buildActivity(ActPaymentOtpVerifyCommon.class, intent).setup().get();
    }

    @Test
    public void theSentCodeConfirmsThePayment() {
        ActPaymentOtpVerifyCommon activity = open();
        String code = PaymentsArea.sentOtp("UP1");
        AppTestSupport.typeCode(activity, code);
        // The screen closes itself on success. The next checks pin down that it closed with
        // RESULT_OK and only after the verify call reached the backend.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(backend.served.contains("POST /payments/otp/verify/session-1"));
    }

    /** Resend, once its wait is over, answers 200 with an empty object: an error shows and the code screen stays open. */
    @Test
    public void anEmptyResendReplyShowsAnError() {
        // Installed before open() so that this reply, not the backend's own, is the one the screen
        // gets when resend is tapped.
        backend.route("POST", "/payments/otp/resend", req -> new StubBackend.Reply(200, "{}"));
        ActPaymentOtpVerifyCommon activity = open();
        assertTrue(waitFor(() -> !activity.findViewById(R.id.btnResend).isEnabled())); // the server's 30 s wait counts down
        // Moves the main looper's clock past the 30 second wait so the resend button is usable
        // again. Without this the tap below would land on a disabled button.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        // Kept as a reference point for Screens.newMessage, whose result must be the server error
        // string after the tap.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(activity, R.id.btnResend);
        assertEquals(activity.getString(R.string.error_server), com.dorbetor.mobile.ui.utility.Screens.newMessage(before));
        assertTrue(!activity.isFinishing());
    }

    /** The resend wait answers 200 with an empty object: an error shows and the code screen stays open. */
    @Test
    public void anEmptyResendWaitReplyShowsAnError() {
        // Here the resend-wait route is replaced, so the error must appear while the screen opens
        // with no tap at all. newMessage is given null rather than an earlier dialog.
        backend.route("GET", "/settings/otp-resend-time", req -> new StubBackend.Reply(200, "{}"));
        ActPaymentOtpVerifyCommon activity = open();
        assertEquals(activity.getString(R.string.error_server), com.dorbetor.mobile.ui.utility.Screens.newMessage(null));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheBoxesAreCleared() {
        ActPaymentOtpVerifyCommon activity = open();
        String code = PaymentsArea.sentOtp("UP1");
        // Types a code certain to differ from the sent one: 2222 if the sent code is 1111,
        // otherwise 1111.
        AppTestSupport.typeCode(activity, code.equals("1111") ? "2222" : "1111");
        // Polls until the message dialog is showing the refusal text. Each step is null-checked
        // because the dialog or its message view may not exist yet.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null
                && "The code is not correct".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString())));
        assertEquals("The code is not correct",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        // Only the first box is read. An empty etNum1 stands for the boxes being cleared.
        assertEquals("", ((EditText) activity.findViewById(R.id.etNum1)).getText().toString());
        // Drains the main looper so the isFinishing check sees every task queued by the refusal.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());
    }

    /** The server takes the code but answers that it is not valid: the code is refused and the boxes are cleared for a fresh try. */
    @Test
    public void aCodeAnsweredAsNotValidIsRefusedAndTheBoxesAreCleared() {
        // The wildcard matches the verify path whatever token ends it. responseCode 000 with
        // isValid N is an answer that must still be treated as a refusal.
        backend.route("POST", "/payments/otp/verify/*", req -> new StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":{\"isValid\":\"N\"}}"));
        ActPaymentOtpVerifyCommon activity = open();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // The real sent code is typed, so the refusal can come only from the stubbed reply.
        AppTestSupport.typeCode(activity, PaymentsArea.sentOtp("UP1"));
        assertEquals(activity.getString(R.string.error_verify_code), com.dorbetor.mobile.ui.utility.Screens.newMessage(before));
        assertEquals("", ((EditText) activity.findViewById(R.id.etNum1)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
