/*
 * Walks the fixed deposit screens end to end under Robolectric against the stub backend. It covers
 * the deposits list, the opening wizard (product and amount, nominees, summary), payment with PIN
 * and a sent code, and linking a bank account when none is linked. It also covers a deposit's
 * details and the terms document. Each screen is built from the intent the previous one started,
 * taken with AppTestSupport.nextStarted, so every hand-off's target and extras are checked. The
 * static helpers deposits, openThroughSteps and pay are shared with the withdrawal tests. Tests
 * that pick spinner items set the real spinner selection property and clear it in a finally block,
 * so it does not leak into later tests.
 */
package com.dorbetor.mobile.ui.fixed_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.UserTaps;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActFDTnC;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActFixedDepositDetails;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActFixedDepositMain;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActNomineeDetails;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActFixedDepositSummary;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActOpenFixedDeposit;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.DepositsLoansArea;
import bank.association.AssociateBankFragment;

/** Opening a fixed deposit from the deposits list: its steps, the summary, the payment; and the deposits' details. */
@RunWith(RobolectricTestRunner.class)
public class OpenFixedDepositTest {

    /**
     * Stores the session for customer 1000 ahead of every test, so screens built afterwards act
     * for that customer.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
    }

    /** The customer's deposits (as many as given), for a customer whose eKYC has the given status. */
    static Activity deposits(String ekycStatus, int count) {
        // The customer saved in Settings carries the NIC and eKYC status the list screen works
        // with; the rejected-eKYC test passes R to get the refusal on Add.
        com.dorbetor.mobile.models.profile.Customer customer = new com.dorbetor.mobile.models.profile.Customer();
        customer.setNic("199012345678");
        customer.setEkycStatus(ekycStatus);
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(customer);
        // The wait below holds until the adapter has exactly count rows, so a list with more or
        // fewer deposits fails the assertion instead of passing early.
        Activity main = Robolectric.buildActivity(ActFixedDepositMain.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFixedDepositMain.class)).setup().get();
        android.widget.ListView list = main.findViewById(R.id.lvMyFixedDeposits);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        // The first row must show the deposit held before, whose number is FD followed by the
        // customer's NIC.
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("FD199012345678"));
        return main;
    }

    @Test
    public void opensADepositThroughItsStepsAndPaysIt() throws Exception {
        // A payer account for customer 1000 with a device key; the 60000 posted to it funds the
        // 50000 deposit.
        String payer = AppTestSupport.payerWithDeviceKey(1000);
        backend.BankArea.post(payer, 60000, "Salary");
        // Each run of openThroughSteps creates a new deposit reference at the summary; only the
        // run that is paid ends up listed.
        openThroughSteps(); // confirmed on the summary (FD5001), never paid: not listed
        pay(openThroughSteps(), payer);
        // The 50000 deposit has been taken from the payer's balance.
        assertEquals("20000.00", backend.PaymentsArea.balance(payer));
        // Listed: the deposit held before and the one paid (FD5002).
        android.widget.ListView list = deposits("A", 2).findViewById(R.id.lvMyFixedDeposits);
        String rows = AppTestSupport.texts(AppTestSupport.rowOnScreen(list, 0)) + AppTestSupport.texts(AppTestSupport.rowOnScreen(list, 1));
        assertTrue(rows, rows.contains("FD199012345678") && rows.contains("FD5002") && !rows.contains("FD5001"));
    }

    /** Pays an opening on the payment screen the summary started: amount, summary, PIN and the code sent. */
    static void pay(Intent payment, String payer) {
        // The payment screen is built from the intent the summary started, which carries the
        // amount and referenceId checked in openThroughSteps.
        ActPaymentUpper pay = Robolectric.buildActivity(ActPaymentUpper.class, payment).setup().get();
        AppTestSupport.payThroughSummaryAndPin(pay, null);
        // The amount asks for the code sent to the customer.
        Intent otp = AppTestSupport.nextStarted(pay);
        assertEquals(com.dorbetor.mobile.ui.merchant.ActPaymentOtpverify.class.getName(), otp.getComponent().getClassName());
        // The code screen is driven directly, and the code typed is the one the stub recorded as
        // sent to this payer.
        Activity codeScreen = Robolectric.buildActivity(com.dorbetor.mobile.ui.merchant.ActPaymentOtpverify.class, otp).setup().get();
        AppTestSupport.typeCode(codeScreen, backend.PaymentsArea.sentOtp(payer));
        assertTrue(AppTestSupport.waitFor(codeScreen::isFinishing));
        // The two activities were built separately, so the code screen's result code and intent
        // are handed to the payment screen by hand; without this the payment screen would not go
        // on to the success popup.
        org.robolectric.Shadows.shadowOf(pay).receiveResult(otp, org.robolectric.Shadows.shadowOf(codeScreen).getResultCode(),
                org.robolectric.Shadows.shadowOf(codeScreen).getResultIntent());
        // The success popup being started is the sign that the payment went through.
        assertEquals(com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp.class.getName(), AppTestSupport.nextStarted(pay).getComponent().getClassName());
    }

    /** From the deposits list through step 1, the nominees and the summary: the payment the summary starts. */
    static Intent openThroughSteps() {
        // Expects only the single deposit held before, so calling this while another paid deposit
        // is listed would fail the count.
        Activity main = deposits("A", 1);
        main.findViewById(R.id.btnAddFD).performClick();
        Intent open = AppTestSupport.nextStarted(main);
        assertEquals(ActOpenFixedDeposit.class.getName(), open.getComponent().getClassName());
        // Spinners tell their listener as a device does (after layout, never for an empty list).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is cleared in finally even if step one fails, so later tests get
        // Robolectric's default spinner behaviour.
        Activity wizard;
        try {
            wizard = firstStep(open);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }

        // Step 2: the nominees; their shares must make 100%.
        assertTrue(AppTestSupport.waitFor(() -> wizard.findViewById(R.id.etNameNominee1) != null));
        // Each row follows the field order of the loop below: title, name, NIC, three address
        // lines and share. The shares 60 + 30 make only 90, so the first Next is refused.
        String[][] nominees = {{"mrs", "kamala perera", "196562345678", "12 lake road", "", "colombo", "60"},
                {"mr", "sunil perera", "199012345679", "4 hill street", "", "kandy", "30"}};
        ((android.widget.CheckBox) wizard.findViewById(R.id.cbSecondNominee)).setChecked(true);
        for (int n = 0; n < 2; n++) {
            int i = 0;
            // Ids are built as field name + Nominee + 1-based index, e.g. etRatio and n = 1 give
            // etRatioNominee2; i walks the row in step with the names.
            for (String field : new String[]{"etTitle", "etName", "etNic", "etAddress1", "etAddress2", "etAddress3", "etRatio"}) {
                ((android.widget.EditText) wizard.findViewById(wizard.getResources().getIdentifier(field + "Nominee" + (n + 1), "id",
                        wizard.getPackageName()))).setText(nominees[n][i++]);
            }
        }
        wizard.findViewById(R.id.btnNext).performClick();
        // With 90% in all, the wizard shows the ratio error and stays on step 2.
        assertTrue(shows(wizard.getString(R.string.err_fd_nominee_ratio)));
        ((android.widget.EditText) wizard.findViewById(R.id.etRatioNominee2)).setText("40");
        wizard.findViewById(R.id.btnNext).performClick();

        Intent summaryIntent = AppTestSupport.nextStarted(wizard);
        assertEquals(ActFixedDepositSummary.class.getName(), summaryIntent.getComponent().getClassName());
        Activity summary = Robolectric.buildActivity(ActFixedDepositSummary.class, summaryIntent).setup().get();
        // The summary capitalises each word of the typed lower-case title and name; a space joins
        // them here for the comparison.
        assertEquals("Mrs Kamala Perera", ((TextView) summary.findViewById(R.id.tvTitleNominee1)).getText() + " "
                + ((TextView) summary.findViewById(R.id.tvNameNominee1)).getText());
        // The address joins the filled lines with commas and skips the empty second one: 4 hill
        // street, empty, kandy becomes 4 Hill Street, Kandy.
        assertEquals("4 Hill Street, Kandy", ((TextView) summary.findViewById(R.id.tvAddressNominee2)).getText().toString());
        // Shares get a percent sign: 40 is shown as 40%.
        assertEquals("40%", ((TextView) summary.findViewById(R.id.tvRatioNominee2)).getText().toString());
        summary.findViewById(R.id.btnConfirm).performClick();
        Intent payment = AppTestSupport.nextStarted(summary);
        assertEquals(ActPaymentUpper.class.getName(), payment.getComponent().getClassName());
        // The step-one amount reaches the payment with two decimals: 50000 becomes 50000.00.
        assertEquals("50000.00", payment.getStringExtra("amount"));
        // The payment carries the reference the stub issued for this opening, which is how the
        // paid deposit is later tied to it.
        assertEquals(DepositsLoansArea.lastFdReference(), payment.getStringExtra("referenceId"));

        return payment;
    }

    @Test
    public void aRejectedEkycCannotOpenADeposit() {
        // With eKYC status R, pressing Add is refused with a dialog before any wizard starts.
        Activity main = deposits("R", 1);
        main.findViewById(R.id.btnAddFD).performClick();
        assertTrue(shows(main.getString(R.string.err_fd_ekyc_rejected)));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void withNoLinkedAccountAProductOffersTheAccountsTheBankHoldsUnderTheNicToLink() {
        Activity main = deposits("A", 1); // no account linked
        UserTaps.tap(main, R.id.btnAddFD);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Built from the intent Add started, with real spinner selection on, so picking a
            // product fires the selection listener as on a device.
            Activity wizard = Robolectric.buildActivity(ActOpenFixedDeposit.class, AppTestSupport.nextStarted(main)).setup().get();
            Spinner product = wizard.findViewById(R.id.spnProductType);
            assertTrue(AppTestSupport.waitFor(() -> product.getAdapter() != null));
            // Picking a product while no account is linked shows the no-account dialog.
            pick(product, 0);
            assertTrue(shows(wizard.getString(R.string.no_associated_acc_error)));
            Dialog popup = ShadowDialog.getLatestDialog();
            UserTaps.tap(popup.getWindow().getDecorView(), R.id.btnNo);
            // No closes the dialog, and no account-availability request appears among the requests
            // the stub served, so declining makes no backend call.
            assertTrue(!popup.isShowing() && backend.StubBackend.start().served.stream().noneMatch(s -> s.contains("bankAccountAvailability")));
            // Picking the same product again brings the dialog back; this time Yes goes on to the
            // offered accounts.
            pick(product, 0);
            assertTrue(shows(wizard.getString(R.string.no_associated_acc_error)));
            UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnYes);

            // The two accounts under the NIC; the first linked with the code its bank sends.
            Intent offer = AppTestSupport.nextStarted(wizard);
            assertNotNull("no accounts offered", offer);
            ActAccounts accounts = Robolectric.buildActivity(ActAccounts.class, offer).setup().get();
            ListView offered = accounts.findViewById(R.id.lvLofinAccs);
            // Exactly two accounts are offered, each masked down to its last four digits.
            assertEquals(2, offered.getAdapter().getCount());
            String rows = AppTestSupport.texts(AppTestSupport.rowOnScreen(offered, 0)) + AppTestSupport.texts(AppTestSupport.rowOnScreen(offered, 1));
            assertTrue(rows, rows.contains("******4567") && rows.contains("******7788"));
            // Tapping the first account opens the link form as a fragment in the content area.
            UserTaps.tap(offered.getChildAt(0).findViewById(R.id.accListItem));
            assertTrue(AppTestSupport.waitFor(() -> accounts.getFragmentManager().findFragmentById(R.id.content) instanceof AssociateBankFragment));
            ((EditText) accounts.findViewById(R.id.etActNickName)).setText("Savings");
            // The bank's logo loads first (Glide sizes it once the form is laid out); Link account still shows below it.
            android.widget.ImageView logo = accounts.findViewById(R.id.ivBank);
            assertTrue(AppTestSupport.waitFor(() -> UserTaps.laidOut(accounts) && logo.getDrawable() != null));
            UserTaps.tap(accounts, R.id.btnAssociate);
            // Linking first asks whether the customer is ready for the code; Ready now goes on.
            assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog() != null && AppTestSupport.dialog().findViewById(R.id.btnReadyNow) != null));
            UserTaps.tap(AppTestSupport.dialog().getWindow().getDecorView(), R.id.btnReadyNow);
            Settings settings = new Settings(RuntimeEnvironment.getApplication());
            // The link has gone through once a UPID is saved and the verify button exists; the
            // stub's account for that UPID must be the first one offered.
            assertTrue(AppTestSupport.waitFor(() -> settings.getUpid() != null && accounts.findViewById(R.id.btnVerify) != null));
            String upid = settings.getUpid();
            assertEquals("8001234567", backend.BankArea.account(upid).get("accountNo").getAsString());
            // The code typed is the one the stub bank recorded as sent for that UPID.
            AppTestSupport.typeCode(accounts, backend.BankArea.sentCode(upid));
            UserTaps.tap(accounts, R.id.btnVerify);
            assertTrue(shows(accounts.getString(R.string.verification_success)));

            // Linked: the product now goes on to the deposit form, with the account to fund it from.
            pick(product, 0);
            Spinner term = wizard.findViewById(R.id.spnTerm);
            Spinner account = wizard.findViewById(R.id.spnFundingAccount);
            // The form is ready once loading has ended, the terms are listed and exactly one
            // funding account, the one just linked, is offered.
            assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(wizard) && term.getAdapter() != null && account.getAdapter().getCount() == 1));
            assertEquals(0, product.getSelectedItemPosition());
            Dialog last = ShadowDialog.getLatestDialog();
            // The latest dialog, if still showing, must not be the no-account one, so the new link
            // is recognised when the product is picked again.
            assertTrue(!last.isShowing() || !AppTestSupport.texts(last.getWindow().getDecorView()).contains(wizard.getString(R.string.no_associated_acc_error)));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /**
     * Selects a position, then idles the main looper for 200 ms so the selection listener and any
     * work it posts run before the caller checks the screen.
     */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** Step 1: product, term, account, reason, interest paid at maturity and the amount; Next. */
    private static Activity firstStep(Intent open) {
        // An amount of 50000 at 9.5% gives 50000 × 9.5 / 100 = 4,750.00, which the step shows next
        // to the rate.
        Activity wizard = stepOne(open, "50000");
        TextView interest = wizard.findViewById(R.id.tvIntAmount);
        assertTrue(AppTestSupport.waitFor(() -> interest.getText().toString().contains("4,750.00")));
        assertEquals("9.5%", ((TextView) wizard.findViewById(R.id.tvIntRate)).getText().toString());

        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(wizard))); // the step's loads came: its spinner is gone
        wizard.findViewById(R.id.btnNext).performClick();
        return wizard;
    }

    @Test
    public void aZeroAmountAsksForTheAmount() throws Exception {
        AppTestSupport.payerWithDeviceKey(1000); // the account to fund it from
        Activity main = deposits("A", 1);
        main.findViewById(R.id.btnAddFD).performClick();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // An amount of 0 is typed; Next must then ask for the amount instead of going on to
            // the nominees.
            Activity wizard = stepOne(AppTestSupport.nextStarted(main), "0");
            assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(wizard)));
            UserTaps.tap(wizard, R.id.btnNext);
            assertTrue(shows(wizard.getString(R.string.err_enter_deposit_amount)));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** With no opening reasons from the bank (an empty list), Next asks for a reason instead of going on. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void noReasonsFromTheBankAskForAReason() throws Exception {
        // The reasons route answers with an empty list before the wizard loads, so the reason
        // spinner has nothing to pick.
        backend.StubBackend.start().route("GET", "/fd-reasons/*", req -> backend.StubBackend.Reply.ok(
                com.google.gson.JsonParser.parseString("{\"responseCode\":\"000\",\"responseObject\":[]}")));
        AppTestSupport.payerWithDeviceKey(1000);
        Activity main = deposits("A", 1);
        UserTaps.tap(main, R.id.btnAddFD);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            Activity wizard = Robolectric.buildActivity(ActOpenFixedDeposit.class, AppTestSupport.nextStarted(main)).setup().get();
            Spinner product = wizard.findViewById(R.id.spnProductType);
            Spinner account = wizard.findViewById(R.id.spnFundingAccount);
            // Same picks as stepOne except for the reason, which cannot be picked from an empty
            // list.
            assertTrue(AppTestSupport.waitFor(() -> product.getAdapter() != null && account.getAdapter() != null));
            pick(product, 0);
            Spinner term = wizard.findViewById(R.id.spnTerm);
            assertTrue(AppTestSupport.waitFor(() -> term.getAdapter() != null && account.getAdapter().getCount() == 1));
            pick(term, 1);
            pick(account, 0);
            ((android.widget.RadioButton) wizard.findViewById(R.id.rbMaturity)).setChecked(true);
            ((EditText) wizard.findViewById(R.id.etAmount)).setText("50000");
            assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(wizard)));
            UserTaps.tap(wizard, R.id.btnNext);
            // Every other field is filled, so the refusal comes from the missing reason alone.
            assertTrue(shows(wizard.getString(R.string.err_select_fd_open_reason)));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** Step 1 up to the amount: product, term, account, reason, interest paid at maturity; the amount typed. */
    private static Activity stepOne(Intent open, String amount) {
        Activity wizard = Robolectric.buildActivity(ActOpenFixedDeposit.class, open).setup().get();
        Spinner product = wizard.findViewById(R.id.spnProductType);
        Spinner reason = wizard.findViewById(R.id.spnReason);
        Spinner account = wizard.findViewById(R.id.spnFundingAccount);
        // The accounts listed on opening came, so none comes after the product's own list.
        assertTrue(AppTestSupport.waitFor(() -> product.getAdapter() != null && reason.getAdapter() != null && account.getAdapter() != null));
        // The picks go in order product 0, term 1, account 0, reason 1; the term spinner's adapter
        // is waited for only after the product pick.
        pick(product, 0);
        Spinner term = wizard.findViewById(R.id.spnTerm);
        // A count of 1 means exactly one funding account, the payer's.
        assertTrue(AppTestSupport.waitFor(() -> term.getAdapter() != null && account.getAdapter().getCount() == 1));
        pick(term, 1);
        pick(account, 0);
        pick(reason, 1);
        ((android.widget.RadioButton) wizard.findViewById(R.id.rbMaturity)).setChecked(true);
        ((android.widget.EditText) wizard.findViewById(R.id.etAmount)).setText(amount);
        // Next is left to the caller, so a test can check a refusal such as the zero amount
        // instead of moving on.
        return wizard;
    }

    @Test
    public void aDepositsDetailsShowItsNominees() {
        Activity main = deposits("A", 1);
        android.widget.ListView list = main.findViewById(R.id.lvMyFixedDeposits);
        // The row is built through the adapter and clicked; that click must start the details
        // screen.
        list.getAdapter().getView(0, null, list).performClick();
        Intent detailsIntent = AppTestSupport.nextStarted(main);
        assertEquals(ActFixedDepositDetails.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ActFixedDepositDetails.class, detailsIntent).setup().get();
        com.dorbetor.mobile.UserTaps.tap(details.findViewById(R.id.btnNomineeDetails));
        Intent nomineesIntent = AppTestSupport.nextStarted(details);
        Activity nominees = Robolectric.buildActivity(ActNomineeDetails.class, nomineesIntent).setup().get();
        // Unlike the summary, the details show the title with a full stop and the address lines in
        // capitalised form.
        assertEquals("Mrs. Kamala Perera", ((TextView) nominees.findViewById(R.id.tvNameNominee1)).getText().toString());
        assertEquals("12 Lake Road, Colombo", ((TextView) nominees.findViewById(R.id.tvAddressNominee1)).getText().toString());
        // The deposit held before has a single nominee with the whole share.
        assertEquals("100%", ((TextView) nominees.findViewById(R.id.tvRatioNominee1)).getText().toString());
    }

    @Test
    public void theTermsShowTheGeneralTermsDocument() {
        // The terms screen picks its document from the contentType extra; fd_tnc_general must lead
        // to the general terms PDF.
        Activity terms = Robolectric.buildActivity(ActFDTnC.class, new Intent(RuntimeEnvironment.getApplication(), ActFDTnC.class)
                .putExtra("contentType", "fd_tnc_general")).setup().get();
        android.webkit.WebView web = terms.findViewById(R.id.webView);
        // The WebView shadow records the last URL loaded; only its file name is checked.
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().endsWith("normal_fd_terms.pdf"));
        // The close icon finishes the terms screen.
        terms.findViewById(R.id.ivClose).performClick();
        assertTrue(terms.isFinishing());
    }

    /** Whether a dialog showing the text comes up (waiting for the backend's reply). */
    private static boolean shows(String text) {
        // True once the latest dialog is showing and its texts contain the given text; false if
        // waitFor gives up first. Only the newest dialog is looked at, so an older one still open
        // does not count.
        return AppTestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
