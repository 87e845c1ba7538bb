/*
 * Drives early withdrawal of a fixed deposit under Robolectric and checks what DepositsLoansArea
 * records. The steps are choosing a mode, the refund and renew amounts, the rates screen, and the
 * termination form with its PIN step. setUp opens the modes screen straight from an intent for the
 * deposit held before. withdrawMode reaches it from the deposits list instead and replaces the
 * shared modes and list fields, so later steps take the intent the newest modes screen started.
 * Some tests first open and pay a deposit through OpenFixedDepositTest's helpers, which puts it
 * second in the list. rates and submit chain the following screens, each built from the intent the
 * previous one started.
 */
package com.dorbetor.mobile.ui.fixed_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActFixedDepositDetails;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawDetails;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawMode;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawModeHint;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawRates;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawTermination;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import backend.DepositsLoansArea;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Withdrawing a deposit before maturity starts with choosing how: the modes come from the bank. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawFixedDepositTest {

    /**
     * The current modes screen and its list. setUp sets them, withdrawMode overwrites them, and
     * tests take the next started intent from whichever is current.
     */
    private Activity modes;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
        // Extras describing the deposit held before to the modes screen, with withdraw_type set to
        // termination.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFdWithdrawMode.class)
                .putExtra("depositNo", "FD199012345678").putExtra("depositAmount", "100000.00")
                .putExtra("maturityDate", "2027-01-01").putExtra("withdraw_type", "termination").putExtra("productCode", "FD01");
        modes = Robolectric.buildActivity(ActFdWithdrawMode.class, intent).setup().get();
        list = modes.findViewById(R.id.lvModes);
        // The bank offers three modes; setUp returns only once all three are listed.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
    }

    @Test
    public void refundingTheWholeDepositAsksForConfirmationThenGoesOn() {
        // Row 0 is the whole refund, passed on as mode F.
        list.getAdapter().getView(0, null, list).performClick();
        modes.findViewById(R.id.btnNext).performClick();
        assertTrue(shows(modes.getString(R.string.confirm_fd_withdraw)));
        // btnGreen is the confirming button of that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGreen).performClick();
        Intent details = AppTestSupport.nextStarted(modes);
        assertNotNull(details);
        assertEquals(ActFdWithdrawDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("F", details.getStringExtra("mode"));
        assertEquals("FD199012345678", details.getStringExtra("depositNo"));
    }

    @Test
    public void noModeChosenIsRefused() {
        // Pressing Next with no row clicked is refused with the select-mode message.
        modes.findViewById(R.id.btnNext).performClick();
        assertTrue(shows(modes.getString(R.string.err_select_withdraw_mode)));
    }

    @Test
    public void aDepositOpenedThroughTheAppIsListedAndWithdrawnWholeIntoTheChosenAccount() throws Exception {
        String payer = AppTestSupport.payerWithDeviceKey(1000); // the account it is funded from
        backend.BankArea.post(payer, 60000, "Salary");
        // Afterwards the list has two rows and the new deposit is the second, so row 1 with mode 0
        // withdraws it whole.
        OpenFixedDepositTest.pay(OpenFixedDepositTest.openThroughSteps(), payer); // opened and paid
        String fdNo = withdrawMode(1, 0);
        Activity details = Robolectric.buildActivity(ActFdWithdrawDetails.class, AppTestSupport.nextStarted(modes)).setup().get();
        // The whole 50,000 is put in the refund field.
        assertEquals("50,000.00", ((TextView) details.findViewById(R.id.etRefundAmount)).getText().toString());
        Activity rates = rates(details);
        assertTrue(((TextView) rates.findViewById(R.id.tvCapital)).getText().toString().endsWith("50,000.00"));
        submit(rates, fdNo);
        // The stub records the withdrawal under the deposit number; prematureMode is F here for
        // the whole refund, and P in the part-withdrawal test.
        assertEquals("F", DepositsLoansArea.withdrawals.get(fdNo).get("prematureMode").getAsString());
        // The refund is credited to savings account SA1001.
        assertEquals(50000.0, DepositsLoansArea.savingsBalance("SA1001"), 0.001);
        assertTrue(shows("withdrawn"));
    }

    @Test
    public void aPartWithdrawalShowsTheRatesOfWhatIsWithdrawnAndPaysThem() {
        String fdNo = withdrawMode(0, 1); // the deposit held before: 100,000 at 9.5% from 1 Jan 2026
        Activity details = Robolectric.buildActivity(ActFdWithdrawDetails.class, AppTestSupport.nextStarted(modes)).setup().get();
        EditText refund = details.findViewById(R.id.etRefundAmount);
        // The field's text is the formatted amount, so the comparison includes grouping and
        // decimals.
        assertTrue(AppTestSupport.waitFor(() -> "75,000.00".equals(refund.getText().toString()))); // up to the minimum kept
        refund.requestFocus();
        // A refund of 40000 from 100,000 leaves 100,000 − 40,000 = 60,000.00 to renew.
        refund.setText("40000");
        assertEquals("60,000.00", ((TextView) details.findViewById(R.id.etRenewAmount)).getText().toString());
        Activity rates = rates(details);
        // 40,000 for the days since the start at 7.5% (9.5% less the 2% penalty), less 5% tax on the interest
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse("2026-01-01"), java.time.LocalDate.now());
        double interest = 40000 * 7.5 / 100 * days / 365;
        // Formatted with grouping and two decimals in the English locale, as the screen shows it.
        String total = String.format(java.util.Locale.ENGLISH, "%,.2f", 40000 + interest - interest * 0.05);
        assertTrue(((TextView) rates.findViewById(R.id.tvCapital)).getText().toString().endsWith(" 40,000.00"));
        assertTrue(((TextView) rates.findViewById(R.id.tvSettlementAmt)).getText().toString().endsWith(" " + total));
        submit(rates, fdNo);
        assertEquals("P", DepositsLoansArea.withdrawals.get(fdNo).get("prematureMode").getAsString());
        // The success message shows the same total without grouping, e.g. Rs. 42850.00 paid.
        assertTrue(shows("Rs. " + total.replace(",", "") + " paid"));
    }

    @Test
    public void aClearedRenewAmountIsRefused() {
        withdrawMode(0, 1);
        Activity details = Robolectric.buildActivity(ActFdWithdrawDetails.class, AppTestSupport.nextStarted(modes)).setup().get();
        EditText renew = details.findViewById(R.id.etRenewAmount);
        // Renew starts at 25,000.00, the rest of the 100,000 after the 75,000.00 refund.
        assertTrue(AppTestSupport.waitFor(() -> "25,000.00".equals(renew.getText().toString())));
        renew.requestFocus();
        // Cleared, refund and renew no longer add up to the deposit amount, so Next is refused.
        renew.setText("");
        com.dorbetor.mobile.UserTaps.tap(details, R.id.btnNext);
        assertTrue(shows(details.getString(R.string.err_total_unequal_to_deposit_amt)));
    }

    @Test
    public void aPartWithdrawnDepositStaysAtItsRenewedAmountAndOneWithdrawnWholeLeavesTheList() throws Exception {
        String fdNo = withdrawMode(0, 1); // the deposit held before: 40,000 of its 100,000 withdrawn, 60,000 renewed
        Activity details = Robolectric.buildActivity(ActFdWithdrawDetails.class, AppTestSupport.nextStarted(modes)).setup().get();
        EditText refund = details.findViewById(R.id.etRefundAmount);
        assertTrue(AppTestSupport.waitFor(() -> "75,000.00".equals(refund.getText().toString())));
        refund.requestFocus();
        refund.setText("40000");
        submit(rates(details), fdNo);
        String payer = AppTestSupport.payerWithDeviceKey(1000);
        backend.BankArea.post(payer, 60000, "Salary");
        OpenFixedDepositTest.pay(OpenFixedDepositTest.openThroughSteps(), payer); // a second deposit, withdrawn whole
        // The new deposit is row 1 of two, withdrawn whole with mode 0.
        String opened = withdrawMode(1, 0);
        submit(rates(Robolectric.buildActivity(ActFdWithdrawDetails.class, AppTestSupport.nextStarted(modes)).setup().get()), opened);
        // deposits waits for exactly one row, so the whole withdrawal must have left the list.
        ListView deposits = OpenFixedDepositTest.deposits("A", 1).findViewById(R.id.lvMyFixedDeposits);
        String row = AppTestSupport.texts(AppTestSupport.rowOnScreen(deposits, 0));
        // The remaining row shows the renewed 60,000.00 and not the withdrawn deposit's number.
        assertTrue(row, row.contains("60,000.00") && !row.contains(opened));
    }

    /** With no withdrawal reasons from the bank (an empty list), submitting asks for a reason instead of going on. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void noReasonsFromTheBankRefuseTheSubmitWithAMessage() {
        // The reasons route answers with an empty list before any withdrawal screen loads, so the
        // termination form has no reason to pick.
        backend.StubBackend.start().route("GET", "/fd-reasons/*", req -> backend.StubBackend.Reply.ok(
                com.google.gson.JsonParser.parseString("{\"responseCode\":\"000\",\"responseObject\":[]}")));
        // Row 0 with mode 0: the deposit held before, withdrawn whole.
        withdrawMode(0, 0);
        Activity rates = rates(Robolectric.buildActivity(ActFdWithdrawDetails.class, AppTestSupport.nextStarted(modes)).setup().get());
        com.dorbetor.mobile.UserTaps.tap(rates, R.id.btnNext);
        Activity termination = Robolectric.buildActivity(ActFdWithdrawTermination.class, AppTestSupport.nextStarted(rates)).setup().get();
        Spinner account = termination.findViewById(R.id.spnSettlementAccount);
        assertTrue(AppTestSupport.waitFor(() -> account.getAdapter() != null));
        ((EditText) termination.findViewById(R.id.etBenefName)).setText("Nimal Perera");
        com.dorbetor.mobile.UserTaps.tap(termination, R.id.btnSubmit);
        assertTrue(shows(termination.getString(R.string.err_select_fd_withdraw_reason)));
        // The refusal sends nothing, so the stub records no withdrawal.
        assertTrue(DepositsLoansArea.withdrawals.isEmpty());
    }

    /** From the deposits list (row i) through its details to the withdrawal modes; picks mode m and confirms. The deposit's number. */
    private String withdrawMode(int i, int m) {
        // Waits for i + 1 rows, so row i is the last one listed.
        Activity main = OpenFixedDepositTest.deposits("A", i + 1);
        View row = AppTestSupport.rowOnScreen((ListView) main.findViewById(R.id.lvMyFixedDeposits), i);
        row.performClick();
        Activity depositDetails = Robolectric.buildActivity(ActFixedDepositDetails.class, AppTestSupport.nextStarted(main)).setup().get();
        // The deposit number is read from the details screen before leaving it, and is returned to
        // the caller.
        String fdNo = ((TextView) depositDetails.findViewById(R.id.tvDepositNo)).getText().toString();
        depositDetails.findViewById(R.id.btnWithdraw).performClick();
        // Overwrites the fields set in setUp so that callers follow this newest modes screen.
        modes = Robolectric.buildActivity(ActFdWithdrawMode.class, AppTestSupport.nextStarted(depositDetails)).setup().get();
        list = modes.findViewById(R.id.lvModes);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        AppTestSupport.rowOnScreen(list, m).performClick();
        modes.findViewById(R.id.btnNext).performClick();
        assertTrue(shows(modes.getString(R.string.confirm_fd_withdraw)));
        // Confirming is what starts the withdrawal details screen that callers build next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGreen).performClick();
        return fdNo;
    }

    /** Next on the withdrawal details: the rates screen, once its rates came. */
    private static Activity rates(Activity details) {
        details.findViewById(R.id.btnNext).performClick();
        Intent ratesIntent = AppTestSupport.nextStarted(details);
        assertEquals(ActFdWithdrawRates.class.getName(), ratesIntent.getComponent().getClassName());
        Activity rates = Robolectric.buildActivity(ActFdWithdrawRates.class, ratesIntent).setup().get();
        TextView settle = rates.findViewById(R.id.tvSettlementAmt);
        // The rates screen is ready once the settlement amount has text.
        assertTrue(AppTestSupport.waitFor(() -> settle.getText().length() > 0));
        return rates;
    }

    /** Next on the rates, a reason and the beneficiary, submit and the PIN: the deposit is withdrawn. */
    private static void submit(Activity rates, String fdNo) {
        rates.findViewById(R.id.btnNext).performClick();
        Activity termination = Robolectric.buildActivity(ActFdWithdrawTermination.class, AppTestSupport.nextStarted(rates)).setup().get();
        Spinner reason = termination.findViewById(R.id.spnReason);
        Spinner account = termination.findViewById(R.id.spnSettlementAccount); // its own reply: the account paid into
        assertTrue(AppTestSupport.waitFor(() -> reason.getAdapter() != null && account.getAdapter() != null));
        // The first reason is set directly, without real spinner selection being turned on.
        reason.setSelection(0);
        ((EditText) termination.findViewById(R.id.etBenefName)).setText("Nimal Perera");
        termination.findViewById(R.id.btnSubmit).performClick();
        // Submit starts a PIN screen. Instead of running it, an OK result is handed back to the
        // form, and the form then sends the withdrawal.
        Intent pin = AppTestSupport.nextStarted(termination);
        assertNotNull(pin);
        org.robolectric.Shadows.shadowOf(termination).receiveResult(pin, Activity.RESULT_OK, new Intent());
        // The withdrawal has gone through once the stub records one under this deposit number.
        assertTrue(AppTestSupport.waitFor(() -> DepositsLoansArea.withdrawals.containsKey(fdNo)));
    }

    @Test
    public void theBarsRightIconOpensTheHintDescribingEachMode() {
        // The right icon of the action bar opens the hint screen.
        AppTestSupport.barIcon((androidx.appcompat.app.AppCompatActivity) modes, R.id.ivActionBarRight).performClick();
        Intent hintIntent = AppTestSupport.nextStarted(modes);
        assertEquals(ActFdWithdrawModeHint.class.getName(), hintIntent.getComponent().getClassName());
        Activity hint = Robolectric.buildActivity(ActFdWithdrawModeHint.class, hintIntent).setup().get();
        ListView hints = hint.findViewById(R.id.lvModeHints);
        String first = AppTestSupport.texts(hints.getAdapter().getView(0, null, hints));
        // The first hint numbers the whole refund as mode 1 and includes its description string.
        assertTrue(first, first.contains("1. Refund the total deposit") && first.contains(hint.getString(R.string.refund_total_fixed_deposit_desc)));
    }

    /** Whether a dialog showing the text comes up. */
    private static boolean shows(String text) {
        // The latest dialog is read again on each check, so one shown earlier and then dismissed
        // does not count.
        return AppTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
