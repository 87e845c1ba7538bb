/*
 * Walks merchant payments from ActPaymentUpper through ActPaymentSummary, ActPin and, for larger
 * amounts, ActPaymentOtpverify, then checks the balances and receipts that PaymentsArea records.
 * Each screen a payment starts is built from the started intent, and its result is handed back
 * with receiveResult, because Robolectric does not deliver results between activities by itself.
 * setUp creates a payer with a device key for customer 42 and keeps its upid, the key for reading
 * balance and texted code; the balance starts at 10000.00. Other tests cover favourites,
 * payment-request links, a booking fee paid through the same screen, and the older
 * ActPaymentCommon.
 */
package com.dorbetor.mobile.ui.merchant;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.payThroughSummaryAndPin;
import static org.robolectric.Shadows.shadowOf;

import com.dorbetor.mobile.UserTaps;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.deep_link.ActPaymentRequestByLink;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.dorbetor.mobile.ui.utility.Screens;

import backend.FavouritesArea;
import backend.PaymentsArea;
import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class PayMerchantTest {

    private StubBackend backend;
    /**
     * The payer's account upid; PaymentsArea is queried by it for the balance and for the code
     * sent by text.
     */
    private String upid;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        upid = AppTestSupport.payerWithDeviceKey(42);
    }

    /** The payment screen for the cafe, as the merchant list opens it, with the limits shown. */
    private ActPaymentUpper openPayment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPaymentUpper.class)
                .putExtra("payee_type", "Search_merchant").putExtra("id", 1).putExtra("name", "Green Leaf Cafe")
                .putExtra("logo", "http://127.0.0.1/images/logo1.png");
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, intent).setup().get();
        // The available balance reading 10,000 shows the account reply has been handled, so tests
        // tap Pay only after this wait.
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        return screen;
    }

    /** A new customer (Transaction settings never opened) pays: Pay, Confirm, then their PIN. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void payAMerchantFromALinkedAccount() {
        new Settings(RuntimeEnvironment.getApplication()).setUserName("nimal");
        // The PIN kept here is the one entered on the PIN screen below, so the two must match.
        com.dorbetor.mobile.AppTestSupport.pinKept("2468");
        ActPaymentUpper screen = openPayment();
        ((EditText) screen.findViewById(R.id.etAmount)).setText("1250");
        UserTaps.tap(screen, R.id.btnPay);
        Intent summary = nextStarted(screen);
        ActPaymentSummary confirm = Robolectric.buildActivity(ActPaymentSummary.class, summary).setup().get();
        UserTaps.tap(confirm, R.id.btnConfirm);
        // The summary's result is handed back to the payment screen by hand; only then does the
        // payment screen start the PIN screen.
        shadowOf(screen).receiveResult(summary, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        Intent asked = nextStarted(screen);
        com.dorbetor.mobile.ui.settings.ActPin pin = Robolectric.buildActivity(com.dorbetor.mobile.ui.settings.ActPin.class, asked).setup().get();
        com.dorbetor.mobile.AppTestSupport.enterPin(pin, "2468");
        // Likewise, the PIN screen's result is delivered back by hand, after which the payment
        // screen starts the success popup.
        shadowOf(screen).receiveResult(asked, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());

        Intent done = nextStarted(screen);
        assertEquals(ActPaymentSuccessPopUp.class.getName(), done.getComponent().getClassName());
        // 10000.00 - 1250 = 8750.00 leaves the payer, and merchant account MB11 received 1250.
        // That is a double, compared within 0.001.
        assertEquals("8750.00", PaymentsArea.balance(upid));
        assertEquals(1250.0, PaymentsArea.received("MB11"), 0.001);

        ActPaymentSuccessPopUp success = Robolectric.buildActivity(ActPaymentSuccessPopUp.class, done).setup().get();
        // The success popup shows the amount with grouping and two decimals, Rs. 1,250.00.
        assertTrue(AppTestSupport.texts(success.getWindow().getDecorView()).contains("Rs. 1,250.00"));
        success.findViewById(R.id.star4).performClick();
        // A four-star tap must be recorded against the transaction id carried in the popup's
        // intent, and the rating arrives asynchronously, hence the wait.
        assertTrue(waitFor(() -> Integer.valueOf(4).equals(PaymentsArea.ratingOf(done.getStringExtra("txnId")))));
    }

    /** "Add favourite" beside the payee asks for a nickname and saves the merchant as a favourite. */
    @Test
    public void theMerchantIsAddedToFavourites() {
        ActPaymentUpper screen = openPayment();
        // Tapping lytFav_bill opens the nickname dialog, read back as the latest ShadowDialog.
        UserTaps.tap(screen.getWindow().getDecorView(), R.id.lytFav_bill);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etNickName)).setText("Morning coffee");
        UserTaps.tap(dialog.getWindow().getDecorView(), R.id.btnSave);
        // The nickname only has to begin tvFavNickName, so text after it is allowed.
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.tvFavNickName)).getText().toString().startsWith("Morning coffee")));
        // Exactly one favourite is stored for customer 42, with the typed nickname.
        assertEquals(1, FavouritesArea.favouritesOf(42).size());
        assertEquals("Morning coffee", FavouritesArea.favouritesOf(42).get(0).get("nickname").getAsString());
        UserTaps.tap(dialog.getWindow().getDecorView(), R.id.ivPopupClose); // saved: the user closes the dialog
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aLargePaymentGoesOutOnlyAfterTheTextedCode() {
        ActPaymentUpper screen = openPayment();
        // At 6000 the payment stops for a texted code, while 1250 elsewhere goes straight to
        // success, so the limit lies between the two.
        payThroughSummaryAndPin(screen, "6000");

        Intent otp = nextStarted(screen);
        assertEquals(ActPaymentOtpverify.class.getName(), otp.getComponent().getClassName());
        // The balance is still untouched before the code is checked.
        assertEquals("10000.00", PaymentsArea.balance(upid));
        ActPaymentOtpverify codeScreen = Robolectric.buildActivity(ActPaymentOtpverify.class, otp).setup().get();
        // The code is read from PaymentsArea as sent to this payer and typed into the code screen.
        String code = PaymentsArea.sentOtp(upid);
        AppTestSupport.typeCode(codeScreen, code);
        // The code screen finishes once the check succeeds; only then is its result delivered back
        // to the payment screen.
        assertTrue(waitFor(codeScreen::isFinishing));
        shadowOf(screen).receiveResult(otp, shadowOf(codeScreen).getResultCode(), shadowOf(codeScreen).getResultIntent());

        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(screen).getComponent().getClassName());
        // 10000.00 - 6000 = 4000.00 after the code.
        assertEquals("4000.00", PaymentsArea.balance(upid));
    }

    /** The code screen turned on its side (made again): only the screen now showing listens for the texted code. */
    @Test
    public void aTurnedCodeScreenListensOnceForTheTextedCode() {
        ActPaymentUpper screen = openPayment();
        payThroughSummaryAndPin(screen, "6000");
        Intent otp = nextStarted(screen);
        Intent texted = new Intent(com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION);
        // Counts the receivers registered for the SMS-retrieved action before any code screen
        // exists.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(texted).size();
        // setup then recreate destroys the first instance and makes a second. For the count to
        // rise by exactly one, the destroyed instance must have given up its receiver.
        Robolectric.buildActivity(ActPaymentOtpverify.class, otp).setup().recreate();
        assertEquals(before + 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(texted).size());
    }

    /** The texted-code check fails: the error shows and, once it is closed, Pay starts the payment again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedCodeCheckLetsThePayerTryAgain() {
        ActPaymentUpper screen = openPayment();
        // Only the texted-code route is made to fail; the rest of the payment path answers
        // normally.
        backend.route("POST", "/payments/otp", req -> new StubBackend.Reply(500, "{}"));
        Dialog before = ShadowDialog.getLatestDialog();
        payThroughSummaryAndPin(screen, "1250");
        // Screens.newMessage takes the dialog seen before paying, so only a popup raised by this
        // payment counts.
        assertEquals(screen.getString(R.string.error_server), Screens.newMessage(before));
        UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popupBtn2);
        // After the error is closed, Pay must open the summary again, and the balance must stay at
        // 10000.00.
        UserTaps.tap(screen, R.id.btnPay);
        assertEquals(ActPaymentSummary.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("10000.00", PaymentsArea.balance(upid));
    }

    /** The payment location setting comes back as an empty list: the payment screen stays open and Pay goes on. */
    @Test
    public void anEmptyLocationSettingLeavesThePaymentOpen() {
        // An empty responseObject list with responseCode 000; the payment must still reach the
        // success popup.
        backend.route("GET", "/settings/payment-location", req -> new StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":[]}"));
        ActPaymentUpper screen = openPayment();
        payThroughSummaryAndPin(screen, "1250");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void anAmountBelowOneIsRefusedOnTheScreen() {
        ActPaymentUpper screen = openPayment();
        ((EditText) screen.findViewById(R.id.etAmount)).setText("0.50");
        screen.findViewById(R.id.btnPay).performClick();
        // 0.50 is under the minimum: the amount field's error shows min_amount and no screen is
        // started.
        assertEquals(screen.getString(R.string.min_amount), ((EditText) screen.findViewById(R.id.etAmount)).getError().toString());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void payARequestSentByLink() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActPaymentRequestByLink.class).putExtra("ref", "PRL1001");
        ActPaymentRequestByLink link = Robolectric.buildActivity(ActPaymentRequestByLink.class, open).setup().get();
        // The merchant name filling in shows that the link's reply has been handled.
        assertTrue(waitFor(() -> "Green Leaf Cafe".equals(((TextView) link.findViewById(R.id.tvMerchantName)).getText().toString())));
        assertEquals(link.getString(R.string.pending), ((TextView) link.findViewById(R.id.tvStatus)).getText().toString());
        link.findViewById(R.id.btnProceed).performClick();

        Intent payment = nextStarted(link);
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, payment).setup().get();
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        // The amount is taken from the request and shown formatted, with grouping and two
        // decimals.
        assertEquals("1,500.00", ((EditText) screen.findViewById(R.id.etAmount)).getText().toString());
        payThroughSummaryAndPin(screen, null); // the requested amount, locked
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(screen).getComponent().getClassName());
        // 10000.00 - 1500 = 8500.00.
        assertEquals("8500.00", PaymentsArea.balance(upid));

        // Opening the same link again must load the request's new status, paid.
        ActPaymentRequestByLink again = Robolectric.buildActivity(ActPaymentRequestByLink.class, open).setup().get();
        assertTrue(waitFor(() -> again.getString(R.string.paid).equals(((TextView) again.findViewById(R.id.tvStatus)).getText().toString())));
    }
    /** A link whose reference the backend doesn't know shows the error and offers neither Proceed nor Reject; a pending one offers both. */
    @Test
    public void anUnknownLinkOffersNoProceed() {
        Dialog before = ShadowDialog.getLatestDialog();
        ActPaymentRequestByLink unknown = Robolectric.buildActivity(ActPaymentRequestByLink.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPaymentRequestByLink.class).putExtra("ref", "PRL9999")).setup().get();
        assertEquals("No such payment request", Screens.newMessage(before));
        // isShown is false for a view or any ancestor that is not visible, so both buttons must be
        // hidden for the unknown reference.
        assertFalse(unknown.findViewById(R.id.btnProceed).isShown() || unknown.findViewById(R.id.btnReject).isShown());

        ActPaymentRequestByLink pending = Robolectric.buildActivity(ActPaymentRequestByLink.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPaymentRequestByLink.class).putExtra("ref", "PRL1001")).setup().get();
        // AppTestSupport.loaded is waited on together with the button, so visibility is checked
        // once the reply is handled.
        assertTrue(waitFor(() -> AppTestSupport.loaded(pending) && pending.findViewById(R.id.btnProceed).isShown()));
        assertTrue(pending.findViewById(R.id.btnReject).isShown());
    }

    /** Reject, then Yes on a pending link: Success shows, and the link opened again reads rejected with neither Proceed nor Reject. */
    @Test
    public void aRequestSentByLinkIsRejected() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActPaymentRequestByLink.class).putExtra("ref", "PRL1001");
        ActPaymentRequestByLink link = Robolectric.buildActivity(ActPaymentRequestByLink.class, open).setup().get();
        assertTrue(waitFor(() -> AppTestSupport.loaded(link) && link.findViewById(R.id.btnReject).isShown()));
        UserTaps.tap(link, R.id.btnReject);
        Dialog confirm = AppTestSupport.dialog();
        assertEquals(link.getString(R.string.reject_confirm_message), ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
        // Screens.find picks the dialog's button by its yes text, and UserTaps taps it.
        UserTaps.tap(confirm.getWindow().getDecorView(), Screens.find(confirm.getWindow().getDecorView(), link.getString(R.string.yes)));
        // A new dialog must replace the confirmation, titled with the success string.
        assertTrue(waitFor(() -> AppTestSupport.dialog() != confirm
                && link.getString(R.string.success).equals(((TextView) AppTestSupport.dialog().findViewById(R.id.tvTitle)).getText().toString())));

        ActPaymentRequestByLink again = Robolectric.buildActivity(ActPaymentRequestByLink.class, open).setup().get();
        assertTrue(waitFor(() -> AppTestSupport.loaded(again)
                && again.getString(R.string.rejected).equals(((TextView) again.findViewById(R.id.tvStatus)).getText().toString())));
        assertFalse(again.findViewById(R.id.btnProceed).isShown() || again.findViewById(R.id.btnReject).isShown());
    }

    @Test
    public void payTheFeeOfABookedAppointment() {
        // the default account, as the home screen saves it when it loads the payer's accounts
        new Settings(RuntimeEnvironment.getApplication()).setDefaultBankAccountUpid(upid);
        // Books service 31 at branch 11 with a fee of 500.00; the fee becomes the amount that the
        // payment screen opens with.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), merchant.service.BookingDetailsActivity.class)
                .putExtra("merchantId", "1").putExtra("branchId", "11").putExtra("merchantName", "Green Leaf Cafe")
                .putExtra("merchantServiceId", 31).putExtra("merchantStaffId", 0).putExtra("bookingFee", "500.00")
                .putExtra("serviceName", "Table for four").putExtra("appDate", "20 Dec 2026").putExtra("appTime", "19:30")
                .putExtra("dateTime", "2026-12-20T19:30:00+0530").putExtra("allowMerchantToChange", "N");
        merchant.service.BookingDetailsActivity booking = Robolectric.buildActivity(merchant.service.BookingDetailsActivity.class, open).setup().get();
        // the payee comes with the branch's bank-account reply: confirm only once it is handled
        assertTrue(waitFor(() -> "MB11".equals(payeeUpid(booking))));
        ((EditText) booking.findViewById(R.id.etCusName)).setText("Nimal Perera");
        ((EditText) booking.findViewById(R.id.etCusMobile)).setText("0771234567");
        booking.findViewById(R.id.btnConfirm).performClick();

        // The payment screen is built from the intent that Confirm started.
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, nextStarted(booking)).setup().get();
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        payThroughSummaryAndPin(screen, null); // the booking fee, as the booking set it
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(screen).getComponent().getClassName());
        // 10000.00 - 500 = 9500.00.
        assertEquals("9500.00", PaymentsArea.balance(upid));

        // after the payment the app shows My appointments: the booking waits for the merchant
        com.dorbetor.mobile.ui.booking.ActService mine = Robolectric.buildActivity(com.dorbetor.mobile.ui.booking.ActService.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.booking.ActService.class)
                        .putExtra("afterPayment", "Y")).setup().get();
        android.widget.ListView list = mine.findViewById(R.id.lvAppointmentList);
        // The payer has exactly one appointment, the one just booked.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        String row = AppTestSupport.texts(list.getAdapter().getView(0, null, list));
        // The row text is passed as the assertion message, so a failure prints what the row
        // actually showed.
        assertTrue(row, row.contains("Green Leaf Cafe - Main Street") && row.contains("Table for four"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.accListItem).performClick();
        Intent details = nextStarted(mine);
        com.dorbetor.mobile.ui.booking.ActAppointmentDetails shown =
                Robolectric.buildActivity(com.dorbetor.mobile.ui.booking.ActAppointmentDetails.class, details).setup().get();
        TextView status = shown.findViewById(R.id.etStatus);
        // The status arrives with the details reply, so it is waited for; it must still read
        // PENDING.
        assertTrue(waitFor(() -> "PENDING".equals(status.getText().toString())));
        assertEquals("Nimal Perera", ((TextView) shown.findViewById(R.id.etCusName)).getText().toString());
        assertEquals("Table for four", ((TextView) shown.findViewById(R.id.etServiceName)).getText().toString());

        // the map button shows the branch on the map (with location allowed)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shown.findViewById(R.id.btnMap).performClick();
        // btnMap reveals lytMap before any map exists.
        assertEquals(android.view.View.VISIBLE, shown.findViewById(R.id.lytMap).getVisibility());
        mapstandin.MapStandIn map = new mapstandin.MapStandIn(); // Play services' map is not on the host
        // onMapReady is called directly with MapStandIn's GoogleMap; the first marker must carry
        // the merchant name.
        shown.onMapReady(map.googleMap());
        assertEquals("Green Leaf Cafe", map.markers.get(0).getTitle());
    }

    /**
     * Reads BookingDetailsActivity's declared payeeUpid field by reflection, with setAccessible so
     * a non-public field can be read. Any lookup or access failure becomes an AssertionError,
     * which fails the test inside the waiting condition.
     */
    private static String payeeUpid(merchant.service.BookingDetailsActivity booking) {
        try {
            java.lang.reflect.Field payee = merchant.service.BookingDetailsActivity.class.getDeclaredField("payeeUpid");
            payee.setAccessible(true);
            return (String) payee.get(booking);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theCommonPaymentsBarRightIconClosesIt() {
        // the older common payment screen, opened as the merchant list opens the payment screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPaymentCommon.class)
                .putExtra("payee_type", "Search_merchant").putExtra("id", 1).putExtra("name", "Green Leaf Cafe");
        ActPaymentCommon screen = Robolectric.buildActivity(ActPaymentCommon.class, intent).setup().get();
        AppTestSupport.barIcon(screen, R.id.ivActionBarRight).performClick();
        // The right bar icon must finish the common payment screen.
        assertTrue(screen.isFinishing());
    }
}
