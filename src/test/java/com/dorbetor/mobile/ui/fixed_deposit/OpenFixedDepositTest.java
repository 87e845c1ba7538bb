package com.dorbetor.mobile.ui.fixed_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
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

import backend.BankArea;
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
    static Activity summary(String amount) {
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

    /** The customer's deposits (as many as given), for a customer whose eKYC has the given status. */
    static Activity deposits(String ekycStatus, int count) {
        com.dorbetor.mobile.models.profile.Customer customer = new com.dorbetor.mobile.models.profile.Customer();
        customer.setNic("199012345678");
        customer.setEkycStatus(ekycStatus);
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(customer);
        Activity main = Robolectric.buildActivity(ActFixedDepositMain.class,
                new Intent(RuntimeEnvironment.getApplication(), ActFixedDepositMain.class)).setup().get();
        android.widget.ListView list = main.findViewById(R.id.lvMyFixedDeposits);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("FD199012345678"));
        return main;
    }

    @Test
    public void theDepositsListLeadsToOpeningOne() {
        Activity main = deposits("A", 1);
        main.findViewById(R.id.btnAddFD).performClick();
        Intent open = AppTestSupport.nextStarted(main);
        assertEquals(ActOpenFixedDeposit.class.getName(), open.getComponent().getClassName());
        assertEquals("C199012345678", open.getStringExtra("customerCode"));
    }

    @Test
    public void aRejectedEkycCannotOpenADeposit() {
        Activity main = deposits("R", 1);
        main.findViewById(R.id.btnAddFD).performClick();
        assertTrue(shows(main.getString(R.string.err_fd_ekyc_rejected)));
    }

    @Test
    public void anAmountBelowTheMinimumShowsTheServersMessage() {
        summary("5000");
        assertTrue(shows("below the product's minimum"));
        assertEquals(null, DepositsLoansArea.lastFdReference());
    }

    @Test
    public void theFirstStepPicksProductTermAccountAndGoesToTheSummary() {
        // Spinners tell their listener as a device does (after layout, never for an empty list).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            firstStep();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    private void firstStep() {
        BankArea.linkVerified(1000, 1, "1234567890", "My savings");
        com.dorbetor.mobile.models.profile.Customer customer = new com.dorbetor.mobile.models.profile.Customer();
        customer.setNic("199012345678");
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(customer);
        Activity wizard = Robolectric.buildActivity(ActOpenFixedDeposit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActOpenFixedDeposit.class).putExtra("customerCode", "C199012345678")).setup().get();
        Spinner product = wizard.findViewById(R.id.spnProductType);
        Spinner reason = wizard.findViewById(R.id.spnReason);
        assertTrue(AppTestSupport.waitFor(() -> product.getAdapter() != null && reason.getAdapter() != null));
        pick(product, 0);
        Spinner term = wizard.findViewById(R.id.spnTerm);
        Spinner account = wizard.findViewById(R.id.spnFundingAccount);
        assertTrue(AppTestSupport.waitFor(() -> term.getAdapter() != null && account.getAdapter() != null && account.getAdapter().getCount() == 1));
        pick(term, 1);
        pick(account, 0);
        pick(reason, 1);
        ((android.widget.RadioButton) wizard.findViewById(R.id.rbMaturity)).setChecked(true);
        ((android.widget.EditText) wizard.findViewById(R.id.etAmount)).setText("50000");
        TextView interest = wizard.findViewById(R.id.tvIntAmount);
        assertTrue(AppTestSupport.waitFor(() -> interest.getText().toString().contains("4,750.00")));
        assertEquals("9.5%", ((TextView) wizard.findViewById(R.id.tvIntRate)).getText().toString());

        wizard.findViewById(R.id.btnNext).performClick();
        Intent summary = AppTestSupport.nextStarted(wizard);
        assertEquals(ActFixedDepositSummary.class.getName(), summary.getComponent().getClassName());
        com.google.gson.JsonObject fd = com.google.gson.JsonParser.parseString(summary.getStringExtra("fdDetails")).getAsJsonObject();
        assertEquals("FD01", fd.get("product").getAsString());
        assertEquals("12", fd.get("noOfMonth").getAsString());
        assertEquals("Education", fd.get("reasonFDCreation").getAsString());
        assertEquals("50000.00", fd.get("fdAmount").getAsString());
    }

    @Test
    public void aDepositsDetailsShowItsNominees() {
        Activity main = deposits("A", 1);
        android.widget.ListView list = main.findViewById(R.id.lvMyFixedDeposits);
        list.getAdapter().getView(0, null, list).performClick();
        Intent detailsIntent = AppTestSupport.nextStarted(main);
        assertEquals(ActFixedDepositDetails.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ActFixedDepositDetails.class, detailsIntent).setup().get();
        details.findViewById(R.id.btnNomineeDetails).performClick();
        Intent nomineesIntent = AppTestSupport.nextStarted(details);
        Activity nominees = Robolectric.buildActivity(ActNomineeDetails.class, nomineesIntent).setup().get();
        assertEquals("Mrs. Kamala Perera", ((TextView) nominees.findViewById(R.id.tvNameNominee1)).getText().toString());
        assertEquals("12 Lake Road, Colombo", ((TextView) nominees.findViewById(R.id.tvAddressNominee1)).getText().toString());
        assertEquals("100%", ((TextView) nominees.findViewById(R.id.tvRatioNominee1)).getText().toString());
    }

    @Test
    public void theTermsShowTheGeneralTermsDocument() {
        Activity terms = Robolectric.buildActivity(ActFDTnC.class, new Intent(RuntimeEnvironment.getApplication(), ActFDTnC.class)
                .putExtra("contentType", "fd_tnc_general")).setup().get();
        android.webkit.WebView web = terms.findViewById(R.id.webView);
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().endsWith("normal_fd_terms.pdf"));
        terms.findViewById(R.id.ivClose).performClick();
        assertTrue(terms.isFinishing());
    }

    /** Whether a dialog showing the text comes up (waiting for the backend's reply). */
    private static boolean shows(String text) {
        return AppTestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
