/*
 * Robolectric tests of the password change screen run against a reset stub backend. setUp points
 * the app at the backend and logs in nimal as customer 1001. changePassword fills the three
 * fields, taps update and polls until a new message dialog appears. Each test then reads the
 * stored password from HomeArea to see whether it changed.
 */
package com.dorbetor.mobile.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.HomeArea;
import backend.StubBackend;

/**
 * A logged-in customer changes the password from the profile settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * The screen is loaded by name through Class.forName, so it is held as a string rather than a
     * class literal.
     */
    private static final String SCREEN = "com.dorbetor.mobile.ui.profile.ActChangePwd";


    @Before
    public void setUp() {
        // reset clears state left by earlier tests, such as a password already changed.
        StubBackend backend = StubBackend.start();
        backend.reset();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Points the app's requests at the stub's address.
        settings.setBaseUrl(backend.baseUrl());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
    }

    private static Dialog changePassword(String oldPassword, String newPassword) throws Exception {
        Class<? extends Activity> screen = Class.forName(SCREEN).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        ((EditText) activity.findViewById(R.id.etOldPassword)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.etConfPassword)).setText(newPassword);
        // Captured before the tap so a dialog already showing is not mistaken for the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(activity.findViewById(R.id.btnUpdatePwd));
        // Polls for up to 10 seconds: each pass runs queued main-looper work, then sleeps 20 ms so
        // background network work can finish.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a new, showing dialog that has a tvMessage view counts as the answer.
            if (dialog != null && dialog != before && dialog.isShowing() && dialog.findViewById(R.id.tvMessage) != null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message shown");
    }

    @Test
    public void changesThePassword() throws Exception {
        // The returned dialog is ignored; success is read from the backend's user record.
        changePassword("Secret#123", "Newer#Pass9");
        assertEquals("Newer#Pass9", HomeArea.user("nimal").password);
    }

    @Test
    public void wrongCurrentPasswordKeepsTheOldOne() throws Exception {
        Dialog dialog = changePassword("Wrong#123", "Newer#Pass9");
        assertEquals("The current password is wrong.", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // The seeded password must stay in place after the change is refused.
        assertEquals("Secret#123", HomeArea.user("nimal").password);
    }
}
