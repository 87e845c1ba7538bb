/*
 * Robolectric tests run the gold loan screens against the test backend: the new request form, the
 * history list, a loan's detail and rating, and the product list. setUp builds the request form
 * for product id "1" as customer 1001 and waits for its profile prefill. It then types the
 * address, city and amount, but leaves the information source unchosen for each test to decide.
 * Most outcomes are read through shows, which waits for a showing dialog with a given text, and
 * through what the backend records, such as DepositsLoansArea.lastLoanRequest.
 */
package com.dorbetor.mobile.ui.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.loan.LoanProduct;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.DepositsLoansArea;

/** A customer asks for a gold loan; the form is prefilled from the profile. */
@RunWith(RobolectricTestRunner.class)
public class NewLoanRequestTest {

    /**
     * Built in setUp; other tests reuse its intent to build fresh forms carrying the same product.
     */
    private Activity activity;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        LoanProduct product = new LoanProduct();
        product.setId("1");
        product.setDescription("Gold loan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActNewLoanRequest.class).putExtra("product", product);
        activity = Robolectric.buildActivity(ActNewLoanRequest.class, intent).setup().get();
        Spinner sources = activity.findViewById(R.id.spnInfoSource);
        EditText mobile = activity.findViewById(R.id.etMobile);
        // Waiting for the sources list and the prefilled mobile number ensures the prefill has
        // finished before the test types its own values.
        assertTrue(AppTestSupport.waitFor(() -> sources.getAdapter() != null && mobile.getText().length() > 0));
        ((EditText) activity.findViewById(R.id.etAddLine1)).setText("12 Lake Road");
        assertEquals("City", String.valueOf(((EditText) activity.findViewById(R.id.etCity)).getHint()));
        ((EditText) activity.findViewById(R.id.etCity)).setText("Colombo");
        ((EditText) activity.findViewById(R.id.etAmount)).setText("150000");
    }

    @Test
    public void requestsALoanForTheProfilesCustomer() {
        ((Spinner) activity.findViewById(R.id.spnInfoSource)).setSelection(2);
        // Index 2 of the sources is sent as "Social media", as checked below.
        activity.findViewById(R.id.btnRequest).performClick();
        assertTrue(shows(activity.getString(R.string.gold_loan_request_success)));
        // The body the backend received; the mobile and identity numbers come from the profile,
        // not from typing.
        JsonObject loan = DepositsLoansArea.lastLoanRequest();
        assertNotNull(loan);
        assertEquals("1", loan.get("loanId").getAsString());
        assertEquals("0773456789", loan.get("mobile").getAsString());
        assertEquals("199012345678", loan.get("identityNo").getAsString());
        assertEquals("150000", loan.get("requestedAmount").getAsString());
        assertEquals("Social media", loan.get("knownedMedia").getAsString());

        // Continue opens the product's history, which now lists the request as pending.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2).performClick();
        // The success dialog's second button leads to the product's history.
        Intent history = AppTestSupport.nextStarted(activity);
        assertEquals(ActGoldLoanHistory.class.getName(), history.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ActGoldLoanHistory.class, history).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.lvLoanHistory);
        // Two rows: the loan already on record and the new request.
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2));
        // Laid out, the second row is the new request, made today.
        android.view.View row = AppTestSupport.rowOnScreen(rows, 1);
        // The date is formatted with the default locale, in the pattern the row is expected to
        // use; rowOnScreen lays the row out first.
        assertTrue(row != null && AppTestSupport.texts(row).contains(new java.text.SimpleDateFormat("EEE dd MMM yyyy").format(new java.util.Date())));
        // The screen's new-loan button opens a new request.
        list.findViewById(R.id.btnNewLoan).performClick();
        assertEquals(ActNewLoanRequest.class.getName(), AppTestSupport.nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void aSignedUpCustomersHistoryListsTheirOwnRequestsOnly() throws Exception {
        // Signs up and logs in a new customer, so later forms prefill with that customer's number.
        AppTestSupport.signedUpAndLoggedIn("0764441122", "Strong@123");
        Activity form = null;
        for (String amount : new String[] {"50000", "75000"}) {
            // Each request uses a freshly built form from the same intent, because a submitted
            // form is left behind its dialog.
            form = Robolectric.buildActivity(ActNewLoanRequest.class, activity.getIntent()).setup().get();
            Spinner sources = form.findViewById(R.id.spnInfoSource);
            EditText mobile = form.findViewById(R.id.etMobile);
            // Waiting for the new customer's mobile number proves the form loaded the new login's
            // profile, not the setUp customer's.
            assertTrue(AppTestSupport.waitFor(() -> sources.getAdapter() != null && "0764441122".equals(mobile.getText().toString())));
            ((EditText) form.findViewById(R.id.etAddLine1)).setText("3 Hill Street");
            ((EditText) form.findViewById(R.id.etCity)).setText("Kandy");
            ((EditText) form.findViewById(R.id.etAmount)).setText(amount);
            sources.setSelection(1);
            form.findViewById(R.id.btnRequest).performClick();
            assertTrue(shows(form.getString(R.string.gold_loan_request_success)));
        }
        // The last success dialog belongs to the second form, so that form's next started intent
        // is the history.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2).performClick();
        Activity list = Robolectric.buildActivity(ActGoldLoanHistory.class, AppTestSupport.nextStarted(form)).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.lvLoanHistory);
        // Their two requests, both made today (not Nimal's approved LN7000 of November).
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2));
        String today = new java.text.SimpleDateFormat("EEE dd MMM yyyy").format(new java.util.Date());
        // Both laid-out rows must carry today's date.
        for (int i = 0; i < 2; i++) {
            android.view.View row = AppTestSupport.rowOnScreen(rows, i);
            assertTrue(row != null && AppTestSupport.texts(row).contains(today));
        }
    }

    @Test
    public void anApprovedLoanShowsItsDetailAndIsRated() {
        LoanProduct product = new LoanProduct();
        product.setId("1");
        product.setDescription("Gold loan");
        // The history is built directly with the product, without going through the product list.
        Activity history = Robolectric.buildActivity(ActGoldLoanHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), ActGoldLoanHistory.class).putExtra("product", product)).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = history.findViewById(R.id.lvLoanHistory);
        // The child count counts laid-out rows, so it also waits for layout, not only for the
        // adapter.
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1));
        android.view.View row = rows.getChildAt(0);
        row.findViewById(R.id.lytHistoryItem).performClick();
        Intent detailIntent = AppTestSupport.nextStarted(history);
        assertEquals(ActGoldLoanDetail.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ActGoldLoanDetail.class, detailIntent).setup().get();
        String shown = AppTestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("LN7000") && shown.contains("GL10020030") && shown.contains(detail.getString(R.string.approved)));

        // Rating is done from the history row, not from the detail screen.
        row.findViewById(R.id.btnRateIt).performClick();
        Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.star4).performClick();
        rate.findViewById(R.id.btnSubmit).performClick();
        assertTrue(shows(history.getString(R.string.thank_you_for_your_feedback)));
        // Star 4 is recorded by the backend as the rating "4".
        assertEquals("4", DepositsLoansArea.loanRating("LN7000"));
    }

    @Test
    public void aLoanProductOpensItsHistory() {
        Activity products = Robolectric.buildActivity(ActProducts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActProducts.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = products.findViewById(R.id.lvProducts);
        // Two laid-out rows: the gold loan and the personal loan.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2));
        // Only the gold loan has screens of its own: the personal loan row opens nothing.
        list.getChildAt(1).findViewById(R.id.itemLyt).performClick();
        // The personal loan row starts nothing.
        assertNull(org.robolectric.Shadows.shadowOf(products).getNextStartedActivity());
        android.view.View gold = list.getChildAt(0);
        assertTrue(AppTestSupport.texts(gold).contains("Gold loan"));
        gold.findViewById(R.id.itemLyt).performClick();
        Intent history = AppTestSupport.nextStarted(products);
        assertEquals(ActGoldLoanHistory.class.getName(), history.getComponent().getClassName());
        // The product reaches the history as a serializable extra.
        assertEquals("1", ((LoanProduct) history.getSerializableExtra("product")).getId());
    }

    @Test
    public void loanProductsAnsweredWithNoListSayWhy() {
        // This route replaces the loan product reply with a success code and a null list.
        backend.StubBackend.start().route("GET", "/loan-products", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        Activity products = Robolectric.buildActivity(ActProducts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActProducts.class)).setup().get();
        assertTrue(shows(products.getString(R.string.error_server)));
    }

    @Test
    public void noInfoSourceChosenSendsNothing() {
        // With no source chosen, the request is refused before anything is sent.
        activity.findViewById(R.id.btnRequest).performClick();
        assertTrue(shows(activity.getString(R.string.select_info_source)));
        assertNull(DepositsLoansArea.lastLoanRequest());
    }

    /** When the profile does not load, ticking "for me" and choosing NIC leaves the number to the user. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void withoutTheProfileTheIdTypeIsStillChosen() {
        // The profile route answers with an error code, whose message must appear in a dialog.
        backend.StubBackend.start().route("GET", "/v3/customer/*/profile", req -> backend.StubBackend.Reply.ok(com.google.gson.JsonParser.parseString(
                "{\"responseCode\":\"999\",\"responseObject\":{\"errorCode\":\"500\",\"errorMessage\":\"Profile unavailable\"}}")));
        Activity form = Robolectric.buildActivity(ActNewLoanRequest.class, activity.getIntent()).setup().get();
        assertTrue(shows("Profile unavailable"));
        // Taps go through UserTaps at the phone size set by Config.
        com.dorbetor.mobile.UserTaps.tap(form, R.id.cBoxIsForMe);
        com.dorbetor.mobile.UserTaps.tap(form, R.id.rbNic);
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.rbNic)).isChecked());
        // Without a profile, choosing NIC leaves the number field empty.
        assertEquals("", ((EditText) form.findViewById(R.id.etIdDocNum)).getText().toString());
    }

    /** Whether a dialog showing the text comes up (waiting for the backend's reply). */
    private static boolean shows(String text) {
        // Only a dialog that is still showing counts, so an earlier dismissed dialog with the same
        // text cannot pass.
        return AppTestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
