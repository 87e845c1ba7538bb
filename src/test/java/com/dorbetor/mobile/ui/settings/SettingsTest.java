/*
 * Drives the PIN and settings activities under Robolectric one screen at a time. Each test builds
 * an activity, clicks its views, reads the intent that activity started through nextStarted, and
 * builds the next screen from that intent. A result from the PIN pad is passed back to the calling
 * screen by hand with receiveResult. setUp stores an access token, customer id and user name in
 * Settings before every test. pinIs adds a stored PIN for tests that begin past PIN creation.
 * Failed attempts, PIN state and the hidden balance are read back through the same Settings
 * object.
 */
package com.dorbetor.mobile.ui.settings;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.profile.ActChangePwd;
import com.dorbetor.mobile.ui.profile.ActPinSettings;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.AccountHelper;

/** The settings screens: PIN set-up and change, the PIN gate on settings, privacy and terms. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Shared by every test, and read after a screen acts to check what it wrote, such as failed
     * attempts, the PIN flag or the hidden balance.
     */
    private Settings settings;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
    }

    /**
     * Builds the screen through create, start and resume with the intent pointed at that class, so
     * an intent captured from another screen can be reused as it is. setClass replaces any
     * component the intent already names.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Taps the digits of a PIN on the PIN pad. */
    private static void type(Activity pin, String digits) {
        // Index i holds the button for digit i, so a digit is looked up as keys[c - '0']: '7'
        // gives index 7, the seven key. Any non-digit character falls outside 0 to 9 and throws.
        int[] keys = {R.id.button_security_0, R.id.button_security_1, R.id.button_security_2, R.id.button_security_3,
                R.id.button_security_4, R.id.button_security_5, R.id.button_security_6, R.id.button_security_7,
                R.id.button_security_8, R.id.button_security_9};
        for (char c : digits.toCharArray()) {
            pin.findViewById(keys[c - '0']).performClick();
        }
        AppTestSupport.waitFor(() -> true);
    }

    /**
     * Puts a PIN straight into the account store as user data under picode, on an account for the
     * user name set in setUp. It then marks the PIN set in Settings, so a test starts with a PIN
     * in place without the creation flow.
     */
    private void pinIs(String pin) {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("nimal", "com.loits");
        am.addAccountExplicitly(account, null, null);
        am.setUserData(account, "picode", pin);
        settings.markPinSet();
    }

    @Test
    public void pinIsCreatedAndThenChangedFromPinSettings() {
        // Opened with security_type 100, the pad takes the same four digits twice. It then
        // finishes with RESULT_OK, with the PIN stored and the PIN flag set.
        Activity create = open(ActPin.class, new Intent().putExtra("security_type", 100));
        type(create, "1234");
        type(create, "1234");
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals("1234", AccountHelper.getPiCode(create));
        assertTrue(settings.isPinEnabled());

        Activity pinSettings = open(ActPinSettings.class, new Intent());
        assertEquals("Change PIN\n", AppTestSupport.texts(pinSettings.findViewById(R.id.lytUpdatePin)));
        pinSettings.findViewById(R.id.lytUpdatePin).performClick();
        // The Change PIN row starts the pad with security_type 105, and the test builds that pad
        // from the captured intent.
        Intent toPin = nextStarted(pinSettings);
        assertEquals(105, toPin.getIntExtra("security_type", 0));
        Activity change = open(ActPin.class, toPin);
        // The current PIN comes first, then the new PIN twice. Only after the third entry does the
        // pad finish, with 5678 stored.
        type(change, "1234");
        type(change, "5678");
        type(change, "5678");
        assertTrue(change.isFinishing());
        assertEquals("5678", AccountHelper.getPiCode(change));
    }

    @Test
    public void changePasswordFromSettingsAsksForThePinFirst() {
        pinIs("2468");
        Activity screen = open(ActSettings.class, new Intent());
        // Every label on the settings screen must be non-empty, so a missing string fails here.
        for (int button : new int[] {R.id.btn_reset_pin, R.id.btn_update_pin, R.id.btn_pin_settings_click, R.id.btn_privacy_settings,
                R.id.btn_notification_settings, R.id.btn_application_settings_click, R.id.btn_my_profile_settings}) {
            assertTrue(((TextView) screen.findViewById(button)).getText().length() > 0);
        }
        assertEquals("Change password", ((TextView) screen.findViewById(R.id.btn_change_pass_word)).getText().toString());
        // With a PIN set, this tap starts the PIN pad rather than the password screen.
        screen.findViewById(R.id.btn_change_pass_word).performClick();
        Intent toPin = nextStarted(screen);
        assertEquals(ActPin.class.getName(), toPin.getComponent().getClassName());
        Activity pin = open(ActPin.class, toPin);
        type(pin, "2468");
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        // The pad's result is handed back by hand, and on RESULT_OK the settings screen goes on to
        // ActChangePwd.
        shadowOf(screen).receiveResult(toPin, Activity.RESULT_OK, null);
        assertEquals(ActChangePwd.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** Transaction settings open once the PIN is given. */
    @Test
    public void transactionSettingsOpenAfterThePin() {
        pinIs("2468");
        Activity screen = open(ActSettings.class, new Intent());
        com.dorbetor.mobile.UserTaps.tap(screen.getWindow().getDecorView(), R.id.btn_transaction_settings_click);
        Intent toPin = nextStarted(screen);
        Activity pin = open(ActPin.class, toPin);
        type(pin, "2468");
        // Forwards the code the pad really set, so the test fails if the right PIN did not give
        // RESULT_OK.
        shadowOf(screen).receiveResult(toPin, shadowOf(pin).getResultCode(), null);
        Intent next = nextStarted(screen);
        assertEquals(ActApplicationTransactionSettings.class.getName(), next.getComponent().getClassName());
        // The route to these settings must carry transaction in the type extra.
        assertEquals("transaction", next.getStringExtra("type"));
        // Built from that intent, the screen stays open.
        assertFalse(open(ActApplicationTransactionSettings.class, next).isFinishing());
    }

    @Test
    public void wrongPinIsRefusedWithTheAttemptsLeft() {
        pinIs("2468");
        // Kept so the wait below can tell a new dialog from one left over from earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity pin = open(ActPin.class, new Intent().putExtra("security_type", 104));
        type(pin, "1111");
        // A one-slot array lets the lambda record the dialog it found, since a lambda cannot
        // assign a local variable.
        Dialog[] shown = new Dialog[1];
        assertTrue(AppTestSupport.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before
                && shown[0].findViewById(R.id.tvMessage) != null));
        Dialog dialog = shown[0];
        assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString()
                .startsWith(pin.getString(R.string.pin_mismatch)));
        assertFalse(pin.isFinishing());
        // One wrong entry counts one failed attempt and leaves the pad open for another try.
        assertEquals(1, settings.getFailedAttempts());
    }

    /** Digits typed before the PIN pad went to the background are dropped: the PIN typed afresh opens. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void thePinTypedAfreshAfterLeavingThePadIsAccepted() {
        pinIs("2468");
        // Kept as a controller so the test can drive the pad through pause, stop and resume.
        org.robolectric.android.controller.ActivityController<ActPin> pad = Robolectric.buildActivity(ActPin.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPin.class).putExtra("security_type", 104)).setup();
        // Two digits of the right PIN, left unfinished.
        AppTestSupport.enterPin(pad.get(), "24");
        pad.pause().stop().restart().start().resume(); // the user left the app and came back
        AppTestSupport.enterPin(pad.get(), "2468");
        // RESULT_OK shows the earlier 24 was dropped. Had it been kept, the first four digits
        // would have read 2424, a wrong PIN.
        assertEquals(Activity.RESULT_OK, shadowOf(pad.get()).getResultCode());
        // No failed attempt was counted for the dropped digits either.
        assertEquals(0, settings.getFailedAttempts());
    }

    @Test
    public void settingsOpenPinAndPrivacySettingsAndTheBalanceIsHidden() {
        Activity lower = open(ActSettingsLower.class, new Intent());
        lower.findViewById(R.id.btn_pin_settings_click).performClick();
        assertEquals(ActPinSettings.class.getName(), nextStarted(lower).getComponent().getClassName());
        lower.findViewById(R.id.btn_privacy_settings).performClick();
        Intent toPrivacy = nextStarted(lower);
        assertEquals(ActPrivacySettings.class.getName(), toPrivacy.getComponent().getClassName());

        Activity privacy = open(ActPrivacySettings.class, toPrivacy);
        CompoundButton balance = privacy.findViewById(R.id.swBalance);
        // Checked at first. Unchecking it records the balance as hidden, so checked means the
        // balance is shown.
        assertTrue(balance.isChecked());
        balance.setChecked(false);
        assertTrue(settings.isBalanceHidden());
    }

    @Test
    public void termsAndPoliciesOpenTheTerms() {
        Activity terms = open(ActTermsAndPolicies.class, new Intent());
        terms.findViewById(R.id.btn_view_terms_and_conditions).performClick();
        Intent toTerms = nextStarted(terms);
        assertEquals(ActTermsAndConditions.class.getName(), toTerms.getComponent().getClassName());
        Activity shown = open(ActTermsAndConditions.class, toTerms);
        assertTrue(AppTestSupport.texts(shown.getWindow().getDecorView()).contains(shown.getString(R.string.terms_conditions_header)));
        // The terms page is loaded from the app's bundled assets, not from the network.
        assertEquals("file:///android_asset/terms.html", shadowOf((android.webkit.WebView) shown.findViewById(R.id.wvTerms)).getLastLoadedUrl());
    }
}
