/*
 * Robolectric tests of sending a gift voucher through GiftsActivity and paying for it in
 * ActPaymentUpper, against a stub backend. setUp signs in customer 1001 as nimal; send picks the
 * first of the two vouchers, enters a number, waits for the contact name the app looks up,
 * confirms, and checks the confirm dialog's layout. The main test follows the started payment
 * intent into ActPaymentUpper, pays, then switches the token to the receiver's and finds the gift
 * in his received tab. The other tests cover a gift to the customer's own number and server
 * failures for occasions and voucher pictures, including failures that arrive after a rotation
 * recreates the screen.
 */
package com.dorbetor.mobile.ui.gift;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftVoucherResponse;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MarketGiftsArea;

/** A customer picks a birthday gift voucher, sends it to a wallet user's mobile number and pays it; the other customer receives it. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftTest {

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        // The number 0773456789 belongs to this customer: it is refused as a receiver below and
        // shows as the sender in the receiver's list.
        settings.setUserName("nimal");
    }

    /** Picks the first birthday voucher, types the mobile number and sends; the screen. */
    private static GiftsActivity send(String mobile, String contactName) {
        GiftsActivity activity = Robolectric.buildActivity(GiftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_gift);
        // The grid holds two vouchers; clicking child 0 picks the first, which the confirm later
        // prices at LKR 1000.00.
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        grid.getChildAt(0).performClick();
        // The mobile field is waited for because the send form appears only after the voucher is
        // chosen.
        assertTrue(waitFor(() -> activity.findViewById(R.id.etMobileNo) != null));
        ((EditText) activity.findViewById(R.id.etMobileNo)).setText(mobile);
        TextView name = activity.findViewById(R.id.tvContactName);
        // The contact name is filled in from the typed number asynchronously, so it is polled
        // before sending; a number that resolves to another name makes this wait fail.
        assertTrue(waitFor(() -> name.getText().toString().equals(contactName)));
        activity.findViewById(R.id.btnSend).performClick();
        // The dialog is taken right after the click, with no wait, so the confirm must be shown by
        // the click itself.
        Dialog confirm = ShadowDialog.getLatestDialog();
        String shown = AppTestSupport.texts(confirm.getWindow().getDecorView());
        // The confirm must show the voucher's price and "To" followed by the typed number.
        assertTrue(shown, shown.contains("LKR 1000.00") && shown.contains("To " + mobile));
        android.view.View box = confirm.getWindow().getDecorView(), sendButton = box.findViewById(R.id.btnSend), cancel = box.findViewById(R.id.from);
        assertTrue(waitFor(box::isAttachedToWindow)); // the box on screen
        com.dorbetor.mobile.UserTaps.tap(box, sendButton); // laid out at phone size
        // Cancel (the box's cancel tap) stood under Send, not between the message and the sender.
        assertTrue(cancel.getTop() + "", "Cancel".equals(((TextView) cancel).getText().toString()) && cancel.getTop() >= sendButton.getBottom());
        // The amount line (btn_cancel) lies below Cancel, not over it.
        android.view.View amount = box.findViewById(R.id.btn_cancel);
        assertTrue(amount.getTop() + " " + cancel.getBottom(), amount.getTop() >= cancel.getBottom() && cancel.getHeight() > 0);
        // The screen is returned so the caller can read the intent it started next or the dialogs
        // it shows.
        return activity;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aGiftIsSentPaidAndReceivedByTheOtherCustomer() throws Exception {
        // Prepares customer 1001 to pay and returns the id whose balance is checked after payment.
        String upid = com.dorbetor.mobile.AppTestSupport.payerWithDeviceKey(1001);
        GiftsActivity activity = send("0712345678", "Kamal Silva");
        // Confirming starts the payment screen instead of paying at once; the intent carries the
        // voucher as a serialized GiftVoucherResponse.
        Intent payment = nextStarted(activity);
        assertEquals(ActPaymentUpper.class.getName(), payment.getComponent().getClassName());
        GiftVoucherResponse voucher = (GiftVoucherResponse) payment.getSerializableExtra("voucherResponse");
        assertEquals("GFT10001", voucher.getGiftRef());
        // The backend already holds the gift before it is paid, at the voucher's 1000.00 and for
        // the typed number.
        assertEquals(1, MarketGiftsArea.gifts.size());
        assertEquals("1000.00", MarketGiftsArea.gifts.get(0).get("amount").getAsString());
        assertEquals("0712345678", MarketGiftsArea.gifts.get(0).get("receiverMobile").getAsString());

        // The payment screen is built from that same intent, so it reads the gift's number and
        // voucher from it.
        ActPaymentUpper pay = Robolectric.buildActivity(ActPaymentUpper.class, payment).setup().get();
        assertEquals("0712345678", ((TextView) pay.findViewById(R.id.etMobileNo)).getText().toString()); // the gift panel
        assertEquals(pay.getString(R.string.ipay_customer), ((TextView) pay.findViewById(R.id.tvCustomerStatus)).getText().toString());
        // The balance loads asynchronously and must read 10,000 before paying.
        assertTrue(waitFor(() -> ((TextView) pay.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        // The latest dialog before paying is kept so newMessage reads only the message shown after
        // it.
        Dialog before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.AppTestSupport.payThroughSummaryAndPin(pay, null); // the voucher's amount
        assertEquals(pay.getString(R.string.gift_sent_amount, "1000.00"), com.dorbetor.mobile.ui.utility.Screens.newMessage(before));
        // 10,000 less the 1000.00 gift leaves 9000.00.
        assertEquals("9000.00", backend.PaymentsArea.balance(upid));

        // Kamal signs in on his phone: the gift waits in his received gifts, with the day it was sent
        new Settings(RuntimeEnvironment.getApplication()).setAccessToken("token-2002");
        // Only the token changes to the receiver's; his received tab must then list exactly this
        // one gift.
        GiftsActivity his = Robolectric.buildActivity(GiftsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup().get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) his.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_received_gifts);
        android.widget.ListView[] list = new android.widget.ListView[1];
        assertTrue(waitFor(() -> (list[0] = his.findViewById(R.id.gifts)) != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1));
        String row = com.dorbetor.mobile.AppTestSupport.texts(list[0].getAdapter().getView(0, null, list[0]));
        // Today's date in the default locale as weekday, two-digit day, month abbreviation and
        // four-digit year, the form in which the row shows the day the gift was sent.
        String today = new java.text.SimpleDateFormat("EEE dd MMM yyyy", java.util.Locale.getDefault()).format(new java.util.Date());
        // The row shows the sender's number, that of customer 1001.
        assertTrue(row, row.contains("0773456789") && row.contains(today));
    }

    @Test
    public void giftToYourOwnNumberIsRefused() {
        // The customer's own number resolves to the customer's own name, so send still gets
        // through the confirm before the refusal comes.
        send("0773456789", "Nimal Perera");
        Dialog[] shown = new Dialog[1];
        // The refusal must be a dialog that is showing and carries a message view.
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null));
        assertEquals("You cannot send a gift to yourself.", ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString());
        // Nothing was stored for the refused gift.
        assertEquals(0, MarketGiftsArea.gifts.size());
    }

    /** The occasions answered with no list in them: the gifts screen says the server failed. */
    @Test
    public void occasionsAnsweredWithNoListSayWhy() {
        // The reply carries the success code 000 but a null responseObject; the screen must still
        // report a server error.
        backend.StubBackend.start().route("GET", "/gift-occasions", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        GiftsActivity activity = Robolectric.buildActivity(GiftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup().get();
        // The dialog is read right after setup, with no wait.
        String shown = AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.error_server)));
    }

    /** The phone turns while the occasions load, and the server fails them: the turned gifts screen says why. */
    @Test
    public void occasionsFailingAfterThePhoneTurnsSayWhyOnTheTurnedScreen() {
        // The 500 reply is held behind this latch, keeping the occasions request open; turned gets
        // the latch with the controller, so the failure comes around the rotation and the
        // recreated screen must be the one that reports it.
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("GET", "/gift-occasions", new backend.StubBackend.Reply(500, "{}"));
        org.robolectric.android.controller.ActivityController<GiftsActivity> phone = Robolectric.buildActivity(GiftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup();
        GiftsActivity turned = AppTestSupport.turned(phone, answer);
        String shown = AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(turned.getString(R.string.error_server)));
    }

    /** The phone turns while the chosen voucher's pictures load, and the server fails them: on the turned gifts screen the voucher loads them again and says why. */
    @Test
    public void giftPicturesFailingAfterThePhoneTurnsSayWhyOnTheTurnedScreen() {
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("GET", "/gift-images", new backend.StubBackend.Reply(500, "{}"));
        org.robolectric.android.controller.ActivityController<GiftsActivity> phone = Robolectric.buildActivity(GiftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup();
        RecyclerView grid = phone.get().findViewById(R.id.rv_gift);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        // Choosing the voucher starts its pictures request, which the held reply keeps open while
        // the screen turns.
        com.dorbetor.mobile.UserTaps.tap(grid.getChildAt(0));
        assertTrue(waitFor(() -> phone.get().findViewById(R.id.etMobileNo) != null));
        GiftsActivity turned = AppTestSupport.turned(phone, answer);
        RecyclerView again = turned.findViewById(R.id.rv_gift);
        // The recreated screen lists both vouchers again; tapping the first loads its pictures
        // anew, and that failure is reported as the server error.
        assertTrue(waitFor(() -> again.getChildCount() == 2));
        com.dorbetor.mobile.UserTaps.tap(again.getChildAt(0));
        String shown = AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(turned.getString(R.string.error_server)));
    }
}
