package com.dorbetor.mobile.ui.profile;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.HomeArea;

/** The profile shows the customer the backend holds; its e-mail is changed from there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        settings.setCustomer(new Gson().fromJson(HomeArea.customerJson(HomeArea.user("nimal")), Customer.class));
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void profileShowsTheCustomerAndChangesTheEmail() {
        Activity profile = open(ActProfile.class, new Intent());
        EditText email = profile.findViewById(R.id.etPassword);
        assertTrue(waitFor(() -> "nimal.perera@example.com".equals(email.getText().toString())));
        assertEquals("199012345678", ((EditText) profile.findViewById(R.id.etNic)).getText().toString());

        while (org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity() != null) {
            // the permission requests the screen made on opening
        }
        com.dorbetor.mobile.UserTaps.tap(profile, R.id.btnEmailEdit);
        Intent toEdit = nextStarted(profile);
        assertEquals(ActEditEmail.class.getName(), toEdit.getComponent().getClassName());
        Activity edit = open(ActEditEmail.class, toEdit);
        assertEquals("Email address", String.valueOf(((EditText) edit.findViewById(R.id.etPassword)).getHint()));
        ((EditText) edit.findViewById(R.id.etPassword)).setText("nimal@mail.example.org");
        com.dorbetor.mobile.UserTaps.tap(edit.findViewById(R.id.btnSave));
        Intent toOtp = nextStarted(edit);
        assertEquals("com.dorbetor.mobile.ui.questions.ActVerifyOTP", toOtp.getComponent().getClassName());
        assertEquals("email", toOtp.getStringExtra("verify"));
        assertEquals("nimal@mail.example.org", HomeArea.user("nimal").email);

        String code = HomeArea.sentEmailCode("nimal");
        Activity otp = Robolectric.buildActivity(com.dorbetor.mobile.ui.questions.ActVerifyOTP.class, toOtp).setup().get();
        AppTestSupport.typeCode(otp, code);
        assertTrue(waitFor(otp::isFinishing));
        assertEquals("Y", HomeArea.user("nimal").emailVerified);
    }

    @Test
    public void wrongEmailCodeIsRefused() {
        Activity edit = open(ActEditEmail.class, new Intent().putExtra("customer",
                new Gson().fromJson(HomeArea.customerJson(HomeArea.user("nimal")), Customer.class)));
        ((EditText) edit.findViewById(R.id.etPassword)).setText("nimal@mail.example.org");
        edit.findViewById(R.id.btnSave).performClick();
        Intent toOtp = nextStarted(edit);
        Activity otp = Robolectric.buildActivity(com.dorbetor.mobile.ui.questions.ActVerifyOTP.class, toOtp).setup().get();
        String wrong = HomeArea.sentEmailCode("nimal").equals("1111") ? "2222" : "1111";
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppTestSupport.typeCode(otp, wrong);
        android.app.Dialog[] shown = new android.app.Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != before
                && shown[0].isShowing() && shown[0].findViewById(R.id.tvMessage) != null));
        assertEquals("The code is not correct.", ((android.widget.TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("N", HomeArea.user("nimal").emailVerified);
        assertFalse(otp.isFinishing());
    }

    /** A signed-up customer taps Verify on the profile: a code is sent; a wrong one is refused, the sent one verifies and the profile marks it. */
    @Test
    public void verifyOnTheProfileSendsTheCodeThatVerifiesTheEmail() throws Exception {
        AppTestSupport.signedUpAndLoggedIn("0764441144", "Strong@123");
        org.robolectric.android.controller.ActivityController<ActProfile> screen = Robolectric.buildActivity(ActProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActProfile.class)).setup();
        Activity profile = screen.get();
        tapVerify(profile);
        Intent toOtp = nextStarted(profile);
        screen.pause(); // the code screen covers the profile
        assertEquals("email", toOtp.getStringExtra("verify"));
        String code = HomeArea.sentEmailCode("u0764441144");
        assertTrue(code != null);
        Activity otp = Robolectric.buildActivity(com.dorbetor.mobile.ui.questions.ActVerifyOTP.class, toOtp).setup().get();
        for (String typed : new String[] {code.equals("1111") ? "2222" : "1111", code}) {
            AppTestSupport.typeCode(otp, typed);
            android.app.Dialog[] shown = new android.app.Dialog[1];
            assertTrue(waitFor(() -> (shown[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                    && texts(shown[0].getWindow().getDecorView()).contains(typed == code ? "Your email address is verified." : "The code is not correct.")));
            com.dorbetor.mobile.UserTaps.tap(shown[0].getWindow().getDecorView(), R.id.popupBtn2); // Close
        }
        assertTrue(otp.isFinishing());
        assertEquals("Y", backend.OnboardingArea.record(backend.OnboardingArea.customerIdOf("u0764441144")).emailVerified);
        screen.resume(); // back on the profile, which shows the verified mark where Verify was
        android.widget.ImageView mark = profile.findViewById(R.id.emailVerified);
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(profile) && mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0
                && mark.getDrawable() != null && !profile.findViewById(R.id.emailVerify).isShown()));
    }

    /** Taps Verify on the profile once the profile came (its NIC shows): Verify shows from the start but sends a code only then. */
    private static void tapVerify(Activity profile) {
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(profile) && profile.findViewById(R.id.emailVerify).isShown()
                && "199512345678".equals(((EditText) profile.findViewById(R.id.etNic)).getText().toString())));
        while (org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity() != null) {
            // the permission requests the screen made on opening
        }
        com.dorbetor.mobile.UserTaps.tap(profile, R.id.emailVerify);
    }

    /** A customer with no e-mail on record taps Verify: told why; an e-mail saved through the pencil is then verified. */
    @Test
    public void verifyWithNoEmailSaysWhyThenThePencilsEmailIsVerified() throws Exception {
        AppTestSupport.send("POST", "v3/customer/registrationNew/init", "{\"mobileNo\":\"0764441155\"}");
        AppTestSupport.send("POST", "v3/customer/registrationNew/verifyOtp", "{\"mobileNo\":\"0764441155\",\"otp\":\""
                + backend.OnboardingArea.otpFor("0764441155") + "\"}");
        AppTestSupport.send("POST", "v3/customer/registrationNew/complete", "{\"mobileNo\":\"0764441155\",\"username\":\"sunil\","
                + "\"password\":\"Strong@123\",\"nic\":\"199512345678\",\"firstName\":\"Sunil\",\"lastName\":\"Silva\"}");
        nextStarted(com.dorbetor.mobile.v2.view.OnboardingTest.logIn("0764441155", "Strong@123")); // logged in: the screen it goes on to
        Activity profile = open(ActProfile.class, new Intent());
        tapVerify(profile);
        android.app.Dialog told = AppTestSupport.dialog();
        assertTrue(texts(told.getWindow().getDecorView()).contains("There is no e-mail address on your profile. Add one with the pencil first."));
        assertEquals(null, HomeArea.sentEmailCode("sunil"));
        com.dorbetor.mobile.UserTaps.tap(told.getWindow().getDecorView(), R.id.popupBtn2); // Close
        com.dorbetor.mobile.UserTaps.tap(profile, R.id.btnEmailEdit);
        Activity edit = open(ActEditEmail.class, nextStarted(profile));
        ((EditText) edit.findViewById(R.id.etPassword)).setText("sunil@example.com");
        com.dorbetor.mobile.UserTaps.tap(edit, R.id.btnSave);
        Activity otp = Robolectric.buildActivity(com.dorbetor.mobile.ui.questions.ActVerifyOTP.class, nextStarted(edit)).setup().get();
        String code = HomeArea.sentEmailCode("sunil");
        AppTestSupport.typeCode(otp, code);
        assertTrue(waitFor(() -> "Y".equals(backend.OnboardingArea.record(backend.OnboardingArea.customerIdOf("sunil")).emailVerified)));
    }

    /**
     * A foreign passport holder who signed up through the eKYC (their selfie and passport photo stored,
     * no NIC) adds their NIC on the profile and taps Update: the change is saved, and the profile
     * read again holds it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anEkycCustomersChangeIsSavedAndReadBack() throws Exception {
        ekycSignedUpAndLoggedIn();
        Activity profile = open(ActProfile.class, new Intent());
        EditText nic = profile.findViewById(R.id.etNic);
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(profile)
                && "N1234567".equals(((EditText) profile.findViewById(R.id.etPassport)).getText().toString()) && nic.isShown() && nic.isEnabled()));
        nic.setText("199012345678");
        updateAtThePhonesPosition(profile);

        Activity again = open(ActProfile.class, new Intent());
        EditText nicAgain = again.findViewById(R.id.etNic);
        assertTrue(waitFor(() -> "199012345678".equals(nicAgain.getText().toString()) && !nicAgain.isEnabled()));
        assertEquals("N1234567", ((EditText) again.findViewById(R.id.etPassport)).getText().toString());
    }

    /**
     * A customer signed up through the eKYC with their NIC (selfie and NIC photo stored, no passport) adds
     * their passport number on the profile and taps Update: the change is saved, and the profile read again holds it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPassportAddedWhereNoneIsHeldIsSaved() throws Exception {
        ekycSignedUpAndLoggedIn("\"nic\":\"199012345678\",\"nationality\":\"LKA\"", "NIC");
        Activity profile = open(ActProfile.class, new Intent());
        EditText passport = profile.findViewById(R.id.etPassport);
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(profile)
                && "199012345678".equals(((EditText) profile.findViewById(R.id.etNic)).getText().toString()) && passport.isShown() && passport.isEnabled()));
        passport.setText("N7654321");
        updateAtThePhonesPosition(profile);

        Activity again = open(ActProfile.class, new Intent());
        EditText passportAgain = again.findViewById(R.id.etPassport);
        assertTrue(waitFor(() -> "N7654321".equals(passportAgain.getText().toString()) && !passportAgain.isEnabled()));
    }

    /**
     * An eKYC customer saves a new e-mail address through the pencil: the code screen follows, and the
     * profile read again shows the address, to be verified (Verify shows where the tick was not); the
     * code sent to it, typed on the code screen, verifies it: the profile read again shows the tick.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anEkycCustomersNewEmailIsKeptToBeVerified() throws Exception {
        ekycSignedUpAndLoggedIn();
        Activity profile = open(ActProfile.class, new Intent());
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(profile)
                && "ravi@example.com".equals(((EditText) profile.findViewById(R.id.etPassword)).getText().toString())));
        while (org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity() != null) {
            // the permission requests the screen made on opening
        }
        com.dorbetor.mobile.UserTaps.tap(profile, R.id.btnEmailEdit);
        Activity edit = open(ActEditEmail.class, nextStarted(profile));
        ((EditText) edit.findViewById(R.id.etPassword)).setText("ravi.sharma@example.org");
        com.dorbetor.mobile.UserTaps.tap(edit, R.id.btnSave);
        Intent toOtp = nextStarted(edit);
        assertTrue(toOtp != null && "com.dorbetor.mobile.ui.questions.ActVerifyOTP".equals(toOtp.getComponent().getClassName()));

        Activity again = open(ActProfile.class, new Intent());
        EditText emailAgain = again.findViewById(R.id.etPassword);
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(again) && "ravi.sharma@example.org".equals(emailAgain.getText().toString())
                && again.findViewById(R.id.emailVerify).isShown() && !again.findViewById(R.id.emailVerified).isShown()));

        Activity otp = Robolectric.buildActivity(com.dorbetor.mobile.ui.questions.ActVerifyOTP.class, toOtp).setup().get();
        AppTestSupport.typeCode(otp, HomeArea.sentEmailCode("ravi")); // the code sent to the new address
        android.app.Dialog[] shown = new android.app.Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && texts(shown[0].getWindow().getDecorView()).contains("Your email address is verified.")));
        com.dorbetor.mobile.UserTaps.tap(shown[0].getWindow().getDecorView(), R.id.popupBtn2); // Continue
        assertTrue(otp.isFinishing());
        Activity verified = open(ActProfile.class, new Intent());
        android.widget.ImageView mark = verified.findViewById(R.id.emailVerified);
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(verified)
                && "ravi.sharma@example.org".equals(((EditText) verified.findViewById(R.id.etPassword)).getText().toString())
                && mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0 && mark.getDrawable() != null
                && !verified.findViewById(R.id.emailVerify).isShown()));
    }

    /** A passport holder signed up through the eKYC (selfie and passport photo stored, no NIC), logged in and on to their new PIN. */
    private static void ekycSignedUpAndLoggedIn() throws Exception {
        ekycSignedUpAndLoggedIn("\"nic\":\"\",\"passport\":\"N1234567\",\"nationality\":\"FPP\"", "PP");
    }

    /** A customer signed up through the eKYC with these identity fields and document (selfie and document photo stored), logged in and on to their new PIN. */
    private static void ekycSignedUpAndLoggedIn(String identity, String docType) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the eKYC sign-up as the app sends it: the account (with the phone's position), the code, the photos, the details
        AppTestSupport.send("POST", "v3/registration", "{\"username\":\"ravi\",\"mobileNo\":\"0764441188\",\"email\":\"ravi@example.com\","
                + "\"password\":\"Strong@123\",\"platform\":\"Android\",\"latitude\":\"6.9271\",\"longitude\":\"79.8612\"}");
        AppTestSupport.send("POST", "v3/registration/verify", "{\"userName\":\"ravi\",\"verificationCode\":\"1188\"}");
        String selfie = com.dorbetor.mobile.ui.ekyc.ScannedIdPreviewTest.upload(app, "ravi_frimage.jpg", "selfie");
        String passport = com.dorbetor.mobile.ui.ekyc.ScannedIdPreviewTest.upload(app, "ravi_scanid.jpg", "passport page");
        AppTestSupport.send("POST", "v3/ekyc/registration", "{\"title\":\"Mr\",\"givenName\":\"Ravi Kumar\",\"lastName\":\"Sharma\","
                + "\"preferredName\":\"Ravi\"," + identity + ",\"dateOfBirth\":\"1990-04-12\","
                + "\"gender\":\"M\",\"address\":\"12 Lake Road\",\"district\":\"Colombo\",\"ekycDocType\":\"" + docType + "\",\"kycImagePath\":\"" + selfie
                + "\",\"nicImagePath\":\"" + passport + "\"}");
        Activity login = com.dorbetor.mobile.v2.view.OnboardingTest.logIn("0764441188", "Strong@123"); // then on to their new PIN
        assertTrue(waitFor(() -> { Intent next = org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("ActPin"); }));
    }

    /**
     * Update on the profile as the customer gives it: location allowed and on, the form swiped up to
     * Update (below the two photos), a tap on it, and the phone's position, which Update waits for.
     * The profile was updated.
     */
    private static void updateAtThePhonesPosition(Activity profile) {
        updateAtThePhonesPosition(profile, "Your profile was updated.");
    }

    /** Update as above, answered with this message; the message shown. */
    private static android.app.Dialog updateAtThePhonesPosition(Activity profile, String answer) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        com.dorbetor.mobile.UserTaps.swipeUp((android.view.View) profile.findViewById(R.id.btnUpdate).getParent().getParent()); // the form's scroll
        com.dorbetor.mobile.UserTaps.tap(profile, R.id.btnUpdate);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(6.9271);
        here.setLongitude(79.8612);
        org.robolectric.Shadows.shadowOf(locations).simulateLocation(here);
        android.app.Dialog shown = AppTestSupport.dialog();
        assertTrue(shown != null && texts(shown.getWindow().getDecorView()).contains(answer));
        return shown;
    }

    /**
     * A customer who signed up has no NIC/passport or identification photo: on the profile they add
     * their passport number and tap Update, which is refused for want of the photos; on the same screen
     * they take both photos (a tap on each box starts the camera) and tap Update again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSignedUpCustomerTakesBothPhotosAndTheChangeIsSaved() throws Exception {
        AppTestSupport.signedUpAndLoggedIn("0764441199", "Strong@123");
        AppTestSupport.forgetFileProviderRoots(); // the screen hands the camera its file through FileProvider
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity profile = open(ActProfile.class, new Intent());
        EditText passport = profile.findViewById(R.id.etPassport);
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(profile)
                && "199512345678".equals(((EditText) profile.findViewById(R.id.etNic)).getText().toString()) && passport.isEnabled()));
        passport.setText("N7654321");
        android.app.Dialog refused = updateAtThePhonesPosition(profile, "Please add photos of your NIC or passport");
        com.dorbetor.mobile.UserTaps.tap(refused.getWindow().getDecorView(), R.id.popupBtn2); // Close
        for (int box : new int[] {R.id.nic_pp, R.id.kyc}) {
            android.widget.ImageView photo = profile.findViewById(box);
            com.dorbetor.mobile.UserTaps.tap(profile, box);
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, AppTestSupport.cameraTakes(profile, 1600, 1200).getAction());
            assertTrue(waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        }
        updateAtThePhonesPosition(profile);

        Activity again = open(ActProfile.class, new Intent());
        EditText passportAgain = again.findViewById(R.id.etPassport);
        assertTrue(waitFor(() -> "N7654321".equals(passportAgain.getText().toString()) && !passportAgain.isEnabled()));
        com.google.gson.JsonObject held = backend.OnboardingArea.profile(backend.OnboardingArea.customerIdOf("u0764441199"));
        assertTrue(held.get("nicImagePath").getAsString().startsWith("customernic/") && held.get("kycImagePath").getAsString().startsWith("customerkyc/"));
    }

    @Test
    public void invalidEmailCannotBeSaved() {
        Activity edit = open(ActEditEmail.class, new Intent().putExtra("customer",
                new Gson().fromJson(HomeArea.customerJson(HomeArea.user("nimal")), Customer.class)));
        ((EditText) edit.findViewById(R.id.etPassword)).setText("nimal@");
        assertFalse(edit.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void pinkThemeIsApplied() {
        Activity theme = open(ActChangeTheme.class, new Intent());
        theme.findViewById(R.id.ivPink).performClick();
        theme.findViewById(R.id.btnApplyNow).performClick();
        assertTrue(theme.isFinishing());
        assertEquals("pink", new Settings(RuntimeEnvironment.getApplication()).getThemeName());
    }
}
