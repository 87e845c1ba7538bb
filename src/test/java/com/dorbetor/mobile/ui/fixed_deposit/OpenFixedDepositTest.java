package com.dorbetor.mobile.ui.fixed_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActFixedDepositMain;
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

import backend.DepositsLoansArea;

/** The last step of opening a fixed deposit: the summary sends the opening and goes to its payment. */
@RunWith(RobolectricTestRunner.class)
public class OpenFixedDepositTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
    }

    /** The summary as the opening wizard starts it, for a deposit of the given amount. */
    private static Activity summary(String amount) {
        String fd = "{\"fdAmount\":\"" + amount + "\",\"nic\":\"199012345678\",\"noOfMonth\":\"12\","
                + "\"endDate\":\"2027-12-13\",\"payMode\":\"1\",\"product\":\"FD01\",\"renewMethod\":\"R\","
                + "\"nomineeDetails\":[{\"title\":\"mrs\",\"name\":\"kamala perera\",\"nic\":\"196512345678\","
                + "\"addressLine1\":\"12 lake road\",\"addressLine2\":\"colombo\",\"ratio\":\"100\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFixedDepositSummary.class)
                .putExtra("fdDetails", fd).putExtra("productDesc", "fixed deposit").putExtra("intPayMode", "Monthly")
                .putExtra("intRate", "9.5%").putExtra("payerUpid", "UP1000").putExtra("fundingAccNickname", "Savings");
        Activity activity = Robolectric.buildActivity(ActFixedDepositSummary.class, intent).setup().get();
        activity.findViewById(R.id.btnConfirm).performClick();
        return activity;
    }

    @Test
    public void confirmOpensTheDepositAndGoesToItsPayment() {
        Activity activity = summary("50000");
        assertEquals("196512345678", ((TextView) activity.findViewById(R.id.tvNicNominee1)).getText().toString());
        Intent payment = AppTestSupport.nextStarted(activity);
        assertNotNull(payment);
        assertEquals(ActPaymentUpper.class.getName(), payment.getComponent().getClassName());
        assertEquals("50000.00", payment.getStringExtra("amount"));
        assertEquals(DepositsLoansArea.lastFdReference(), payment.getStringExtra("referenceId"));
        assertEquals("FD_PAYMENT", payment.getStringExtra("payee_type"));
    }

    /** The customer's deposits, for a customer whose eKYC has the given status. */
    private static Activity deposits(String ekycStatus) {
        com.dorbetor.mobile.models.profile.Customer customer = new com.dorbetor.mobile.models.profile.Customer();
        customer.setNic("199012345678");
        customer.setEkycStatus(ekycStatus);
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(customer);
        Activity main = Robolectric.buildActivity(ActFixedDepositMain.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFixedDepositMain.class)).setup().get();
        android.widget.ListView list = main.findViewById(R.id.lvMyFixedDeposits);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("FD199012345678"));
        return main;
    }

    @Test
    public void theDepositsListLeadsToOpeningOne() {
        Activity main = deposits("A");
        main.findViewById(R.id.btnAddFD).performClick();
        Intent open = AppTestSupport.nextStarted(main);
        assertEquals(ActOpenFixedDeposit.class.getName(), open.getComponent().getClassName());
        assertEquals("C199012345678", open.getStringExtra("customerCode"));
    }

    @Test
    public void aRejectedEkycCannotOpenADeposit() {
        Activity main = deposits("R");
        main.findViewById(R.id.btnAddFD).performClick();
        assertTrue(shows(main.getString(R.string.err_fd_ekyc_rejected)));
    }

    @Test
    public void anAmountBelowTheMinimumShowsTheServersMessage() {
        summary("5000");
        assertTrue(shows("below the product's minimum"));
        assertEquals(null, DepositsLoansArea.lastFdReference());
    }

    /** Whether a dialog showing the text comes up (waiting for the backend's reply). */
    private static boolean shows(String text) {
        return AppTestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
