/*
 * Drives the last eKYC screen, the profile details, against a stub backend. It checks three cases:
 * a verified new user is registered and sent to login, a signed-in customer's resubmission after a
 * rejection is taken, and an unverified user is refused. setUp points the app at a freshly reset
 * backend and writes the static fields of ActEkycCommon by reflection, among them the request
 * object every test then reads. Each test puts the backend into the state it needs, sets the
 * uploaded image paths on that shared request, then calls fillProfile and checks the popup, the
 * next screen or the stored data.
 */
package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ekyc.RegCompleteRequest;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.StubBackend;
import backend.V2BankEkycArea;

/**
 * Submitting the eKYC details of a new user, which completes the registration and leads to login.
 */
@RunWith(RobolectricTestRunner.class)
public class EkycSubmissionTest {

    private StubBackend backend;
    private Application app;
    /**
     * The same instance is written into ActEkycCommon.regCompleteRequest, so image paths set here
     * reach the screens, and what the screens store in it can be asserted here.
     */
    private final RegCompleteRequest flow = new RegCompleteRequest();

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        // reset follows start so each test begins from the backend's initial state, whatever users
        // or records another test created.
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // Without this the app's requests would not reach the stub.
        new Settings(app).setBaseUrl(backend.baseUrl());
        // The class is loaded by name and its fields are written by reflection. They are static,
        // so values from one test stay in place for the next unless they are written again here.
        Class<?> common = Class.forName("com.dorbetor.mobile.ui.ekyc.ActEkycCommon");
        // Each pair is a field name and the String written to it; redirectedFrom is empty for the
        // ordinary registration path.
        for (String[] field : new String[][]{{"redirectedFrom", ""}, {"profilePicPath", "N"}}) {
            set(common, field[0], field[1]);
        }
        set(common, "regCompleteRequest", flow);
    }

    /**
     * Writes a static field: set(null, …) needs a static field, and a wrong name throws
     * NoSuchFieldException, which fails the test.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Fills every field of ActUserProfileDetails and presses submit, returning the screen so the
     * caller can check what followed.
     */
    private Activity fillProfile() {
        Activity screen = RegistrationTest.open("ActUserProfileDetails", new Intent());
        ((Spinner) screen.findViewById(R.id.spnTitle)).setSelection(0);
        ((EditText) screen.findViewById(R.id.etFullName)).setText("perera");
        ((EditText) screen.findViewById(R.id.etMobileNo)).setText("nimal kumara");
        // The preferred name is typed, cleared with the screen's remove control, checked to be
        // empty, then typed again, so the clear control is exercised before submitting.
        EditText preferred = screen.findViewById(R.id.etPreferredName);
        preferred.setText("nimall");
        com.dorbetor.mobile.UserTaps.tap(screen.getWindow().getDecorView(), R.id.remPreferredName); // the slip cleared
        assertEquals("", preferred.getText().toString());
        preferred.setText("nimal");
        ((TextView) screen.findViewById(R.id.tvDoB)).setText("1990-04-12");
        ((RadioButton) screen.findViewById(R.id.rbMale)).setChecked(true);
        ((EditText) screen.findViewById(R.id.etAddressLine1)).setText("12 Lake Road");
        ((EditText) screen.findViewById(R.id.etAddressLine2)).setText("Kandy");
        ((Spinner) screen.findViewById(R.id.spnDistrict)).setSelection(3);
        // The result of the submission is not awaited here; callers wait for the popup or the next
        // screen.
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    @Test
    public void verifiedUserIsRegisteredAndSentToLogin() throws Exception {
        // Registering and then verifying the code on the backend leaves the user verified;
        // unverifiedUserIsNotRegistered makes only the first call.
        AppTestSupport.send("POST", "v3/registration", "{\"username\":\"nimal01\",\"mobileNo\":\"0771234567\"}");
        AppTestSupport.send("POST", "v3/registration/verify", "{\"userName\":\"nimal01\",\"verificationCode\":\"4567\"}");
        // The earlier steps uploaded the selfie and the document.
        flow.setKycImagePath(ScannedIdPreviewTest.upload(app, "nimal01_frimage.jpg", "selfie"));
        // upload stores each content under its key and returns the path the backend reports, which
        // the screen sends with the profile.
        flow.setNicImagePath(ScannedIdPreviewTest.upload(app, "nimal01_scanid.jpg", "front of the card"));

        Activity screen = fillProfile();

        assertEquals(screen.getString(R.string.register_complete), RegistrationTest.popupTitle());
        // Acknowledging the success popup is what makes the screen start the login screen.
        RegistrationTest.popup().findViewById(R.id.popupBtn2).performClick();
        Intent next = RegistrationTest.nextScreen(screen);
        assertEquals("com.dorbetor.mobile.v2.view.ActLoginNew", next.getComponent().getClassName());
        assertEquals("nimal01", next.getStringExtra("reg_username"));
        // The request ends up holding the given name word by word in capitals.
        assertEquals("Nimal Kumara", flow.getGivenName());
    }

    @Test
    public void aSignedInCustomersResubmissionIsTaken() throws Exception {
        Settings settings = new Settings(app);
        settings.setCustomerId(1001);
        settings.setAccessToken("token-1001");
        // Gives customer 1001, signed in through the Settings above, a rejected eKYC record on the
        // stub.
        V2BankEkycArea.rejectEkyc("1001", "USER_IMAGE_NOT_CLEAR", "Your selfie is not clear");
        // as the rejection's flow from a refused payment left them
        Class<?> common = Class.forName("com.dorbetor.mobile.ui.ekyc.ActEkycCommon");
        set(common, "redirectedFrom", "payment");
        set(common, "userStatus", "reject");
        flow.setKycImagePath(ScannedIdPreviewTest.upload(app, "nimal_frimage.jpg", "selfie"));
        flow.setNicImagePath(ScannedIdPreviewTest.upload(app, "nimal_scanid.jpg", "front of the card"));

        Activity screen = fillProfile();

        // The resubmission finishes later, so the test polls until the success message shows.
        RegistrationTest.waitFor(() -> screen.getString(R.string.ekyc_resubmit_success).equals(RegistrationTest.popupMessage()));
        assertEquals("RS", V2BankEkycArea.ekycOf("1001").get("ekycStatus").getAsString());
        // The customer kept in Settings has the same text as the preferred name typed in
        // fillProfile.
        assertEquals("nimal", new Settings(app).getCustomer().getUsername());
    }

    @Test
    public void unverifiedUserIsNotRegistered() throws Exception {
        // Registered but never verified, so submitting the profile brings the refusal message
        // below.
        AppTestSupport.send("POST", "v3/registration", "{\"username\":\"kamal02\",\"mobileNo\":\"0771234567\"}");

        fillProfile();

        RegistrationTest.waitFor(() -> "Please verify your mobile number first".equals(RegistrationTest.popupMessage()));
    }
}
