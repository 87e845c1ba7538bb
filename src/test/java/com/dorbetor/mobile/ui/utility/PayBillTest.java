/*
 * Drives utility bill payments end to end on the stub backend: a registered bill paid from my
 * bills, two electricity bills paid from the home screen with their receipts downloaded from the
 * success popup and from history, and the receipt's offers to set a paid account up as a biller or
 * save it as a favourite. setUp starts the backend, gives customer 1001 a payer with a device key
 * and registers a bill for merchant 41. Each payment goes through
 * AppTestSupport.payThroughSummaryAndPin, and results are checked in the backend's balances and
 * dues or in the intent the screen starts next. paidFromTheList sets up the two receipt tests.
 */
package com.dorbetor.mobile.ui.utility;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups;
import static com.dorbetor.mobile.ui.utility.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.my_bills.ActMyBills;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;
import backend.SmeBillsArea;
import backend.StubBackend;

/** A customer pays a registered electricity bill from a linked account. */
@RunWith(RobolectricTestRunner.class)
public class PayBillTest {

    private StubBackend backend;
    /**
     * Payer account of customer 1001 whose balance the first test checks after paying.
     */
    private String upid;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        upid = AppTestSupport.payerWithDeviceKey(1001);
        SmeBillsArea.registered(41, "0123456789", "Home");
    }

    @Test
    public void aRegisteredBillIsPaid() {
        ActMyBills bills = Robolectric.buildActivity(ActMyBills.class, new Intent(RuntimeEnvironment.getApplication(), ActMyBills.class)).setup().get();
        tap(bills.getWindow().getDecorView(), "Home");
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, nextStarted(bills)).setup().get();
        // The balance text shows once the payer's account has loaded; paying before that would
        // leave no account to pay from.
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(screen, "1200");

        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(screen).getComponent().getClassName());
        // The shown balance was 10,000 and 1200 was paid: 10,000 − 1,200 = 8,800.00.
        assertEquals("8800.00", BankArea.account(upid).get("balance").getAsString());
        // The expected due is the outstanding amount less 1200 at two decimals; setScale(2) has no
        // rounding mode, so it throws if the difference has more than two decimal digits.
        assertEquals(new java.math.BigDecimal(SmeBillsArea.outstanding("0123456789")).subtract(new java.math.BigDecimal("1200")).setScale(2).toPlainString(),
                SmeBillsArea.due(41, "0123456789"));
    }

    /**
     * kamal logs in and pays two electricity bills from the home's Pay bills, downloading the second's
     * receipt on its popup; then he opens the first in the home's History and downloads it there. Each
     * receipt names its own payment's amount. An account number not of the merchant's form is refused
     * by the form before any summary or PIN.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aPaidBillsReceiptDownloadsFromThePopupAndFromHistory() throws Exception {
        // Logs in, sets the PIN and returns the home screen; its tiles open both the bills list
        // and later the history.
        com.dorbetor.mobile.v2.view.home.ActHome home = com.dorbetor.mobile.v2.view.OnboardingTest.homeAfterPinSetOnLogIn("0712345678", "Secret#123", "2468");
        ActUtilityMain list = Robolectric.buildActivity(ActUtilityMain.class,
                com.dorbetor.mobile.v2.view.home.HomeTilesTest.tapOpens(home, R.id.btnPayBills, ActUtilityMain.class)).setup().get();
        tap(list.getWindow().getDecorView(), "Ceylon Electricity Board");
        // pastHomePopups is used rather than nextStarted because the home may also start its
        // promotion banner, as the loop below allows.
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, pastHomePopups(list)).setup().get();
        android.widget.EditText accountNo = screen.findViewById(R.id.etUtilityAccNo);
        // Eight digits are refused here; the ten-digit 4401234567 below is accepted.
        accountNo.setText("44012345");
        ((android.widget.EditText) screen.findViewById(R.id.etAmount)).setText("1875.50");
        androidx.recyclerview.widget.RecyclerView accounts = screen.findViewById(R.id.rvBanks);
        // Waits until the screen has loaded and its accounts list has a row, so the pay tap meets
        // a complete form.
        assertTrue(waitFor(() -> AppTestSupport.loaded(screen) && accounts.getChildCount() > 0));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnPay);
        assertTrue(waitFor(() -> accountNo.getError() != null));
        assertEquals(screen.getString(R.string.please_enter_valid_utility_acc_no), accountNo.getError().toString());
        // Drains every intent started so far; any of them may only be the promotion banner, which
        // proves the refused number started no summary.
        for (android.content.Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            // only the home's promotion banner, when its image came late; no summary
            assertEquals(com.dorbetor.mobile.v2.view.ActHomePromotionLargeBanner.class.getName(), started.getComponent().getClassName());
        }
        accountNo.setText("4401234567");
        // First payment of 1875.50 for the corrected account.
        AppTestSupport.payThroughSummaryAndPin(screen, "1875.50");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), pastHomePopups(screen).getComponent().getClassName());
        ((android.widget.EditText) screen.findViewById(R.id.etUtilityAccNo)).setText("4409876543");
        // A second payment of 640 from the same screen, for another account number.
        AppTestSupport.payThroughSummaryAndPin(screen, "640");
        ActPaymentSuccessPopUp popup = Robolectric.buildActivity(ActPaymentSuccessPopUp.class, pastHomePopups(screen)).setup().get();
        com.dorbetor.mobile.UserTaps.tap(popup, R.id.btnShare);
        // Tapping share on the popup downloads the receipt, read back as text.
        String receipt = AppTestSupport.downloaded(popup);
        // The receipt must name this payment's amount as 640.00 and its account, not those of the
        // first payment.
        assertTrue(receipt, receipt.contains("640.00") && receipt.contains("4409876543"));

        android.app.Activity history = Robolectric.buildActivity(com.dorbetor.mobile.ui.history.ActHistory.class,
                com.dorbetor.mobile.v2.view.home.HomeTilesTest.tapOpens(home, R.id.btnHistory, com.dorbetor.mobile.ui.history.ActHistory.class)).setup().get();
        android.widget.ListView payments = history.findViewById(R.id.listHistory);
        // With both payments listed, row 1 must be the first payment of Rs 1,875.50, so that is
        // the row opened below.
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(history) && payments.getChildCount() == 2
                && AppTestSupport.texts(payments.getChildAt(1)).contains("Rs 1,875.50")));
        com.dorbetor.mobile.UserTaps.tap(payments.getChildAt(1));
        android.app.Activity detail = Robolectric.buildActivity(com.dorbetor.mobile.ui.history.ActHistoryDetail.class, pastHomePopups(history)).setup().get();
        com.dorbetor.mobile.UserTaps.tap(detail, R.id.btn_download);
        String first = AppTestSupport.downloaded(detail);
        // The receipt downloaded from history is the first payment's: 1875.50 and account
        // 4401234567.
        assertTrue(first, first.contains("1875.50") && first.contains("4401234567"));
    }

    /** The electricity bill of an account that is neither a biller nor a favourite paid from the bills list: the payment screen. */
    private static ActPaymentUpper paidFromTheList() {
        // The list is opened directly, not from the home screen, and 0987654321 is neither a
        // registered biller nor a favourite.
        ActUtilityMain list = Robolectric.buildActivity(ActUtilityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActUtilityMain.class)).setup().get();
        tap(list.getWindow().getDecorView(), "Ceylon Electricity Board");
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, nextStarted(list)).setup().get();
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        ((android.widget.EditText) screen.findViewById(R.id.etUtilityAccNo)).setText("0987654321");
        // Pays 800 and returns with the success popup's intent still unread, so the caller takes
        // it with nextStarted.
        AppTestSupport.payThroughSummaryAndPin(screen, "800");
        return screen;
    }

    /** "Set up as a bill" on the receipt opens the add-biller screen for the paid account. */
    @Test
    public void aPaidBillIsSetUpAsABillerFromTheReceipt() {
        ActPaymentUpper screen = paidFromTheList();
        Intent done = nextStarted(screen);
        ActPaymentSuccessPopUp receipt = Robolectric.buildActivity(ActPaymentSuccessPopUp.class, done).setup().get();
        com.dorbetor.mobile.UserTaps.tap(receipt, R.id.btnSetupBill);
        // Hands the receipt's result code back to the payment screen for the same intent, the way
        // the payment screen learns what was chosen on the receipt.
        shadowOf(screen).receiveResult(done, shadowOf(receipt).getResultCode(), null);
        Intent next = nextStarted(screen);
        assertEquals(ActBillPresent.class.getName(), next.getComponent().getClassName());
        // The add-biller screen gets the paid account number as its acc_no extra.
        assertEquals("0987654321", next.getStringExtra("acc_no"));
    }

    /** A bill paid for an account that is neither a biller nor a favourite: the receipt offers to set it up and to save it. */
    @Test
    public void aPaidBillIsSavedAsAFavouriteFromTheReceipt() {
        ActPaymentUpper screen = paidFromTheList();
        Intent done = nextStarted(screen);
        ActPaymentSuccessPopUp receipt = Robolectric.buildActivity(ActPaymentSuccessPopUp.class, done).setup().get();
        // The set-up offer is checked as shown before the favourite button is tapped.
        assertTrue(receipt.findViewById(R.id.btnSetupBill).isShown());
        com.dorbetor.mobile.UserTaps.tap(receipt, R.id.btnSaveFav);
        shadowOf(screen).receiveResult(done, shadowOf(receipt).getResultCode(), null);
        Intent next = nextStarted(screen);
        next = next.getComponent() == null ? nextStarted(screen) : next; // the receipt asked for storage first
        assertEquals(com.dorbetor.mobile.ui.favourite.ActNewFavourite.class.getName(), next.getComponent().getClassName());
    }
}
