/*
 * Robolectric tests walk the insurance screens against the test backend: the product list, the
 * cover's introduction and terms, the multi-step application form, and the payment that follows.
 * setUp starts the backend and saves an access token before each test. newCover clicks through the
 * list, introduction and terms to a built application form, and tests then act on that form and
 * check what the backend recorded. Screens are never launched by the code under test here. Each
 * intent it tries to start is taken with AppTestSupport.nextStarted and built by hand, so the
 * order of clicks and builds follows the app's navigation.
 */
package com.dorbetor.mobile.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.insurance.personal_accident_cover.ActInsuranceIntro;
import com.dorbetor.mobile.ui.insurance.personal_accident_cover.ActInsuranceNew;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The personal accident cover's introduction leads a customer with a verified account to its terms. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceIntroTest {

    @Before
    public void setUp() {
        // The backend must be up, and the token saved, before any screen is built, because every
        // screen built later waits on data this backend serves.
        AppTestSupport.backend();
        new Settings(RuntimeEnvironment.getApplication()).setAccessToken("token-1000");
    }

    /**
     * Builds the introduction directly with a price extra, skipping the product list. It sets no
     * customer id and no account flags, unlike newCover; withoutABankAccountItAsksToAddOne relies
     * on that.
     */
    private static Activity intro() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActInsuranceIntro.class).putExtra("productPrice", "1500.00");
        return Robolectric.buildActivity(ActInsuranceIntro.class, intent).setup().get();
    }

    @Test
    public void theProductsLeadToTheCoversIntroductionOrAskForAFundingSource() {
        // setUp links no payment source, so the second (motor) row is expected to refuse with a
        // dialog rather than open its terms, as it does in MotorPolicyTest.
        Activity main = Robolectric.buildActivity(ActInsuranceMain.class, new Intent(RuntimeEnvironment.getApplication(), ActInsuranceMain.class)).setup().get();
        android.widget.ListView plans = main.findViewById(R.id.lvProductPlans);
        // Requiring exactly two loaded products keeps row indices 0 and 1 pointing at the cover
        // and the motor rows.
        assertTrue(AppTestSupport.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2));
        android.view.View cover = plans.getAdapter().getView(0, null, plans);
        assertTrue(AppTestSupport.texts(cover).contains("Personal accident cover"));
        cover.performClick();
        Intent intro = AppTestSupport.nextStarted(main);
        assertEquals(ActInsuranceIntro.class.getName(), intro.getComponent().getClassName());
        // The product price reaches the introduction only as this string extra.
        assertEquals("1500.00", intro.getStringExtra("productPrice"));

        plans.getAdapter().getView(1, null, plans).performClick();
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.err_motor_policy_no_funding_source)));
        // No started activity proves the dialog took the place of navigation.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The cover's wizard, for the customer themself: the insurance screen's first row, its introduction, its terms. */
    private static Activity newCover() {
        // The customer id and both preference flags are written before any screen is built, so the
        // screens see them when they are created.
        new Settings(RuntimeEnvironment.getApplication()).setCustomerId(1000);
        RuntimeEnvironment.getApplication().getSharedPreferences("ipay_settings", 0).edit()
                .putBoolean("associated_accounts", true).putBoolean("verified_accounts", true).commit();
        Activity main = Robolectric.buildActivity(ActInsuranceMain.class, new Intent(RuntimeEnvironment.getApplication(), ActInsuranceMain.class)).setup().get();
        android.widget.ListView plans = main.findViewById(R.id.lvProductPlans);
        assertTrue(AppTestSupport.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2));
        plans.getAdapter().getView(0, null, plans).performClick();
        // The introduction is built from the exact intent the list tried to start, so its extras,
        // such as the price, carry through.
        Activity intro = Robolectric.buildActivity(ActInsuranceIntro.class, AppTestSupport.nextStarted(main)).setup().get();
        // The checkbox is ticked before Buy; the terms intent is expected only after both clicks.
        intro.findViewById(R.id.checkbox).performClick();
        intro.findViewById(R.id.btnBuy).performClick();
        Intent terms = AppTestSupport.nextStarted(intro);
        assertEquals(ActInsuranceTnC.class.getName(), terms.getComponent().getClassName());
        Activity tnc = Robolectric.buildActivity(ActInsuranceTnC.class, terms).setup().get();
        tnc.findViewById(R.id.btnAccept).performClick();
        Intent form = AppTestSupport.nextStarted(tnc);
        assertEquals(ActInsuranceNew.class.getName(), form.getComponent().getClassName());
        // The form is returned already set up; callers then wait for its asynchronous lookups
        // themselves.
        return Robolectric.buildActivity(ActInsuranceNew.class, form).setup().get();
    }

    @Test
    public void theCoverIsAppliedForWithTheNicPhotoThenGoesToItsPayment() throws Exception {
        AppTestSupport.forgetFileProviderRoots();
        // Camera and storage permissions are granted up front, so the photo step goes ahead
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // paying from a linked account (the home screen saves it as the default)
        new Settings(RuntimeEnvironment.getApplication()).setDefaultBankAccountUpid(AppTestSupport.payerWithDeviceKey(1000));
        Activity cover = newCover();
        android.widget.EditText idNo = cover.findViewById(R.id.etIdDocNum);
        // The ID number is filled asynchronously from the customer lookup; waiting for non-empty
        // text shows the lookup has answered.
        assertTrue(AppTestSupport.waitFor(() -> idNo.getText().length() > 0));
        assertEquals("199012345678", idNo.getText().toString());
        assertTrue(((android.widget.RadioButton) cover.findViewById(R.id.rbNIC)).isChecked());
        // The NIC photo: the camera app writes it where the screen asked.
        cover.findViewById(R.id.iv_insu_nic_photo).performClick();
        // Writes a 64 x 40 image as the camera app's result for the pending capture.
        AppTestSupport.cameraTakes(cover, 64, 40);
        // The retake icon turning visible is the sign that the photo was taken in.
        assertTrue(AppTestSupport.waitFor(() -> cover.findViewById(R.id.iv_insu_nic_retake).getVisibility() == android.view.View.VISIBLE));
        cover.findViewById(R.id.btnNext).performClick();
        // Each step is detected by one of its own fields appearing; findViewById returns null
        // until that step's view is in place.
        assertTrue(AppTestSupport.waitFor(() -> cover.findViewById(R.id.etInsurerFullName) != null));
        android.widget.Spinner occupations = cover.findViewById(R.id.spnOccupation);
        String first = String.valueOf(occupations.getAdapter().getItem(0));
        // The item text is passed as the assertion message, so a failure shows what the first
        // occupation actually was.
        assertTrue(first, first.contains("Accountant"));

        // The insured's details: name, a date of birth between 18 and 60 years ago, gender,
        // occupation and a commencement date from tomorrow; then the address step.
        ((android.widget.EditText) cover.findViewById(R.id.etInsurerFullName)).setText("Nimal Perera");
        // Thirty-five years back lies inside the 18 to 60 range the step accepts.
        pickDate(cover, R.id.etInsurerDoB, java.time.LocalDate.now().minusYears(35));
        com.dorbetor.mobile.UserTaps.tap(cover, R.id.rbMale);
        // Tapping Male and then Female leaves Female chosen; the applied record's gender "F"
        // confirms that the last tap wins.
        com.dorbetor.mobile.UserTaps.tap(cover, R.id.rbFemale);
        occupations.setSelection(0);
        // Seven days ahead satisfies the rule that commencement comes from tomorrow.
        pickDate(cover, R.id.etCommenceDate, java.time.LocalDate.now().plusDays(7));
        cover.findViewById(R.id.btnNext).performClick();
        assertTrue(AppTestSupport.waitFor(() -> cover.findViewById(R.id.etAddLine1) != null));
        android.widget.Spinner countries = cover.findViewById(R.id.spnCountry);
        assertTrue(String.valueOf(countries.getAdapter().getItem(0)).contains("Sri Lanka"));

        // The address, the nominee and the nominee's address; submitting applies for the policy.
        ((android.widget.EditText) cover.findViewById(R.id.etAddLine1)).setText("12 Lake Road");
        android.widget.AutoCompleteTextView city = cover.findViewById(R.id.actvInsuCity);
        city.setText("Colombo");
        // The city is chosen by calling the field's item-click listener directly. A throwaway
        // ListView wraps the field's adapter and passes position 0, so the adapter's first item is
        // taken without a popup being shown.
        android.widget.ListView suggestions = new android.widget.ListView(cover);
        suggestions.setAdapter((android.widget.ListAdapter) city.getAdapter());
        city.getOnItemClickListener().onItemClick(suggestions, city, 0, 0);
        cover.findViewById(R.id.btnNext).performClick();
        assertTrue(AppTestSupport.waitFor(() -> cover.findViewById(R.id.etNomineeName) != null));
        ((android.widget.EditText) cover.findViewById(R.id.etNomineeName)).setText("Kamala Perera");
        ((android.widget.EditText) cover.findViewById(R.id.etNomineeRelationship)).setText("Mother");
        ((android.widget.EditText) cover.findViewById(R.id.etNomineeNic)).setText("196512345678");
        cover.findViewById(R.id.btnNext).performClick();
        assertTrue(AppTestSupport.waitFor(() -> cover.findViewById(R.id.etNomineeAddLine1) != null));
        ((android.widget.EditText) cover.findViewById(R.id.etNomineeAddLine1)).setText("12 Lake Road");
        ((android.widget.EditText) cover.findViewById(R.id.etNomineeCity)).setText("Colombo");
        cover.findViewById(R.id.btnNext).performClick();
        // Submission is complete once the backend's policies list holds exactly one record.
        assertTrue(AppTestSupport.waitFor(() -> backend.DepositsLoansArea.policies.size() == 1));
        com.google.gson.JsonObject applied = backend.DepositsLoansArea.policies.get(0);
        assertEquals("199012345678", applied.get("idenNo").getAsString());
        assertEquals("3", applied.get("productId").getAsString());
        assertEquals("F", applied.get("gender").getAsString());
        String image = applied.get("idenImagePath").getAsString();
        // The image path carries a prefix before its first '/'. For example, "x/abc.jpg" gives
        // "abc.jpg", which must be stored under insuranceproductdoc.
        assertTrue(image, backend.DepositsLoansArea.documentStored("insuranceproductdoc", image.substring(image.indexOf('/') + 1)));

        // The success dialog leads to the payment to the insurer's utility account (for this product).
        Dialog success = AppTestSupport.dialog();
        // popupBtn2 on the success dialog is the button that leads on to the payment.
        success.findViewById(R.id.popupBtn2).performClick();
        Intent payment = AppTestSupport.nextStarted(cover);
        assertEquals(51, payment.getIntExtra("utility_merchant_id", 0));
        assertEquals(3, payment.getIntExtra("insu_productId", 0));
        // The utility account number handed to the payment must be the one in the applied record.
        assertEquals(applied.get("utilityAccountNo").getAsString(), payment.getStringExtra("util_ac_no"));
        com.dorbetor.mobile.ui.merchant.ActPaymentUpper pay = Robolectric.buildActivity(com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class,
                payment).setup().get();
        // Drives the payment's summary and PIN screens; the resulting intent is read next.
        AppTestSupport.payThroughSummaryAndPin(pay, null);
        Intent done = AppTestSupport.nextStarted(pay);
        done = done.getComponent() == null ? AppTestSupport.nextStarted(pay) : done; // after its permission request
        assertEquals(com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp.class.getName(), done.getComponent().getClassName());
        assertEquals("A", backend.DepositsLoansArea.policies.get(0).get("status").getAsString()); // the policy is in force
    }

    /** The phone turns while the customer's details are looked up, and the lookup fails: the turned form says why. */
    @Test
    public void aLookupFailingAfterThePhoneTurnsShowsOnTheTurnedForm() {
        // The latch holds back the lookup's reply until the form has been recreated, so the
        // failure arrives after the turn.
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        backend.StubBackend.start().route("GET", "/customer-lookup/*", req -> {
            // The wait is bounded at 10 seconds, so the backend's handler cannot block forever if
            // countDown is never reached.
            answer.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return backend.StubBackend.Reply.ok(com.google.gson.JsonParser.parseString(
                    "{\"responseCode\":\"999\",\"responseObject\":{\"errorCode\":\"500\",\"errorMessage\":\"Customer details unavailable\"}}"));
        });
        try {
            newCover().recreate();
        } finally {
            // Releasing in finally frees the held reply even when newCover or recreate throws.
            answer.countDown();
        }
        Dialog shown = AppTestSupport.dialog();
        assertNotNull(shown);
        // The error message must be shown in a dialog after the recreation, not lost with the old
        // activity.
        assertTrue(AppTestSupport.texts(shown.getWindow().getDecorView()).contains("Customer details unavailable"));
    }

    /** Taps a date field and picks the day in its date picker. */
    private static void pickDate(Activity activity, int field, java.time.LocalDate day) {
        activity.findViewById(field).performClick();
        // The cast assumes the field's click opened a DatePickerDialog as the latest dialog.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so a LocalDate month of 7 is passed as 6.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNumberThatIsNoNicIsRefusedUnlessItIsAPassport() {
        Activity cover = newCover();
        android.widget.EditText idNo = cover.findViewById(R.id.etIdDocNum);
        assertTrue(AppTestSupport.waitFor(() -> idNo.getText().length() > 0));
        // Five digits fit no NIC format, so the error dialog shows and step 2 is never built.
        idNo.setText("12345");
        cover.findViewById(R.id.btnNext).performClick();
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(cover.getString(R.string.error_invalid_nic)));
        assertNull(cover.findViewById(R.id.etInsurerFullName));
        // With Passport chosen, the same field accepts a value that is not a NIC.
        com.dorbetor.mobile.UserTaps.tap(cover, R.id.rbPassport);
        idNo.setText("N1234567");
        cover.findViewById(R.id.btnNext).performClick();
        assertTrue(AppTestSupport.waitFor(() -> cover.findViewById(R.id.etInsurerFullName) != null));
    }

    @Test
    public void withoutABankAccountItAsksToAddOne() {
        // Without the flags newCover sets, Buy shows the no-associated-accounts dialog and starts
        // nothing.
        Activity intro = intro();
        intro.findViewById(R.id.btnBuy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains(intro.getString(R.string.no_associated_accounts)));
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    /** At a phone's size, a camera's NIC photo pushes Next below the screen; the step scrolls to it and goes on. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aFullSizeNicPhotoLeavesNextWithinReach() throws Exception {
        AppTestSupport.forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity cover = newCover();
        android.widget.EditText idNo = cover.findViewById(R.id.etIdDocNum);
        android.widget.ImageView shown = cover.findViewById(R.id.iv_insu_nic_photo);
        // The NIC photo on record shows; the customer retakes it with the camera.
        assertTrue(AppTestSupport.waitFor(() -> idNo.getText().length() > 0 && com.dorbetor.mobile.UserTaps.laidOut(cover) && shown.getDrawable() != null
                && cover.findViewById(R.id.iv_insu_nic_retake).isShown()));
        // The back mark stands above the step's form.
        android.view.View back = cover.findViewById(R.id.ivActionBarLeft);
        // The back icon's bottom is passed as the message, so a failure shows where it sat.
        assertTrue(back.getBottom() + "", back.isShown() && back.getBottom() <= cover.findViewById(R.id.container_insurance).getTop());
        com.dorbetor.mobile.UserTaps.tap(cover, R.id.iv_insu_nic_retake);
        AppTestSupport.cameraTakes(cover, 1600, 1200);
        // A height of at least 1200 shows that the image view grew to the 1600 x 1200 photo.
        assertTrue(AppTestSupport.waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(cover) && shown.getHeight() >= 1200));
        // A finger swipes the step up until Next shows, then taps it.
        android.view.View next = cover.findViewById(R.id.btnNext);
        int[] at = new int[2];
        next.getLocationInWindow(at);
        // Swipes up at most six times while Next is unmeasured or its bottom (window y plus
        // height) passes 1920, the screen height that 640dp at xxhdpi gives. For example, a y of
        // 1850 with a height of 150 ends at 2000, so another swipe follows.
        for (int swipe = 0; swipe < 6 && (next.getHeight() == 0 || at[1] + next.getHeight() > 1920); swipe++) {
            com.dorbetor.mobile.UserTaps.swipeUp(cover.findViewById(R.id.uiInsuranceNewStp1));
            next.getLocationInWindow(at);
        }
        // Tapped through UserTaps after scrolling, so the tap lands where Next now sits on screen.
        com.dorbetor.mobile.UserTaps.tap(cover, R.id.btnNext);
        assertTrue(AppTestSupport.waitFor(() -> cover.findViewById(R.id.etInsurerFullName) != null));
    }
}
