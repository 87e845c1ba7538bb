/*
 * Robolectric tests fill the motor policy form against the test backend. setUp links a payment
 * source, saves a customer profile, and clicks from the insurance screen's motor row through its
 * terms to a built form held in policy. Tests then choose cascading spinners, photograph the
 * registration document, pick dates and submit, checking the summary screen or the dialogs. Real
 * spinner selection is switched on before any screen is built and switched off in tearDown.
 * Because of it, each selection is followed by idling the main looper so the listener and the
 * loads it starts can run.
 */
package com.dorbetor.mobile.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.insurance.motor_policy.ActMotorPolicyMain;
import com.dorbetor.mobile.ui.insurance.motor_policy.ActMotorPolicySummary;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The motor policy, reached from the insurance screen's motor row and its terms: the vehicle, its document, the summary. */
@RunWith(RobolectricTestRunner.class)
public class MotorPolicyTest {

    /**
     * A fresh form is built in setUp for every test, so no state carries over between tests.
     */
    private Activity policy;

    @Before
    public void setUp() {
        // Spinners tell their listener as a device does (after layout, never for an empty list).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        // With a payment source linked, the motor row opens its terms instead of the
        // no-funding-source dialog that InsuranceIntroTest sees.
        settings.setPaymentSourceLinked(true);
        com.dorbetor.mobile.models.profile.Customer customer = new com.dorbetor.mobile.models.profile.Customer();
        customer.setFirstName("Nimal");
        customer.setLastName("Perera");
        customer.setEkycStatus("A");
        // The saved customer's first and last names are what the summary test later expects to see
        // on the summary.
        settings.setCustomer(customer);
        // The insurance screen's motor row, its terms, then the policy form.
        Activity main = Robolectric.buildActivity(ActInsuranceMain.class, new Intent(RuntimeEnvironment.getApplication(), ActInsuranceMain.class)).setup().get();
        android.widget.ListView plans = main.findViewById(R.id.lvProductPlans);
        assertTrue(AppTestSupport.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2));
        // Row 1 is the motor product in the two-row list.
        plans.getAdapter().getView(1, null, plans).performClick();
        Intent terms = AppTestSupport.nextStarted(main);
        assertEquals(ActInsuranceTnC.class.getName(), terms.getComponent().getClassName());
        Activity tnc = Robolectric.buildActivity(ActInsuranceTnC.class, terms).setup().get();
        tnc.findViewById(R.id.btnAccept).performClick();
        Intent form = AppTestSupport.nextStarted(tnc);
        assertEquals(ActMotorPolicyMain.class.getName(), form.getComponent().getClassName());
        // The terms screen forwards product id 4 to the policy form.
        assertEquals(4, form.getIntExtra("productId", 0));
        policy = Robolectric.buildActivity(ActMotorPolicyMain.class, form).setup().get();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps real spinner selection from leaking into other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void aUsageBringsItsBodyTypesAndProducts() {
        Spinner usage = policy.findViewById(R.id.spnUsage);
        assertTrue(AppTestSupport.waitFor(() -> usage.getAdapter() != null && usage.getAdapter().getCount() == 2));
        // Choosing a usage loads its body types; then a body type loads its products, so the
        // spinners must be chosen in that order.
        usage.setSelection(1);
        // Advancing the main looper 200 ms lets the posted selection callback and the load it
        // starts run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Spinner body = policy.findViewById(R.id.spnBodyType);
        assertTrue(AppTestSupport.waitFor(() -> body.getAdapter() != null && body.getAdapter().getCount() == 2));
        assertEquals("Three wheeler", body.getAdapter().getItem(0));
        body.setSelection(0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Spinner product = policy.findViewById(R.id.spnProduct);
        assertTrue(AppTestSupport.waitFor(() -> product.getAdapter() != null && product.getAdapter().getCount() == 1));
        assertEquals("Third party", product.getAdapter().getItem(0));
    }

    @Test
    public void aMissingRegistrationNumberIsRefused() {
        // The dialog present before the click is remembered, so the wait passes only for a new
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.btnNext).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(policy.getString(R.string.err_enter_registration_no))));
    }

    @Test
    public void theVehicleAndItsDocumentLeadToTheSummary() throws Exception {
        AppTestSupport.forgetFileProviderRoots();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Leaves the form on step 2 with the registration number set, which names the photo file.
        fillStepOne();

        // Step 2: the registration document is photographed, then engine, chassis, fuel and year.
        assertTrue(AppTestSupport.waitFor(() -> policy.findViewById(R.id.ivCapture) != null));
        policy.findViewById(R.id.ivCapture).performClick();
        // The capture request is recorded as started for a result; its intent is needed to deliver
        // the result.
        Intent camera = Shadows.shadowOf(policy).getNextStartedActivityForResult().intent;
        java.io.File photo = null;
        // The form names the photo file after the registration number; the newest matching file in
        // filesDir is the one this capture is writing.
        for (java.io.File f : policy.getFilesDir().listFiles()) {
            if (f.getName().contains("CAB-1234") && (photo == null || f.lastModified() > photo.lastModified())) {
                photo = f;
            }
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // Writes a 40 x 30 JPEG into that file, as a camera app would.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is returned; the screen reads the file it chose itself.
        Shadows.shadowOf(policy).receiveResult(camera, Activity.RESULT_OK, null);
        // Draining the started activities leaves the queue empty, so nextStarted later returns the
        // summary intent and not an earlier one.
        while (Shadows.shadowOf(policy).getNextStartedActivity() != null) {
            // the camera was the last screen started so far
        }
        assertTrue(AppTestSupport.waitFor(() -> policy.findViewById(R.id.ivReCapture).getVisibility() == android.view.View.VISIBLE));
        for (String[] typed : new String[][]{{"etEngineNo", "1NZ-123456"}, {"etChassisNo", "NZE141-998877"}}) {
            // The field ids are looked up by name through getIdentifier.
            android.widget.EditText field = policy.findViewById(policy.getResources().getIdentifier(typed[0], "id", policy.getPackageName()));
            field.requestFocus();
            field.setText(typed[1]);
        }
        Spinner fuel = policy.findViewById(R.id.spnFuelType);
        fuel.setSelection(0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // The registration date picker is remembered, so the wait below passes only once the year
        // picker is a new dialog.
        Dialog regDate = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.tvManufactureYear).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != regDate));
        android.app.DatePickerDialog year = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is the first month; only the year 2019 is checked on the summary.
        year.updateDate(2019, 0, 1);
        year.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work from the picker before Submit reads the form.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        policy.findViewById(R.id.btnSubmit).performClick();

        Intent summaryIntent = AppTestSupport.nextStarted(policy);
        assertEquals(ActMotorPolicySummary.class.getName(), summaryIntent.getComponent().getClassName());
        // The document is uploaded under the registration number plus ".jpg".
        assertTrue(backend.DepositsLoansArea.documentStored("insuranceproductdoc", "CAB-1234.jpg"));
        Activity summary = Robolectric.buildActivity(ActMotorPolicySummary.class, summaryIntent).setup().get();
        String shown = AppTestSupport.texts(summary.getWindow().getDecorView());
        assertTrue(shown, shown.contains("CAB-1234") && shown.contains("Toyota Axio") && shown.contains("Comprehensive")
                && shown.contains("2019") && shown.contains("1NZ-123456") && shown.contains("NZE141-998877") && shown.contains("Nimal Perera"));
    }

    /** The manufacture year picker of step 2, open when the phone turns, comes back with the screen. */
    @Test
    public void theYearPickerComesBackAfterARotation() {
        fillStepOne();
        assertTrue(AppTestSupport.waitFor(() -> policy.findViewById(R.id.tvManufactureYear) != null));
        Dialog regDate = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.tvManufactureYear).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != regDate));
        Dialog year = ShadowDialog.getLatestDialog();

        // Recreation rebuilds the activity; the wait requires a different DatePickerDialog to be
        // showing afterwards.
        policy.recreate();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != year
                && ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Fills step 1 (registration, its date, usage, body, product, make and model) and goes on to step 2. */
    private void fillStepOne() {
        ((android.widget.EditText) policy.findViewById(R.id.etRegNo)).setText("CAB-1234");
        policy.findViewById(R.id.tvRegDate).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 2 is the third month, because DatePicker months are zero-based.
        date.updateDate(2024, 2, 5);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int id : new int[]{R.id.spnUsage, R.id.spnBodyType, R.id.spnProduct}) {
            Spinner spinner = policy.findViewById(id);
            // Each spinner fills only after the previous choice, so the loop waits for each in
            // turn; more than one item is required before index 0 is chosen.
            assertTrue(AppTestSupport.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1));
            spinner.setSelection(0);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        android.widget.AutoCompleteTextView makeModel = policy.findViewById(R.id.actvMakeModel);
        makeModel.setText("axio");
        // The search icon starts the make and model lookup for the typed text; the wait below
        // lasts until its suggestions pop up.
        policy.findViewById(R.id.ivSearchMakeModel).performClick();
        assertTrue(AppTestSupport.waitFor(makeModel::isPopupShowing));
        makeModel.setListSelection(0);
        // Completing with the first suggestion writes its full text into the field.
        makeModel.performCompletion();
        assertEquals("Toyota Axio", makeModel.getText().toString());
        policy.findViewById(R.id.btnNext).performClick();
        // Idling lets step 2 replace step 1 before the caller looks for its views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
