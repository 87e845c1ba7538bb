/*
 * Checks the eKYC resubmission flows against the test backend. Each test first sets up a rejection
 * with a remark in V2BankEkycArea, then builds screens with Robolectric and drives them with
 * clicks and delivered results until the backend's eKYC record reads "RS". A selfie rejection goes
 * through ActEkycResubmit to the liveness step. An ID-details rejection goes from the home's
 * banner through ActIdDetails and ActUserProfileDetails, and two tests share that path through
 * resubmitsTheIdDetails. A rejected customer's payment is refused and leads into the resubmission.
 */
package com.dorbetor.mobile.v2.view.ekyc;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.V2BankEkycArea;

/** eKYC resubmission: the rejection's remark is shown and leads to the step to redo. */
@RunWith(RobolectricTestRunner.class)
public class EkycResubmitTest {

    @Before
    public void setUp() {
        // Every test starts with customer 42 signed in, by its id and access token in Settings;
        // tests that need another customer overwrite these before building any screen.
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
    }

    @Test
    public void aRejectedSelfieIsTakenAgainAndResubmitted() {
        // The rejection is made before the activity is built so that the remark the screen loads
        // is this one. waitFor polls because the text only arrives after setup().
        V2BankEkycArea.rejectEkyc("42", "USER_IMAGE_NOT_CLEAR", "Your selfie is not clear");
        ActEkycResubmit screen = Robolectric.buildActivity(ActEkycResubmit.class).setup().get();
        assertTrue(waitFor(() -> "Your selfie is not clear".contentEquals(screen.binding.messageText.getText())));
        // the document step's captions and its two "Change" are not part of a selfie's resubmission
        String shown = AppTestSupport.texts(screen.getWindow().getDecorView());
        assertFalse(shown, shown.contains(screen.getString(com.dorbetor.mobile.R.string.lbl_change)));

        // For a USER_IMAGE_NOT_CLEAR rejection, Next opens ActEkycHome on the liveness fragment
        // with the resubmission flag set, as the three assertions below check.
        screen.binding.nextButton.performClick();
        Intent step = nextStarted(screen);
        assertEquals(ActEkycHome.class.getName(), step.getComponent().getClassName());
        assertEquals("FragEkycLivenessDetection", step.getStringExtra("param"));
        assertTrue(step.getBooleanExtra("isResubmitProcess", false));

        // the selfie step hands back the new photo's object (EkycCaptureTest takes it): only it is sent, and kept with the rest
        V2BankEkycArea.ekycOf("42").addProperty("nicImagePath", "customerkyc/42_nic.jpg");
        // The backend record gets an NIC image path and a Customer with an NIC is stored before
        // the result comes back. This lets the test check that the resubmission replaces the
        // selfie path and leaves the document image as it was.
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new com.google.gson.Gson().fromJson("{\"nic\":\"199012345678\"}",
                com.dorbetor.mobile.models.profile.Customer.class));
        // Delivering RESULT_OK with the new kycImagePath to the resubmit screen is what triggers
        // the resubmission. waitFor then polls until the backend record's status becomes "RS".
        org.robolectric.Shadows.shadowOf(screen).receiveResult(step, android.app.Activity.RESULT_OK,
                new Intent().putExtra("kycImagePath", "customerkyc/42_selfie2.jpg"));
        assertTrue(waitFor(() -> "RS".equals(V2BankEkycArea.ekycOf("42").get("ekycStatus").getAsString())));
        assertEquals("customerkyc/42_selfie2.jpg", V2BankEkycArea.ekycOf("42").get("kycImagePath").getAsString());
        assertEquals("customerkyc/42_nic.jpg", V2BankEkycArea.ekycOf("42").get("nicImagePath").getAsString());
    }

    @Test
    public void rejectedIdDetailsAreRedoneFromTheIdStepToTheProfileAndResubmitted() {
        // This path runs as customer 1001 with a user name, replacing setUp's customer 42. The
        // stored Customer is parsed from the profile the backend holds for 1001, so the ID step
        // prefills NIC 199012345678.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(1001);
        settings.setAccessToken("token-1001");
        settings.setUserName("nimal");
        rejectIdDetails("1001");
        settings.setCustomer(new com.google.gson.Gson().fromJson(backend.OnboardingArea.profile("1001"),
                com.dorbetor.mobile.models.profile.Customer.class)); // as the profile fetch stores it
        resubmitsTheIdDetails("1001", "199012345678");
    }

    @Test
    public void aSignedUpCustomerResubmitsTheirRejectedIdDetails() throws Exception {
        // The customer here comes from a real sign-up, so the id is read back from Settings rather
        // than fixed. The home is built only once waitFor sees a Customer with ekycDocType "NIC".
        AppTestSupport.signedUpAndLoggedIn("0764441122", "Strong@123"); // signed in with the token the log-in got
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        String id = String.valueOf(settings.getCustomerId());
        rejectIdDetails(id);
        com.dorbetor.mobile.v2.view.OnboardingTest.logIn("0764441122", "Strong@123"); // the log-in's look-up stores the customer
        assertTrue(waitFor(() -> settings.getCustomer() != null && "NIC".equals(settings.getCustomer().getEkycDocType())));
        resubmitsTheIdDetails(id, "199512345678");
    }

    /**
     * Rejects with the ID-details reason and marks the record's document as NIC. The shared helper
     * checks that this doc type survives the resubmission.
     */
    private static void rejectIdDetails(String customerId) {
        V2BankEkycArea.rejectEkyc(customerId, "ID_DETAILS_AND_PERSONAL_DETAILS_DOES_NOT_MATCH", "Your ID details do not match your profile");
        V2BankEkycArea.ekycOf(customerId).addProperty("ekycDocType", "NIC"); // the document the rejected submission was made with
    }

    /** The signed-in customer's ID details were rejected: the home's banner leads through the ID step and the profile to their resubmission. */
    private static void resubmitsTheIdDetails(String customerId, String nic) {
        // The home's banner for the rejection; tapping it starts the resubmission from the remarks.
        com.dorbetor.mobile.ui.common.ActHomeTabs home = Robolectric.buildActivity(com.dorbetor.mobile.ui.common.ActHomeTabs.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.common.ActHomeTabs.class)).setup().get();
        // A one-element array lets the waitFor lambda hand out the HomeFragment's view, since a
        // lambda can only capture effectively final locals. Polling goes on until that fragment
        // has a view and its guest-flow banner is visible.
        android.view.View[] banner = new android.view.View[1];
        assertTrue(waitFor(() -> {
            for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
                if (page instanceof app.home.HomeFragment && page.getView() != null) {
                    banner[0] = page.getView();
                }
            }
            return banner[0] != null && banner[0].findViewById(com.dorbetor.mobile.R.id.lytGuestFlowBg).getVisibility() == android.view.View.VISIBLE;
        }));
        // Drains every activity the home has already started, so that nextStarted after the banner
        // click returns the screen the banner opens.
        while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own (a permission request)
        }
        banner[0].findViewById(com.dorbetor.mobile.R.id.lytGuestFlow).performClick();
        Intent start = nextStarted(home);
        assertEquals(com.dorbetor.mobile.ui.ekyc.ActIdDetails.class.getName(), start.getComponent().getClassName());
        android.app.Activity idDetails = Robolectric.buildActivity(com.dorbetor.mobile.ui.ekyc.ActIdDetails.class, start).setup().get();
        // The ID step is prefilled from the stored Customer, so each caller passes the NIC it
        // expects: 199012345678 from 1001's profile, or 199512345678 for the signed-up customer.
        assertEquals(nic, ((android.widget.EditText) idDetails.findViewById(com.dorbetor.mobile.R.id.etNICNo)).getText().toString());
        idDetails.findViewById(com.dorbetor.mobile.R.id.btnNext).performClick();
        Intent profile = nextStarted(idDetails);
        assertEquals(com.dorbetor.mobile.ui.ekyc.ActUserProfileDetails.class.getName(), profile.getComponent().getClassName());
        android.app.Activity details = Robolectric.buildActivity(com.dorbetor.mobile.ui.ekyc.ActUserProfileDetails.class, profile).setup().get();
        // The remark appears as the text given to rejectEkyc, prefixed with a bullet and a space.
        assertEquals("\u2022 Your ID details do not match your profile",
                ((android.widget.TextView) details.findViewById(com.dorbetor.mobile.R.id.tvEkycRejectRemark)).getText().toString());

        // The personal details (birth date and gender come from the NIC), then the resubmission.
        ((android.widget.Spinner) details.findViewById(com.dorbetor.mobile.R.id.spnTitle)).setSelection(1);
        ((android.widget.EditText) details.findViewById(com.dorbetor.mobile.R.id.etFullName)).setText("Perera");
        ((android.widget.EditText) details.findViewById(com.dorbetor.mobile.R.id.etMobileNo)).setText("Nimal Kumara");
        ((android.widget.EditText) details.findViewById(com.dorbetor.mobile.R.id.etPreferredName)).setText("Nimal");
        ((android.widget.EditText) details.findViewById(com.dorbetor.mobile.R.id.etAddressLine1)).setText("12 Lake Road");
        ((android.widget.Spinner) details.findViewById(com.dorbetor.mobile.R.id.spnDistrict)).setSelection(1);
        // Submitting with the fields filled above sends the resubmission. The record must then
        // hold status "RS", the same NIC, and "NIC" as its document type.
        details.findViewById(com.dorbetor.mobile.R.id.btnSubmit).performClick();
        assertTrue(waitFor(() -> "RS".equals(V2BankEkycArea.ekycOf(customerId).get("ekycStatus").getAsString())));
        assertEquals(nic, V2BankEkycArea.ekycOf(customerId).get("nic").getAsString());
        assertEquals("NIC", V2BankEkycArea.ekycOf(customerId).get("ekycDocType").getAsString());
    }

    @Test
    public void aPaymentOfARejectedCustomerLeadsIntoTheResubmission() throws Exception {
        // payerWithDeviceKey prepares customer 42 as a payer and returns the upid whose balance is
        // checked at the end. The username-only Customer and the selfie rejection are both set
        // before the payment screen is built.
        String upid = AppTestSupport.payerWithDeviceKey(42);
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new com.google.gson.Gson().fromJson("{\"username\":\"nimal\"}",
                com.dorbetor.mobile.models.profile.Customer.class)); // as the login stored it
        V2BankEkycArea.rejectEkyc("42", "USER_IMAGE_NOT_CLEAR", "Your selfie is not clear");
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class)
                .putExtra("payee_type", "Search_merchant").putExtra("id", 1).putExtra("name", "Green Leaf Cafe");
        com.dorbetor.mobile.ui.merchant.ActPaymentUpper screen = Robolectric.buildActivity(com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class, pay).setup().get();
        // Waits until the 10,000 balance has loaded before paying 1250 through the summary and the
        // PIN.
        assertTrue(waitFor(() -> ((android.widget.TextView) screen.findViewById(com.dorbetor.mobile.R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(screen, "1250");

        // The refusal names the rejection; closing it opens the step the remarks ask to redo.
        assertEquals("Your eKYC details were rejected. Please submit them again.", com.dorbetor.mobile.ui.utility.Screens.newMessage(null));
        // Clicking popupBtn2 on the latest dialog closes the refusal, and it is that click that
        // starts the resubmission step, so nextStarted must come after it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.dorbetor.mobile.R.id.popupBtn2).performClick();
        Intent step = nextStarted(screen);
        assertEquals("reject", step.getStringExtra("userstatus"));
        assertEquals("payment", step.getStringExtra("redirectedFrom"));
        assertEquals("10000.00", backend.PaymentsArea.balance(upid)); // nothing was paid
    }
}
