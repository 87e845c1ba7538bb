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

    private Activity modes;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFdWithdrawMode.class)
                .putExtra("depositNo", "FD199012345678").putExtra("depositAmount", "100000.00")
                .putExtra("maturityDate", "2027-01-01").putExtra("withdraw_type", "termination").putExtra("productCode", "FD01");
        modes = Robolectric.buildActivity(ActFdWithdrawMode.class, intent).setup().get();
        list = modes.findViewById(R.id.lvModes);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
    }

    @Test
    public void refundingTheWholeDepositAsksForConfirmationThenGoesOn() {
        list.getAdapter().getView(0, null, list).performClick();
        modes.findViewById(R.id.btnNext).performClick();
        assertTrue(shows(modes.getString(R.string.confirm_fd_withdraw)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGreen).performClick();
        Intent details = AppTestSupport.nextStarted(modes);
        assertNotNull(details);
        assertEquals(ActFdWithdrawDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("F", details.getStringExtra("mode"));
        assertEquals("FD199012345678", details.getStringExtra("depositNo"));
    }

    @Test
    public void noModeChosenIsRefused() {
        modes.findViewById(R.id.btnNext).performClick();
        assertTrue(shows(modes.getString(R.string.err_select_withdraw_mode)));
    }

    @Test
    public void aDepositOpenedThroughTheAppIsListedAndWithdrawnWholeIntoTheChosenAccount() {
        backend.BankArea.linkVerified(1000, 1, "1234567890", "Salary"); // the account it is funded from
        OpenFixedDepositTest.openThroughSteps(); // opened, on to its payment
        Activity main = OpenFixedDepositTest.deposits("A", 2);
        ListView deposits = main.findViewById(R.id.lvMyFixedDeposits);
        View opened = AppTestSupport.rowOnScreen(deposits, 1);
        assertTrue(AppTestSupport.texts(opened).contains("50,000.00"));
        opened.performClick();
        Activity depositDetails = Robolectric.buildActivity(ActFixedDepositDetails.class, AppTestSupport.nextStarted(main)).setup().get();
        String fdNo = ((TextView) depositDetails.findViewById(R.id.tvDepositNo)).getText().toString();
        depositDetails.findViewById(R.id.btnWithdraw).performClick();
        modes = Robolectric.buildActivity(ActFdWithdrawMode.class, AppTestSupport.nextStarted(depositDetails)).setup().get();
        list = modes.findViewById(R.id.lvModes);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

        list.getAdapter().getView(0, null, list).performClick();
        modes.findViewById(R.id.btnNext).performClick();
        assertTrue(shows(modes.getString(R.string.confirm_fd_withdraw)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGreen).performClick();
        Activity details = Robolectric.buildActivity(ActFdWithdrawDetails.class, AppTestSupport.nextStarted(modes)).setup().get();
        assertEquals("50,000.00", ((TextView) details.findViewById(R.id.etRefundAmount)).getText().toString());
        details.findViewById(R.id.btnNext).performClick();
        Intent ratesIntent = AppTestSupport.nextStarted(details);
        assertEquals(ActFdWithdrawRates.class.getName(), ratesIntent.getComponent().getClassName());
        Activity rates = Robolectric.buildActivity(ActFdWithdrawRates.class, ratesIntent).setup().get();
        TextView settle = rates.findViewById(R.id.tvSettlementAmt);
        assertTrue(AppTestSupport.waitFor(() -> settle.getText().length() > 0));
        assertTrue(((TextView) rates.findViewById(R.id.tvCapital)).getText().toString().endsWith("50,000.00"));
        rates.findViewById(R.id.btnNext).performClick();
        Activity termination = Robolectric.buildActivity(ActFdWithdrawTermination.class, AppTestSupport.nextStarted(rates)).setup().get();
        Spinner reason = termination.findViewById(R.id.spnReason);
        Spinner account = termination.findViewById(R.id.spnSettlementAccount); // its own reply: the account paid into
        assertTrue(AppTestSupport.waitFor(() -> reason.getAdapter() != null && account.getAdapter() != null));
        reason.setSelection(0);
        ((EditText) termination.findViewById(R.id.etBenefName)).setText("Nimal Perera");
        termination.findViewById(R.id.btnSubmit).performClick();
        Intent pin = AppTestSupport.nextStarted(termination);
        assertNotNull(pin);
        org.robolectric.Shadows.shadowOf(termination).receiveResult(pin, Activity.RESULT_OK, new Intent());
        assertTrue(AppTestSupport.waitFor(() -> DepositsLoansArea.withdrawals.containsKey(fdNo)));
        assertEquals("F", DepositsLoansArea.withdrawals.get(fdNo).get("prematureMode").getAsString());
        assertEquals(50000.0, DepositsLoansArea.savingsBalance("SA1001"), 0.001);
        assertTrue(shows("withdrawn"));
    }

    @Test
    public void theBarsRightIconOpensTheHintDescribingEachMode() {
        AppTestSupport.barIcon((androidx.appcompat.app.AppCompatActivity) modes, R.id.ivActionBarRight).performClick();
        Intent hintIntent = AppTestSupport.nextStarted(modes);
        assertEquals(ActFdWithdrawModeHint.class.getName(), hintIntent.getComponent().getClassName());
        Activity hint = Robolectric.buildActivity(ActFdWithdrawModeHint.class, hintIntent).setup().get();
        ListView hints = hint.findViewById(R.id.lvModeHints);
        String first = AppTestSupport.texts(hints.getAdapter().getView(0, null, hints));
        assertTrue(first, first.contains("1. Refund the total deposit") && first.contains(hint.getString(R.string.refund_total_fixed_deposit_desc)));
    }

    /** Whether a dialog showing the text comes up. */
    private static boolean shows(String text) {
        return AppTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
