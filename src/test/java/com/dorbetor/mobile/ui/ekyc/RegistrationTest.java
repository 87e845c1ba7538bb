/*
 * Tests the account-details and mobile-verification screens against a stub backend. It also holds
 * static helpers that the other eKYC tests use: open, waitFor, the popup readers and nextScreen.
 * open builds a screen by its simple class name. waitFor pumps the main looper until a condition
 * holds. The popup readers read the app's dialog. nextScreen finds the next activity started by
 * component. setUp resets the backend, points the app at it and grants location permissions. Each
 * test fills a screen and presses its button, then polls for the popup or the next intent, because
 * backend replies can arrive after the click returns.
 */
package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.StubBackend;

/**
 * Registering a new user (account details, then the mobile verification code).
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private StubBackend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        new Settings(app).setBaseUrl(backend.baseUrl());
        // Granted before any screen opens, so a location check on these screens finds them allowed
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The screen name is a simple class name in the ekyc package. A missing class becomes an
     * AssertionError carrying the cause, and asSubclass throws if the class is not an Activity.
     */
    static Activity open(String screen, Intent extras) {
        Class<? extends Activity> type;
        try {
            type = Class.forName("com.dorbetor.mobile.ui.ekyc." + screen).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        // setup() takes the activity through create, start and resume, so its views can be filled
        // right away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each round idles the main looper first, so posted callbacks have run, then checks and sleeps
     * 20 ms to let other threads progress. After 500 rounds, about 10 seconds of sleep, it fails
     * with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The app's popup on top (not the progress indicator), or null. */
    static Dialog popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only if it is showing and has a tvMessage view, which leaves out the
        // progress indicator.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvMessage) != null ? dialog : null;
    }

    /** The title of the app's popup on top, waiting for one (null when none showed). */
    static String popupTitle() {
        // The popup is read again after the wait, so if none shows or it has no title the result
        // is null, not an exception.
        com.dorbetor.mobile.AppTestSupport.waitFor(() -> popup() != null);
        Dialog dialog = popup();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tvTitle);
        return title == null ? null : title.getText().toString();
    }

    static String popupMessage() {
        Dialog dialog = popup();
        // tvMessage is known to exist here, because popup only returns dialogs that have it.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    /** The screen opened next, other than the system location settings. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so this drains the queue. Intents
        // without a component, such as the location settings, are skipped, and a second call does
        // not see an intent the first one returned.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private void registerOnBackend(String username, String mobile) throws Exception {
        // The JSON is built by joining strings, so the values must not contain quotes or
        // backslashes.
        AppTestSupport.send("POST", "v3/registration", "{\"username\":\"" + username + "\",\"mobileNo\":\"" + mobile + "\"}");
    }

    /**
     * Both password fields get the same value, so only the fields under test can stop the screen.
     */
    private Activity fillAccountDetails(String username, String mobile) {
        Activity screen = open("ActUserAccountDetails", new Intent());
        ((EditText) screen.findViewById(R.id.etMobileNo)).setText(mobile);
        ((EditText) screen.findViewById(R.id.etEmail)).setText("Nimal@Example.com");
        ((EditText) screen.findViewById(R.id.etUsername)).setText(username);
        ((EditText) screen.findViewById(R.id.etPassword)).setText("secret123");
        ((EditText) screen.findViewById(R.id.etConfPassword)).setText("secret123");
        screen.findViewById(R.id.btnNext).performClick();
        return screen;
    }

    @Test
    public void newUserGoesOnToMobileVerification() throws Exception {
        // "secret123" gives weak and "Secret12!" gives strong; the label follows each edit of the
        // password field.
        Activity screen = fillAccountDetails("nimal01", "0771234567");
        // letters of one case and digits
        assertEquals(app.getString(R.string.weak), ((TextView) screen.findViewById(R.id.tvStrength)).getText().toString());
        ((EditText) screen.findViewById(R.id.etPassword)).setText("Secret12!"); // both cases, digits and a symbol
        assertEquals(app.getString(R.string.strong), ((TextView) screen.findViewById(R.id.tvStrength)).getText().toString());

        // A one-element array lets the lambda keep the intent it found, since a local it captures
        // must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextScreen(screen)) != null);
        assertEquals("com.dorbetor.mobile.ui.ekyc.ActMobileVerify", next[0].getComponent().getClassName());
        assertEquals("nimal01", next[0].getStringExtra("username"));
    }

    @Test
    public void takenUsernameIsRefused() throws Exception {
        // Taken earlier with a different mobile number, so only the username clashes.
        registerOnBackend("nimal01", "0779999999");

        Activity screen = fillAccountDetails("nimal01", "0771234567");

        waitFor(() -> app.getString(R.string.error_exist_username).equals(popupMessage()));
        // No screen is started after the refusal.
        assertEquals(null, nextScreen(screen));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void mobileNumberWithADigitTooManyIsRefused() throws Exception {
        // Eleven digits are refused on the screen itself: an error on the field and no next
        // screen.
        Activity screen = fillAccountDetails("nimal01", "07712345678");

        EditText mobile = screen.findViewById(R.id.etMobileNo);
        assertEquals(app.getString(R.string.please_enter_valid_mobile_no), String.valueOf(mobile.getError()));
        assertEquals(null, nextScreen(screen));
    }

    /**
     * One digit goes into each box, so code needs at least four characters or substring throws. No
     * button is pressed: the tests rely on the screen acting on the typed digits.
     */
    private Activity typeCode(String username, String code) {
        Activity screen = open("ActMobileVerify", new Intent().putExtra("username", username)
                .putExtra("userstatus", "new").putExtra("redirectedFrom", ""));
        int[] digits = {R.id.etDigit1, R.id.etDigit2, R.id.etDigit3, R.id.etDigit4};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(digits[i])).setText(code.substring(i, i + 1));
        }
        return screen;
    }

    @Test
    public void rightCodeOpensTheFaceGuide() throws Exception {
        registerOnBackend("kamal02", "0771234567");

        Activity screen = typeCode("kamal02", "4567");

        waitFor(() -> popup() != null);
        // The second popup button continues to the face guide, which gets the username as an
        // extra.
        popup().findViewById(R.id.popupBtn2).performClick();
        Intent next = nextScreen(screen);
        assertEquals("com.dorbetor.mobile.ui.ekyc.ActFRGuide", next.getComponent().getClassName());
        assertEquals("kamal02", next.getStringExtra("username"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        registerOnBackend("kamal02", "0771234567");

        Activity screen = typeCode("kamal02", "1111");

        waitFor(() -> "The verification code is not valid".equals(popupMessage()));
        // The screen stays open after the refusal.
        assertFalse(screen.isFinishing());
    }
}
