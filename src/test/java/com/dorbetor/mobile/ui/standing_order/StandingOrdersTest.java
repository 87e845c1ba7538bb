/*
 * Tests the standing-order screens against the test backend. setUp links one account for customer
 * 42 and stores one monthly order on it through FavouritesArea. details() opens the list and taps
 * that order, and reason() goes on from its details to the cancel-reason screen and submits. The
 * cancel tests then check FavouritesArea directly, while the add tests start from addSendMoney,
 * which returns the list's controller so a test can pause and resume it around a new order.
 */
package com.dorbetor.mobile.ui.standing_order;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.settings.ActPin;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;
import backend.FavouritesArea;

/** The standing orders the bank holds for the customer's linked account: list, details, cancelling one, terms. */
@RunWith(RobolectricTestRunner.class)
public class StandingOrdersTest {

    /**
     * This is set in setUp from linkVerified and keys the orders in FavouritesArea, both when
     * seeding them and when asserting on them.
     */
    private String upid;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        // With the PIN marked set, cancelling an order goes through ActPin, as
        // cancelsAnOrderWithAReasonAfterThePin expects.
        settings.markPinSet();
        upid = BankArea.linkVerified(42, 1, "1234567890", "Salary");
        JsonObject order = new JsonObject();
        order.addProperty("sequenceNo", "1");
        order.addProperty("stoReference", "STO1");
        order.addProperty("payInstituteName", "Peoples Bank");
        order.addProperty("toAccount", "9988776655");
        order.addProperty("amount", "1500.00");
        // The list shows frequency "M" as R.string.monthly, which details() asserts.
        order.addProperty("frequency", "M");
        order.addProperty("startDate", "2026-01-05");
        order.addProperty("endDate", "2027-01-05");
        FavouritesArea.addStandingOrder(upid, order);
    }

    /** The list, then a tap on the order: its details screen. */
    private ActStandingOrderDetails details() {
        ActStandingOrders screen = Robolectric.buildActivity(ActStandingOrders.class,
                new Intent(RuntimeEnvironment.getApplication(), ActStandingOrders.class)).setup().get();
        View list = screen.findViewById(R.id.rvStandingOrders);
        // The list loads asynchronously; the order's toAccount appearing shows its row is bound.
        assertTrue(waitFor(() -> texts(list).contains("9988776655")));
        assertTrue(texts(list).contains("Peoples Bank"));
        assertTrue(texts(list).contains(screen.getString(R.string.monthly)));
        ((androidx.recyclerview.widget.RecyclerView) list).getChildAt(0).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ActStandingOrderDetails.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActStandingOrderDetails.class, next).setup().get();
    }

    /**
     * Cancel leads to the reason screen, which is built from the intent it started. Passing empty
     * text is how aReasonIsRequired triggers the field error.
     */
    private ActStandingOrderReason reason(ActStandingOrderDetails details, String text) {
        details.findViewById(R.id.btnCancelStandingOrder).performClick();
        ActStandingOrderReason screen = Robolectric.buildActivity(ActStandingOrderReason.class, nextStarted(details)).setup().get();
        ((EditText) screen.findViewById(R.id.etReason)).setText(text);
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    @Test
    public void listsTheStandingOrdersOfTheFirstAccount() {
        ActStandingOrderDetails details = details();
        assertTrue(texts(details.getWindow().getDecorView()).contains("9988776655"));
    }

    @Test
    public void cancelsAnOrderWithAReasonAfterThePin() {
        ActStandingOrderReason screen = reason(details(), "Moved house");
        Intent pin = nextStarted(screen);
        assertEquals(ActPin.class.getName(), pin.getComponent().getClassName());
        // Only after the PIN screen answers RESULT_OK is the order cancelled; the test polls until
        // the backend holds none for upid.
        shadowOf(screen).receiveResult(pin, Activity.RESULT_OK, new Intent());
        assertTrue(waitFor(() -> FavouritesArea.standingOrdersOf(upid).isEmpty()));
    }

    /** A verified customer (nimal's profile, as its fetch stores it) on the list taps Add, then Send money: the list's controller. */
    private static org.robolectric.android.controller.ActivityController<ActStandingOrders> addSendMoney() {
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new com.google.gson.Gson().fromJson(
                backend.HomeArea.customerJson(backend.HomeArea.user("nimal")), com.dorbetor.mobile.models.profile.Customer.class));
        // The controller, not the activity, is returned so a caller can pause and resume the list.
        org.robolectric.android.controller.ActivityController<ActStandingOrders> list = Robolectric.buildActivity(ActStandingOrders.class,
                new Intent(RuntimeEnvironment.getApplication(), ActStandingOrders.class)).setup();
        ActStandingOrders screen = list.get();
        assertTrue(waitFor(() -> texts(screen.findViewById(R.id.rvStandingOrders)).contains("9988776655")));
        // Add must show the order types before Send money, one of them, can be tapped.
        UserTaps.tap(screen.getWindow().getDecorView(), R.id.btnAdd);
        UserTaps.tap(screen.getWindow().getDecorView(), R.id.btnSendMoney);
        return list;
    }

    /** A verified customer taps Add: the order types show, and Send money opens a new order. */
    @Test
    public void aNewOrderStartsAfterTheCustomersStatusIsChecked() {
        Intent next = nextStarted(addSendMoney().get());
        assertEquals(ActNewStandingOrder.class.getName(), next.getComponent().getClassName());
        // Send money opens the new-order screen with type "FTR".
        assertEquals("FTR", next.getStringExtra("type"));
    }

    /** An order set up on the new-order screen comes back to the list: its row reads its frequency and the paying account's bank. */
    @Test
    public void aNewOrderShowsItsFrequencyAndBankInTheList() {
        org.robolectric.android.controller.ActivityController<ActStandingOrders> list = addSendMoney();
        ActStandingOrders screen = list.get();
        ActNewStandingOrder order = Robolectric.buildActivity(ActNewStandingOrder.class, nextStarted(screen)).setup().get();
        // The list is paused while the new-order screen is in front; resuming it below is what the
        // test relies on to bring the new order into the list.
        list.pause();
        android.widget.Spinner from = order.findViewById(R.id.spFromAccount);
        // The test waits until the one linked account fills the from-account spinner and the
        // screen has finished loading, before filling the form.
        assertTrue(waitFor(() -> from.getCount() == 1 && AppTestSupport.loaded(order)));
        ((EditText) order.findViewById(R.id.etToAccount)).setText("5566778899");
        ((EditText) order.findViewById(R.id.etBeneficiaryName)).setText("Kamal");
        ((EditText) order.findViewById(R.id.etAmount)).setText("2500");
        ((android.widget.Spinner) order.findViewById(R.id.spFrequency)).setSelection(1); // WEEKLY
        ((EditText) order.findViewById(R.id.etStartDate)).setText("2027-02-01");
        ((EditText) order.findViewById(R.id.etEndDate)).setText("2028-02-01");
        UserTaps.tap(order, R.id.btnSubmit);
        // Submitting shows a success dialog, and its popupBtn2 finishes the new-order screen.
        android.app.Dialog done = AppTestSupport.dialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains(order.getString(R.string.standing_order_created)));
        UserTaps.tap(done.getWindow().getDecorView(), R.id.popupBtn2);
        assertTrue(order.isFinishing());
        list.resume();
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.rvStandingOrders);
        View[] row = new View[1];
        assertTrue(waitFor(() -> { // the new order's row is below the first one, past the list's 200dp: the user scrolls to it
            // RecyclerView only binds holders for laid-out positions, so
            // findViewHolderForAdapterPosition(1) stays null until the scroll takes effect; the
            // scroll is repeated on every poll.
            rows.scrollToPosition(1);
            return AppTestSupport.loaded(screen) && rows.findViewHolderForAdapterPosition(1) != null
                    && texts(row[0] = rows.findViewHolderForAdapterPosition(1).itemView).contains("5566778899");
        }));
        assertTrue(texts(row[0]), texts(row[0]).contains(screen.getString(R.string.weekly)));
        // The bank name comes from the paying account as the backend reports it, not from anything
        // typed on the form.
        assertTrue(texts(row[0]), texts(row[0]).contains("First Commercial Bank"));
    }

    /** While the identity check is refused, Add says so and offers no order type. */
    @Test
    public void noNewOrderWhileTheIdentityCheckIsRefused() {
        // This customer has only ekycStatus "R"; every other status is left unset.
        com.dorbetor.mobile.models.profile.Customer me = new com.dorbetor.mobile.models.profile.Customer();
        me.setEkycStatus("R");
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(me);
        ActStandingOrders screen = Robolectric.buildActivity(ActStandingOrders.class,
                new Intent(RuntimeEnvironment.getApplication(), ActStandingOrders.class)).setup().get();
        UserTaps.tap(screen.getWindow().getDecorView(), R.id.btnAdd);
        assertTrue(waitFor(() -> { // the message follows the status check's progress dialog
            android.app.Dialog message = AppTestSupport.dialog();
            return message != null && texts(message.getWindow().getDecorView()).contains(screen.getString(R.string.resubmit_verification_details));
        }));
        // lytTop staying GONE shows no order type was offered.
        assertEquals(View.GONE, screen.findViewById(R.id.lytTop).getVisibility());
    }

    @Test
    public void aReasonIsRequired() {
        ActStandingOrderReason screen = reason(details(), "");
        // getError returns a CharSequence, so it is turned into a String before comparing.
        assertEquals(screen.getString(R.string.please_enter_reason),
                String.valueOf(((EditText) screen.findViewById(R.id.etReason)).getError()));
        // The seeded order is still stored, so the empty reason sent no cancel request.
        assertEquals(1, FavouritesArea.standingOrdersOf(upid).size());
    }

    @Test
    public void theTermsScreenShowsTheTermsDocument() {
        ActStandingOrderTnC terms = Robolectric.buildActivity(ActStandingOrderTnC.class,
                new Intent(RuntimeEnvironment.getApplication(), ActStandingOrderTnC.class)).setup().get();
        assertTrue(texts(terms.getWindow().getDecorView()).contains(terms.getString(R.string.terms_conditions_header)));
        assertTrue(terms.findViewById(R.id.pdfView).isShown());
        // the viewer opened the bundled terms document (its copy is kept only when the asset exists)
        assertTrue(new java.io.File(terms.getCacheDir(), "standing_order_tnc.pdf").length() > 0);
    }
}
