package com.dorbetor.mobile.ui.fixed_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawDetails;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawMode;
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
                .putExtra("maturityDate", "2027-01-01").putExtra("withdraw_type", "W").putExtra("productCode", "FD01");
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

    /** Whether a dialog showing the text comes up. */
    private static boolean shows(String text) {
        return AppTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
