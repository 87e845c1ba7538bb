/*
 * Robolectric tests that drive the business-account screens end to end against a stub backend,
 * then check what the screens show, which dialogs appear and which records the backend stores.
 * Before each test, setUp signs customer 1001 in through Settings and seeds an active business
 * with one payment, plus a second business that belongs to customer 2002. Each step opens the next
 * screen from the intent the previous one started, captured with nextStarted, so calls must follow
 * the order in which the app starts activities. The helpers summary, settings, firstQr,
 * businessQrTab and homesBusinessIconOpens chain those hops, and waitFor polls until asynchronous
 * loads land.
 */
package com.dorbetor.mobile.ui.sme;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.ui.utility.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.ui.deep_link.ActPaymentRequestByLink;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.sme.deep_link.ActRequestByLink;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BankArea;
import backend.PaymentsArea;
import backend.SmeBillsArea;

/** A sole trader's business: its summary and payments, its QR codes and the payment links it sends. */
@RunWith(RobolectricTestRunner.class)
public class MyBusinessTest {

    /**
     * Id returned when setUp seeds customer 1001's business; tests use it to read the payments,
     * QRs and links the backend holds for that business.
     */
    private String businessId;

    @Before
    public void setUp() {
        backend();
        // Settings on the Robolectric application: the access token, customer id and customer
        // stored here stand for the signed-in user, so most tests start past login.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        Customer me = new Customer();
        me.setBusinessAccountStatus("A");
        settings.setCustomer(me);
        // The business is paid into the verified account that linkVerified returns; its number
        // 1234567890 is the full number the eye-icon tests expect to see.
        businessId = SmeBillsArea.activeBusiness("Nimal's Kitchen", 302, BankArea.linkVerified(1001, 1, "1234567890", "Salary"));
        // The one seeded payment; screens format 1500.00 with a thousands separator as "1,500.00",
        // the text most tests wait for.
        SmeBillsArea.businessPaid(businessId, "1500.00", "Kamal Silva", "QR");
        // Belongs to customer 2002; summary() asserts its name never shows, so My business must
        // list only the signed-in customer's businesses.
        SmeBillsArea.activeBusiness("Kamal Stores", 301, BankArea.linkVerified(2002, 1, "2223334445", "Shop")); // another customer's
    }

    /**
     * setup() runs the activity through create, start and resume. A null intent becomes a plain
     * intent for the screen; otherwise the captured intent is used, so its extras reach the
     * screen.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
    }

    /** My business lists the customer's business (not another's); it opens on its summary with its latest payments. */
    private ActBusinessAccountSummary summary() {
        return summary("Nimal's Kitchen");
    }

    /**
     * Opens My business and taps the given business by its text. It checks that the other
     * customer's business is absent and that the summary was started, then opens the summary with
     * that same intent.
     */
    private ActBusinessAccountSummary summary(String business) {
        ActMyBusiness mine = open(ActMyBusiness.class, null);
        tap(mine.getWindow().getDecorView(), business);
        // find returns null when no view in the tree carries this text.
        assertNull(com.dorbetor.mobile.ui.utility.Screens.find(mine.getWindow().getDecorView(), "Kamal Stores"));
        Intent next = nextStarted(mine);
        assertEquals(ActBusinessAccountSummary.class.getName(), next.getComponent().getClassName());
        return open(ActBusinessAccountSummary.class, next);
    }

    /**
     * Polls until the text appears anywhere in the screen's view tree. Each poll first advances
     * the main looper 20 ms so posted and delayed UI work runs between checks. Returns false if
     * the text never appears within waitFor's limit.
     */
    private static boolean shows(Activity screen, String text) {
        return waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return com.dorbetor.mobile.AppTestSupport.texts(screen.getWindow().getDecorView()).contains(text);
        });
    }

    @Test
    public void theBusinessShowsItsPayments() {
        ActBusinessAccountSummary screen = summary();
        assertTrue(shows(screen, "1,500.00"));
        // View all starts the transactions screen; it is opened from the captured intent so that
        // any extras the summary puts on it arrive.
        screen.findViewById(R.id.btnViewAll).performClick();
        Intent all = nextStarted(screen);
        assertEquals(ActBusinessAccountTransactions.class.getName(), all.getComponent().getClassName());
        ActBusinessAccountTransactions payments = open(ActBusinessAccountTransactions.class, all);
        assertTrue(shows(payments, "1,500.00"));
    }

    /** More than a page of payments: scrolled to the end of the first 20, the list goes on with the rest. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void scrollingToTheEndOfThePaymentsLoadsTheRest() {
        // 24 more payments plus the one from setUp make 25: a full first page of 20 and five left
        // for the next load.
        for (int i = 0; i < 24; i++) {
            SmeBillsArea.businessPaid(businessId, "100.00", "Sunil Fernando", "QR");
        }
        ActBusinessAccountSummary screen = summary();
        assertTrue(shows(screen, "100.00"));
        UserTaps.tap(screen, R.id.btnViewAll);
        ActBusinessAccountTransactions payments = open(ActBusinessAccountTransactions.class, nextStarted(screen));
        android.widget.ListView list = payments.findViewById(R.id.lvTransactions);
        // The first load must finish with exactly 20 rows; more would mean no paging, fewer would
        // leave nothing to scroll past.
        assertTrue(waitFor(() -> com.dorbetor.mobile.AppTestSupport.loaded(payments) && list.getAdapter() != null && list.getAdapter().getCount() == 20));
        // Swipes until row 19, the last of the first page, is visible. The cap of ten swipes stops
        // the loop if the list never scrolls.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < 19; i++) {
            UserTaps.swipeUp(list);
        }
        // Reaching the end loads the next page: 20 + 5 = 25 rows.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 25));
        // One more swipe so the rows loaded last are brought up on screen.
        UserTaps.swipeUp(list);
        // The payment seeded in setUp is expected among the rows loaded by the second request.
        assertTrue(shows(payments, "1,500.00"));
    }

    /** A date range without payments: the list shows none of the payments it showed before. */
    @Test
    public void aRangeWithoutPaymentsShowsNoneOfTheEarlierOnes() {
        ActBusinessAccountSummary screen = summary();
        assertTrue(shows(screen, "1,500.00"));
        screen.findViewById(R.id.btnViewAll).performClick();
        ActBusinessAccountTransactions payments = open(ActBusinessAccountTransactions.class, nextStarted(screen));
        assertTrue(shows(payments, "1,500.00"));
        // Each pair is a date field's id and the day of the month to pick; both days use the same
        // year and month below.
        int[][] range = {{R.id.etFromDate, 1}, {R.id.etToDate, 31}};
        for (int[] field : range) {
            UserTaps.tap(payments, field[0]);
            // Tapping the field opens a DatePickerDialog, taken as the latest dialog.
            android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month 0 because DatePicker months count from zero; the range is one the seeded
            // payment falls outside of.
            date.updateDate(2024, 0, field[1]);
            // The positive button commits the picked date to the field, as if the user pressed OK.
            date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Waiting for loaded as well means an empty list shown mid-reload can't pass; the reloaded
        // list must also lack the earlier payment.
        assertTrue(waitFor(() -> com.dorbetor.mobile.AppTestSupport.loaded(payments)
                && !com.dorbetor.mobile.AppTestSupport.texts(payments.getWindow().getDecorView()).contains("1,500.00")));
    }

    @Test
    public void theBusinessQrIsShown() {
        ActBusinessAccountSummary screen = summary();
        // The My QR icon starts the business QR screen.
        screen.findViewById(R.id.ivMyQr).performClick();
        Intent qr = nextStarted(screen);
        assertEquals(ActBusinessQr.class.getName(), qr.getComponent().getClassName());
        ActBusinessQr shown = open(ActBusinessQr.class, qr);
        ImageView image = shown.findViewById(R.id.ivQr);
        // The QR image is set after an asynchronous load, so poll for its drawable.
        assertTrue(waitFor(() -> image.getDrawable() != null));
    }

    /** The business is closed from another phone while its summary shows: its QR screen says so in words. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theQrOfABusinessClosedMeanwhileSaysSo() {
        ActBusinessAccountSummary screen = summary();
        screen.findViewById(R.id.ivMyQr).performClick();
        Intent qr = nextStarted(screen);
        // The business is removed after the QR intent is captured but before the QR screen opens.
        // The summary saw the business, but the QR screen's own load finds none.
        SmeBillsArea.businessAccounts.removeAll(SmeBillsArea.businessesOf("1001"));
        // The dialog already showing is handed to newMessage, which is compared against it to read
        // the message shown afterwards.
        Dialog before = ShadowDialog.getLatestDialog();
        open(ActBusinessQr.class, qr);
        assertEquals("No such business account.", com.dorbetor.mobile.ui.utility.Screens.newMessage(before));
    }

    @Test
    public void aQrForAnAmountIsMade() {
        ActBusinessAccountSummary screen = summary();
        screen.findViewById(R.id.ivGenerateQr).performClick();
        Intent generate = nextStarted(screen);
        assertEquals(ActGenerateQr.class.getName(), generate.getComponent().getClassName());
        ActGenerateQr form = open(ActGenerateQr.class, generate);
        ((EditText) form.findViewById(R.id.etAmount)).setText("2500");
        form.findViewById(R.id.btnGenerate).performClick();
        assertTrue(waitFor(() -> {
            ImageView image = form.findViewById(R.id.ivQr);
            return image != null && image.getDrawable() != null;
        }));
        // The QR list grows at its end, so the newest QR is the last one; the business already has
        // one QR before this test, as aQrForNothingIsRefused asserts.
        List<JsonObject> qrs = SmeBillsArea.qrsNow(businessId);
        // The stored code is the prefix, the business id, a colon and the amount with two
        // decimals, e.g. business 7 and 2500 give BZ7:2500.00.
        assertEquals("BZ" + businessId + ":2500.00", qrs.get(qrs.size() - 1).get("code").getAsString());
    }

    @Test
    public void aPaymentLinkIsSentAndPaid() throws Exception {
        ActBusinessAccountSummary screen = summary();
        screen.findViewById(R.id.lytLink).performClick();
        Intent links = nextStarted(screen);
        assertEquals(ActRequestByLink.class.getName(), links.getComponent().getClassName());
        ActRequestByLink form = open(ActRequestByLink.class, links);
        ((EditText) form.findViewById(R.id.etLinkName)).setText("Sunil Fernando");
        ((EditText) form.findViewById(R.id.etLinkMobile)).setText("0712345678");
        ((EditText) form.findViewById(R.id.etLinkAmount)).setText("4200");
        ((EditText) form.findViewById(R.id.etLinkDescription)).setText("Catering for 20");
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnCreateLink).performClick();
        // the business's list of links is made before the link is put in it: wait for the link itself
        assertTrue(waitFor(() -> !SmeBillsArea.requestLinks.getOrDefault(businessId, new java.util.ArrayList<>()).isEmpty()));
        // The first and only link of this business, held as the backend's stored object; the last
        // assertion reads it again.
        JsonObject link = SmeBillsArea.requestLinks.get(businessId).get(0);
        // The amount 4200 is stored with two decimals under queryParam2Val.
        assertEquals("4200.00", link.get("queryParam2Val").getAsString());
        assertEquals("0712345678", link.get("mobileNo").getAsString());
        // The success message must be a dialog shown after the one captured before tapping Create.
        assertEquals(form.getString(R.string.link_created), com.dorbetor.mobile.ui.utility.Screens.newMessage(before));

        // the customer opens the short link (the splash hands its last segment on, as ActBase does) and pays it
        String payer = com.dorbetor.mobile.AppTestSupport.payerWithDeviceKey(42);
        // The link's code is the last path segment of its short link, passed to the request screen
        // as the ref extra with from set to LINK.
        String code = Uri.parse(link.get("shortLink").getAsString()).getLastPathSegment();
        ActPaymentRequestByLink request = open(ActPaymentRequestByLink.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPaymentRequestByLink.class).putExtra("ref", code).putExtra("from", "LINK"));
        // The request screen loads the link from the backend before it shows the business name.
        assertTrue(waitFor(() -> "Nimal's Kitchen".equals(((TextView) request.findViewById(R.id.tvMerchantName)).getText().toString())));
        request.findViewById(R.id.btnProceed).performClick();
        ActPaymentUpper payment = open(ActPaymentUpper.class, nextStarted(request));
        // The payer starts at 10,000; after paying 4,200 the balance checked below is 10,000 −
        // 4,200 = 5,800.00.
        assertTrue(waitFor(() -> ((TextView) payment.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        // The amount is filled in from the link and formatted with a thousands separator.
        assertEquals("4,200.00", ((EditText) payment.findViewById(R.id.etAmount)).getText().toString());
        com.dorbetor.mobile.AppTestSupport.payThroughSummaryAndPin(payment, null);
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(payment).getComponent().getClassName());
        assertEquals("5800.00", PaymentsArea.balance(payer));
        // Read from the object fetched before paying, so the backend must update that stored
        // object itself for its status to become "S".
        assertEquals("S", link.get("status").getAsString());
    }

    @Test
    public void aSentLinkIsCancelled() {
        // Seeds a link that was already sent, with INV-17 as the text to tap on; the returned id
        // is checked after cancelling.
        String linkId = SmeBillsArea.sentLink(businessId, "Sunil Fernando", "0712345678", "4200", "INV-17");
        ActBusinessAccountSummary screen = summary();
        screen.findViewById(R.id.lytLink).performClick();
        ActRequestByLink links = open(ActRequestByLink.class, nextStarted(screen));
        // Sent links are listed under this tab; the link row is found by its INV-17 text.
        links.findViewById(R.id.tabSentRequest).performClick();
        tap(links.getWindow().getDecorView(), "INV-17");
        Intent details = nextStarted(links);
        assertEquals(com.dorbetor.mobile.ui.sme.deep_link.ActLinkDetails.class.getName(), details.getComponent().getClassName());
        com.dorbetor.mobile.ui.sme.deep_link.ActLinkDetails link = open(com.dorbetor.mobile.ui.sme.deep_link.ActLinkDetails.class, details);
        link.findViewById(R.id.btnCancel).performClick();
        // The confirm dialog's second button goes ahead with the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2).performClick();
        assertTrue(waitFor(() -> "C".equals(SmeBillsArea.requestLinks.get(businessId).get(0).get("status").getAsString())));
        // Same id as the seeded link, so the cancel changed that link and did not store a new one.
        assertEquals(linkId, SmeBillsArea.requestLinks.get(businessId).get(0).get("id").getAsString());
    }

    @Test
    public void manageQrTurnsTheQrOffAndAsksForTheFullAccountNumber() {
        ActBusinessAccountSettings settings = settings();
        android.view.View decor = settings.getWindow().getDecorView();
        // Measuring and laying out the window at 1080×1920 gives views real sizes; without it
        // getHeight stays 0 and the assertion below fails.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ImageView manageQr = settings.findViewById(R.id.ivManageQr);
        // The icon must be shown, have height and carry an image, so a zero-size or imageless icon
        // fails here.
        assertTrue(manageQr.isShown() && manageQr.getHeight() > 0 && manageQr.getDrawable() != null);
        manageQr.performClick();
        Intent manage = nextStarted(settings);
        assertEquals(ActManageQr.class.getName(), manage.getComponent().getClassName());
        ActManageQr screen = open(ActManageQr.class, manage);
        androidx.appcompat.widget.SwitchCompat on = screen.findViewById(R.id.switchQr);
        // Manage QR opens with the QR turned on and its image loaded.
        assertTrue(waitFor(() -> on.isChecked() && ((ImageView) screen.findViewById(R.id.ivQr)).getDrawable() != null));
        screen.findViewById(R.id.ivEye).performClick(); // the full number of the account the business is paid into
        assertTrue(shows(screen, "1234567890"));
        // Turning the switch off asks for confirmation first; btnYes accepts it.
        on.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The business's first QR is stored with enabled "N".
        assertTrue(waitFor(() -> "N".equals(SmeBillsArea.qrsNow(businessId).get(0).get("enabled").getAsString())));
        screen.findViewById(R.id.ivEye).performClick();
        // With the QR off, the eye fetches the full number from the backend; the stub's log of
        // served requests must show that GET for this business.
        assertTrue(waitFor(() -> backend.StubBackend.start().served.contains("GET /account-number/BZ" + businessId)));
    }

    /** Manage QR whose QR can't be loaded: the eye shows the full account number and, tapped again, hides it. */
    @Test
    public void theEyeHidesTheNumberAgainWhenTheQrDidNotLoad() {
        ActBusinessAccountSettings settings = settings();
        // Every business-instruments GET now fails with 500, so Manage QR's QR load fails when it
        // opens.
        backend.StubBackend.start().route("GET", "/business-instruments/*", req -> new backend.StubBackend.Reply(500, "Server error"));
        Dialog before = ShadowDialog.getLatestDialog();
        UserTaps.tap(settings.getWindow().getDecorView(), R.id.ivManageQr);
        ActManageQr screen = open(ActManageQr.class, nextStarted(settings));
        // The failure shows the generic server error message.
        assertEquals(screen.getString(R.string.error_server), com.dorbetor.mobile.ui.utility.Screens.newMessage(before));
        // Dismisses the error with its second button so the screen underneath takes the taps.
        UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popupBtn2);
        UserTaps.tap(screen, R.id.ivEye);
        assertTrue(shows(screen, "1234567890"));
        UserTaps.tap(screen, R.id.ivEye);
        // The second tap must mask the number again even though the QR never loaded.
        assertTrue(waitFor(() -> !com.dorbetor.mobile.AppTestSupport.texts(screen.getWindow().getDecorView()).contains("1234567890")));
    }

    /** A QR turned off on an earlier visit and turned on again shows its code and is shared as an image. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aQrTurnedOffEarlierShowsAndSharesOnceTurnedOnAgain() {
        com.dorbetor.mobile.AppTestSupport.forgetFileProviderRoots(); // the screen hands the image on through FileProvider
        ActBusinessAccountSettings settings = settings();
        UserTaps.tap(settings.getWindow().getDecorView(), R.id.ivManageQr);
        Intent manage = nextStarted(settings);
        // First visit: the QR loads turned on.
        ActManageQr earlier = open(ActManageQr.class, manage);
        androidx.appcompat.widget.SwitchCompat on = earlier.findViewById(R.id.switchQr);
        assertTrue(waitFor(() -> com.dorbetor.mobile.AppTestSupport.loaded(earlier) && on.isChecked()));
        // Confirmed with btnYes; the wait below passes once the backend stores "N".
        UserTaps.tap(on);
        UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnYes);
        assertTrue(waitFor(() -> "N".equals(SmeBillsArea.qrsNow(businessId).get(0).get("enabled").getAsString())));

        ActManageQr screen = open(ActManageQr.class, manage); // back later: the QR loads turned off
        androidx.appcompat.widget.SwitchCompat off = screen.findViewById(R.id.switchQr);
        // A new activity built from the same intent loads the QR as stored, turned off.
        assertTrue(waitFor(() -> com.dorbetor.mobile.AppTestSupport.loaded(screen) && !off.isChecked()));
        UserTaps.tap(off);
        UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnYes);
        // Turned back on, the stored flag becomes "Y".
        assertTrue(waitFor(() -> "Y".equals(SmeBillsArea.qrsNow(businessId).get(0).get("enabled").getAsString())));
        UserTaps.tap(screen, R.id.btnShare);
        Intent share = nextStarted(screen);
        // Share starts a chooser; its wrapped intent carries a PNG image.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("image/png", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        android.graphics.drawable.Drawable code = ((ImageView) screen.findViewById(R.id.ivQr)).getDrawable();
        // The QR shown must be a bitmap, which is what the share hands on.
        assertTrue(code instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) code).getBitmap() != null);
    }

    /** A business registered a moment ago has no QR code yet: Manage QR goes on to make it. */
    @Test
    public void theFirstQrIsMade() {
        ActGenerateSmeQrCode screen = firstQr();
        UserTaps.tap(screen.getWindow().getDecorView(), R.id.btnGenerate);
        // After generating, the screen finishes itself; poll for that rather than for a screen it
        // might start.
        assertTrue(waitFor(screen::isFinishing));
        // A first QR, made without an amount, is stored as the prefix and the id alone: BZ901 for
        // business 901.
        assertEquals("BZ901", SmeBillsArea.qrsNow("901").get(0).get("code").getAsString());
    }

    /** A business registered a moment ago, with no QR code yet: Manage QR goes on to the screen that makes it. */
    private ActGenerateSmeQrCode firstQr() {
        // A deep copy so changing its id and name below leaves the seeded business as it was.
        JsonObject fresh = SmeBillsArea.businessesOf("1001").get(0).deepCopy(); // as the registration stores it
        fresh.addProperty("id", 901);
        fresh.addProperty("businessName", "Nimal's Bakery");
        // No QR is stored for id 901, so Manage QR finds none.
        SmeBillsArea.businessAccounts.add(fresh);
        ActBusinessAccountSettings settings = settings("Nimal's Bakery");
        UserTaps.tap(settings.getWindow().getDecorView(), R.id.ivManageQr);
        ActManageQr manage = open(ActManageQr.class, nextStarted(settings));
        // Manage QR starts the generate screen by itself, with no tap, when the business has no
        // QR.
        Intent generate = nextStarted(manage);
        assertEquals(ActGenerateSmeQrCode.class.getName(), generate.getComponent().getClassName());
        return open(ActGenerateSmeQrCode.class, generate);
    }

    /** Back from making the first QR, without making it: the settings screen, made afresh, still opens Manage QR. */
    @Test
    public void backFromTheFirstQrWithoutMakingItLeavesTheSettingsWorking() {
        ActGenerateSmeQrCode screen = firstQr();
        // Backing out starts the settings screen again instead of only finishing.
        screen.onBackPressed();
        ActBusinessAccountSettings again = open(ActBusinessAccountSettings.class, nextStarted(screen)); // CLEAR_TOP makes it afresh
        UserTaps.tap(again.getWindow().getDecorView(), R.id.ivManageQr);
        // The rebuilt settings screen still opens Manage QR, not the generate screen.
        assertEquals(ActManageQr.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void cardPaymentsAreTurnedOn() {
        ActBusinessAccountSettings settings = settings();
        settings.findViewById(R.id.ivManegeAcquiring).performClick();
        ActAcquiringMethod methods = open(ActAcquiringMethod.class, nextStarted(settings));
        ((android.widget.CompoundButton) methods.findViewById(R.id.switchMasterVisa)).setChecked(true);
        methods.findViewById(R.id.btnSubmit).performClick();
        // Submitting goes on to the business QR screen.
        assertEquals(ActBusinessQr.class.getName(), nextStarted(methods).getComponent().getClassName());
        // The backend stores "Y" for card payments on the business.
        assertEquals("Y", SmeBillsArea.businessesOf("1001").get(0).get("cardPaymentsEnabledOnus").getAsString());
    }

    @Test
    public void theBusinessIsDeleted() {
        ActBusinessAccountSettings settings = settings();
        settings.findViewById(R.id.ivDelete).performClick();
        // The delete confirm's second button goes ahead; the app then returns to My business.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2).performClick();
        assertEquals(ActMyBusiness.class.getName(), nextStarted(settings).getComponent().getClassName());
        // No business is left for customer 1001.
        assertTrue(SmeBillsArea.businessesOf("1001").isEmpty());
    }

    /** A customer whose identity is verified logs in; the home's business icon opens their business. */
    @Test
    public void theBusinessOpensFromTheHome() {
        demoWithABusinessLogsIn(false);
        // A business that is not blocked opens My business.
        assertEquals(ActMyBusiness.class.getName(), homesBusinessIconOpens().getComponent().getClassName());
    }

    /** A customer whose business is blocked taps the home's business icon: the contact screen says so in words. */
    @Test
    public void aBlockedBusinessSendsFromTheHomeToTheContactScreenSayingSo() {
        demoWithABusinessLogsIn(true);
        Intent next = homesBusinessIconOpens();
        // A blocked business starts the contact screen instead of My business.
        assertEquals(com.dorbetor.mobile.ui.contact_ipay.ActSelectContactMethod.class.getName(), next.getComponent().getClassName());
        Activity contact = open(com.dorbetor.mobile.ui.contact_ipay.ActSelectContactMethod.class, next);
        // The blocked-business message must show on the contact screen.
        assertTrue(shows(contact, contact.getString(R.string.bus_acc_blocked_contact_ipay)));
    }

    /** A customer with a business opens My QR: its Business QR tab, chosen, shows the business's QR from the backend. */
    @Test
    public void myQrsBusinessTabShowsTheBusinessQr() {
        demoWithABusinessLogsIn(false);
        android.view.View tab = businessQrTab();
        ImageView image = tab.findViewById(R.id.ivQr);
        // The tab must show a real bitmap and the business's name, both loaded from the backend.
        assertTrue(waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap() != null
                && com.dorbetor.mobile.AppTestSupport.texts(tab).contains("Demo Traders")));
    }

    /** A customer whose business is blocked opens My QR: its Business QR tab says the business is blocked. */
    @Test
    public void myQrsBusinessTabSaysABlockedBusinessIsBlocked() {
        demoWithABusinessLogsIn(true);
        android.view.View tab = businessQrTab();
        // The tab shows the blocked text instead of a QR.
        assertTrue(waitFor(() -> com.dorbetor.mobile.AppTestSupport.texts(tab).contains(tab.getContext().getString(R.string.bus_acc_blocked_contact_ipay))));
    }

    /** My QR, its Business QR tab tapped once it shows: the business QR page. */
    private static android.view.View businessQrTab() {
        com.dorbetor.mobile.ui.profile.ActQR qr = open(com.dorbetor.mobile.ui.profile.ActQR.class, null);
        com.google.android.material.tabs.TabLayout tabs = qr.findViewById(R.id.tab_layout);
        String title = qr.getString(R.string.business_qr);
        // The Business QR tab is added only once the user's business is known; poll for a second
        // tab with its title.
        assertTrue("no Business QR tab", waitFor(() -> tabs.getTabCount() > 1 && title.equals(String.valueOf(tabs.getTabAt(1).getText()))));
        UserTaps.tap(tabs.getTabAt(1).view);
        // One-element array so the polling lambda can hand the found page back.
        android.view.View[] page = new android.view.View[1];
        assertTrue(waitFor(() -> {
            for (androidx.fragment.app.Fragment f : qr.getSupportFragmentManager().getFragments()) {
                // Only a shown page counts; if several match, the last one found is kept.
                if (f instanceof app.sme.BusinessQrFragment && f.getView() != null && f.getView().isShown()) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        }));
        return page[0];
    }

    /** The demo customer, their identity verified, with a business (blocked or not) paid into their account, logs in. */
    private static void demoWithABusinessLogsIn(boolean blocked) {
        // The demo customer's identity check is approved before login.
        backend.OnboardingArea.kycApproved("demo");
        // A verified account for customer 1000; both branches below seed the business into it
        // under the same name.
        String upid = BankArea.linkVerified(1000, 1, "5556667778", "Trade");
        if (blocked) {
            SmeBillsArea.blockedBusiness("Demo Traders", 301, upid);
        } else {
            SmeBillsArea.activeBusiness("Demo Traders", 301, upid);
        }
        Activity login = open(com.dorbetor.mobile.v2.view.ActLoginNew.class, null);
        ((EditText) login.findViewById(R.id.etMobile).findViewById(R.id.et)).setText("0771234567");
        ((EditText) login.findViewById(R.id.etPassword).findViewById(R.id.et)).setText("Demo@1234");
        login.findViewById(R.id.btnNext).performClick();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Login records in Settings whether the customer has a business; "Y" means the seeded
        // business was found.
        assertTrue(waitFor(() -> "Y".equals(settings.getHasBusinessAccount())));
    }

    /** The older home's business icon, tapped once it shows on the home tab: the screen it opens. */
    private static Intent homesBusinessIconOpens() {
        // Opens the home screen as the logged-in demo customer.
        com.dorbetor.mobile.ui.common.ActHomeTabs home = open(com.dorbetor.mobile.ui.common.ActHomeTabs.class, null);
        android.view.View[] icon = new android.view.View[1];
        assertTrue(waitFor(() -> {
            for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
                if (page instanceof app.home.HomeFragment && page.getView() != null) {
                    // Kept only when the home page's view exists; the icon must be visible before
                    // it is tapped.
                    icon[0] = page.getView().findViewById(R.id.ivBussinessAccount); // the home tab's, not the intro's
                }
            }
            return icon[0] != null && icon[0].getVisibility() == android.view.View.VISIBLE;
        }));
        // Each call removes one started intent, so the loop ends once the queue is empty;
        // otherwise nextStarted below would return one of these.
        while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // the login's own next steps (details, PIN), which this test leaves
        }
        UserTaps.tap(icon[0]);
        Intent next = nextStarted(home);
        // Intents without a component are skipped; next ends null if none remains.
        while (next != null && next.getComponent() == null) {
            next = nextStarted(home); // a permission request comes first on some starts
        }
        return next;
    }

    /** The business's settings, from the right icon of the summary's bar. */
    private ActBusinessAccountSettings settings() {
        return settings("Nimal's Kitchen");
    }

    private ActBusinessAccountSettings settings(String business) {
        ActBusinessAccountSummary summary = summary(business);
        // Settings open from the right icon of the summary's action bar.
        com.dorbetor.mobile.AppTestSupport.barIcon(summary, R.id.ivActionBarRight).performClick();
        Intent next = nextStarted(summary);
        assertEquals(ActBusinessAccountSettings.class.getName(), next.getComponent().getClassName());
        return open(ActBusinessAccountSettings.class, next);
    }

    /** The owner's accounts, masked: the eye shows a number, and the business is then paid into the other one. */
    @Test
    public void theAccountTheBusinessIsPaidIntoIsShownAndChanged() {
        // A second verified account for customer 1001, the one the business is moved to.
        String savings = BankArea.linkVerified(1001, 2, "88776655", "Savings");
        ActBusinessAccountSettings settings = settings();
        settings.findViewById(R.id.ivManageBankAcc).performClick();
        Intent accounts = nextStarted(settings);
        assertEquals(ActBusinessBankAccounts.class.getName(), accounts.getComponent().getClassName());
        ActBusinessBankAccounts screen = open(ActBusinessBankAccounts.class, accounts);
        // Numbers are masked to the last four digits: 1234567890 shows as ******7890 and 88776655
        // as ****6655.
        assertTrue(shows(screen, "Salary") && shows(screen, "******7890") && shows(screen, "****6655"));
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.lvAccounts);
        // Laying the screen out gives the RecyclerView its child rows, so getChildAt below finds
        // them.
        com.dorbetor.mobile.UserTaps.layOut(screen);
        android.widget.ImageView eye = rows.getChildAt(0).findViewById(R.id.ivEye); // closed while the number is masked
        // The eye's drawable must come from the closed-eye resource.
        assertEquals(R.drawable.ic_sme_eye_closed, org.robolectric.Shadows.shadowOf(eye.getDrawable()).getCreatedFromResId());
        com.dorbetor.mobile.UserTaps.tap(eye);
        // Tapping the eye unmasks the first row's number.
        assertTrue(shows(screen, "1234567890"));
        // Selecting the second row, the savings account, asks for confirmation.
        com.dorbetor.mobile.UserTaps.tap(rows.getChildAt(1).findViewById(R.id.cBoxSelectAccount));
        android.app.Dialog confirm = com.dorbetor.mobile.AppTestSupport.dialog();
        com.dorbetor.mobile.UserTaps.tap(confirm.getWindow().getDecorView(), R.id.btnYes);
        // The business's upid becomes the savings account's, so payments go into it.
        assertTrue(waitFor(() -> savings.equals(SmeBillsArea.businessesOf("1001").get(0).get("upid").getAsString())));
    }

    @Test
    public void aQrForNothingIsRefused() {
        ActBusinessAccountSummary screen = summary();
        screen.findViewById(R.id.ivGenerateQr).performClick();
        ActGenerateQr form = open(ActGenerateQr.class, nextStarted(screen));
        ((EditText) form.findViewById(R.id.etAmount)).setText("0");
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnGenerate).performClick();
        // The form refuses it with a message dialog.
        assertEquals("Enter the amount to be paid.", com.dorbetor.mobile.ui.utility.Screens.newMessage(before));
        // Still only the business's existing QR, so nothing new was stored.
        assertEquals(1, SmeBillsArea.qrsNow(businessId).size());
    }
}
