/*
 * Fills in and submits the digital bank account form, opened through RegistrationTest.open, and
 * checks the backend's test state and the stored Settings customer afterwards. apply chooses the
 * first entry of each drop-down, fills the text fields, ticks the options and submits. The tests
 * then wait on the stored customer, the popup or the next screen, because the form updates them
 * only after the backend replies. The full application runs for a newly verified sign-up and then
 * for signed-in customer 1001, whose declined application leads to the resubmit form. Separate
 * tests cover refusal without a product, drop-down hint layout, and the camera permission path for
 * the address proof.
 */
package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.util.entity.Settings;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The digital bank account application form and its rules. */
@RunWith(RobolectricTestRunner.class)
public class DigitalBankAccountTest {

    @Test
    public void verifiedCustomerAppliesForAnAccount() throws Exception {
        AppTestSupport.backend();
        // A new sign-up verifies their mobile number and applies before signing in: their own record.
        AppTestSupport.send("POST", "v3/registration", "{\"username\":\"tharindu\",\"mobileNo\":\"0764441122\",\"password\":\"Strong@123\"}");
        // Verifies the sign-up's mobile number with the code the backend expects, before any
        // sign-in.
        AppTestSupport.send("POST", "v3/registration/verify", "{\"userName\":\"tharindu\",\"verificationCode\":\"1122\"}");
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // The stored customer holds only a NIC before applying; the username appears only after
        // submitting.
        settings.setCustomer(new Gson().fromJson("{\"nic\":\"199512345678\"}", Customer.class));
        Activity first = apply();
        // Waits for the submit's reply to rewrite the stored customer with the sign-up's username.
        RegistrationTest.waitFor(() -> "tharindu".equals(new Settings(RuntimeEnvironment.getApplication()).getCustomer().getUsername()));
        assertEquals("tharindu", settings.getCustomer().getUsername());
        assertEquals(first.getString(R.string.abx_dba_complete), RegistrationTest.popupTitle());

        // Nimal (customer 1001), signed in
        settings.setCustomerId(1001);
        // A customer id and access token make this second application a signed-in one, stored as
        // customer 1001.
        settings.setAccessToken("token-1001");
        settings.setCustomer(new Gson().fromJson("{\"nic\":\"199012345678\"}", Customer.class));
        Activity form = apply();
        RegistrationTest.waitFor(() -> "nimal".equals(new Settings(RuntimeEnvironment.getApplication()).getCustomer().getUsername()));
        assertEquals("nimal", settings.getCustomer().getUsername());
        assertEquals(form.getString(R.string.abx_dba_complete), RegistrationTest.popupTitle());
        // After the application, the refreshed customer is marked as having requested the account.
        assertEquals("Y", new Settings(RuntimeEnvironment.getApplication()).getCustomer().getIsDbaRequested());
        // The backend kept the surname typed by apply for customer 1001.
        assertEquals("Perera", backend.V2BankEkycArea.ekycOf("1001").get("surname").getAsString());

        // The bank declines it: the form's own profile fetch then leads the product's choice to the declined-application form.
        backend.V2BankEkycArea.declineApplication("1001");
        // Reopened after the decline; the form fetches the profile itself.
        Activity again = RegistrationTest.open("ActDigitalBankAccount", new Intent().putExtra("isDbaRequested", "Y"));
        // The fetched profile carries proof-of-address status "D" into the stored customer before
        // the product is chosen.
        RegistrationTest.waitFor(() -> "D".equals(settings.getCustomer().getProofAddrStatus()));
        ((Spinner) again.findViewById(R.id.spnProductCategory)).setSelection(0);
        Intent[] declined = new Intent[1];
        // Polls until a screen is started, keeping its intent in the array.
        RegistrationTest.waitFor(() -> (declined[0] = RegistrationTest.nextScreen(again)) != null);
        assertEquals(ActUserProfileDetails.class.getName(), declined[0].getComponent().getClassName());
        // The declined application reopens the profile details as an existing customer's
        // resubmission.
        assertEquals("Y", declined[0].getStringExtra("isExistingCusDbaResubmit"));
    }

    /** Fills the application form as the customer would and submits it. */
    private static Activity apply() {
        // Each drop-down takes its first entry, and every text field, radio button and checkbox
        // the form shows is filled.
        Activity form = RegistrationTest.open("ActDigitalBankAccount", new Intent().putExtra("isDbaRequested", "Y"));
        ((Spinner) form.findViewById(R.id.spnProductCategory)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spnTitle)).setSelection(0);
        ((EditText) form.findViewById(R.id.etSurname)).setText("Perera");
        ((EditText) form.findViewById(R.id.etNameWithoutSurname)).setText("Nimal");
        ((EditText) form.findViewById(R.id.etAddressLine1)).setText("12 Lake Road");
        ((Spinner) form.findViewById(R.id.spnDistrict)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spnUnemployment)).setSelection(0);
        ((RadioButton) form.findViewById(R.id.rbSavings)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cbSalarySavings)).setChecked(true);
        ((Spinner) form.findViewById(R.id.spnDepositVolume)).setSelection(0);
        ((CheckBox) form.findViewById(R.id.cbOnline)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rbBeneficialOwnerYes)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cbTnC)).setChecked(true);
        // Checks the visible labels of the terms checkbox and beneficial-owner answer.
        assertEquals("I accept the terms and conditions", ((CheckBox) form.findViewById(R.id.cbTnC)).getText().toString());
        assertEquals("Yes", ((RadioButton) form.findViewById(R.id.rbBeneficialOwnerYes)).getText().toString());
        // Returns the form so callers can read its strings after submitting.
        form.findViewById(R.id.btnSubmit).performClick();
        return form;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void applicationWithoutAProductIsRefused() throws Exception {
        AppTestSupport.backend();
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new Customer());

        // Only the terms box is ticked, so the product check is the one that refuses.
        Activity form = RegistrationTest.open("ActDigitalBankAccount", new Intent().putExtra("isDbaRequested", "Y"));
        // Each drop-down shows its hint ("Please select", "Select title", ...) whole, not cut off at the bottom.
        com.dorbetor.mobile.UserTaps.layOut(form);
        // Each drop-down must be shown with its first child, the hint, fitting vertically inside
        // it; the failure message names the drop-down and its measurements.
        for (int id : new int[] {R.id.spnProductCategory, R.id.spnTitle, R.id.spnDistrict, R.id.spnUnemployment, R.id.spnDepositVolume}) {
            Spinner spinner = form.findViewById(id);
            android.view.View hint = spinner.getChildAt(0);
            assertTrue(form.getResources().getResourceEntryName(id) + " " + spinner.getHeight() + " " + hint.getTop() + ".." + hint.getBottom(),
                    spinner.isShown() && hint.getTop() >= 0 && hint.getBottom() <= spinner.getHeight());
        }
        ((CheckBox) form.findViewById(R.id.cbTnC)).setChecked(true);
        // Submitting with no product chosen must show the product error and start no screen.
        form.findViewById(R.id.btnSubmit).performClick();

        RegistrationTest.waitFor(() -> form.getString(R.string.error_product_categoty_not_selected).equals(RegistrationTest.popupMessage()));
        assertNull(RegistrationTest.nextScreen(form));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void theCameraOpensForTheAddressProofOnceAllowed() throws Exception {
        AppTestSupport.backend();
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new Customer());
        Activity form = RegistrationTest.open("ActDigitalBankAccount", new Intent().putExtra("isDbaRequested", "Y"));
        // Choosing that an address proof is given makes the proof image tappable for the camera.
        com.dorbetor.mobile.UserTaps.tap(form, R.id.rbAddrsYes);
        com.dorbetor.mobile.UserTaps.tap(form, R.id.ivProof);

        // The screen says why it needs the camera; closing that asks Android for what this version grants.
        RegistrationTest.waitFor(() -> form.getString(R.string.permision_required_camera_storage).equals(RegistrationTest.popupMessage()));
        // Closing the rationale popup with its second button makes the form ask for permissions.
        com.dorbetor.mobile.UserTaps.tap(RegistrationTest.popup().getWindow().getDecorView(), R.id.popupBtn2);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(form).getLastRequestedPermission();
        // The customer allows the camera; Android 13 and later refuse the old storage permissions unasked.
        int[] answers = new int[asked.requestedPermissions.length];
        // Grants only CAMERA among whatever the form asked for and denies the rest.
        for (int i = 0; i < answers.length; i++) {
            answers[i] = android.Manifest.permission.CAMERA.equals(asked.requestedPermissions[i])
                    ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
        }
        // Grants the camera application-wide too, so a later permission check agrees with the
        // answers.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Delivers the answers straight to the form, as Android would after the dialog.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);

        Intent camera = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
        // Skips any other started intents until the image-capture one, or runs out.
        while (camera != null && !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
        }
        assertTrue("the camera opens", camera != null);
    }
}
