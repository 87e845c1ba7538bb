/*
 * Tests the My ipay menu screen. setUp seeds a session for customer 1001 with a parsed profile and
 * builds ActMyIpay once for each test. The tests tap its entries, read the intents it starts with
 * nextStarted, and answer PIN requests with shadowOf(menu).receiveResult. The menu then either
 * opens the profile or, on logout, finishes with the access token cleared.
 */
package com.dorbetor.mobile.ui.tabs;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorbetor.mobile.UserTaps;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.ui.common.ActLanguageSettings;
import com.dorbetor.mobile.ui.profile.ActProfile;
import com.dorbetor.mobile.ui.settings.ActPin;
import com.dorbetor.mobile.ui.settings.ActSettings;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.HomeArea;

/** The "My ipay" settings menu: its entries open the settings screens, the profile behind the PIN. */
@RunWith(RobolectricTestRunner.class)
public class MyIpayTest {

    /**
     * Kept so tests can change the PIN or fingerprint settings and read the token back after
     * logout.
     */
    private Settings settings;
    private Activity menu;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        settings.setCustomer(new Gson().fromJson(HomeArea.customerJson(HomeArea.user("nimal")), Customer.class));
        menu = Robolectric.buildActivity(ActMyIpay.class, new Intent(RuntimeEnvironment.getApplication(), ActMyIpay.class)).setup().get();
        // The result of waitFor is not asserted here; the tests fail later on their own if the
        // menu never loads.
        AppTestSupport.waitFor(() -> menu.findViewById(R.id.btnInvite) != null);
    }

    @Test
    public void menuOpensSettingsLanguageAndTheProfileAfterThePin() {
        // The customer id set in setUp must appear in the menu's text.
        assertTrue(AppTestSupport.texts(menu.findViewById(R.id.container)).contains("1001"));
        UserTaps.tap(menu, R.id.ivLanguage);
        assertEquals(ActLanguageSettings.class.getName(), nextStarted(menu).getComponent().getClassName());
        UserTaps.tap(menu, R.id.ivSettings);
        assertEquals(ActSettings.class.getName(), nextStarted(menu).getComponent().getClassName());

        // The account is created with its "picode" user data and the PIN marked set before the
        // tap, so the menu asks for the PIN with security_type 104.
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("nimal", "com.loits");
        am.addAccountExplicitly(account, null, null);
        am.setUserData(account, "picode", "1357");
        settings.markPinSet();
        UserTaps.tap(menu, R.id.ivMyProfile);
        Intent toPin = nextStarted(menu);
        assertEquals(ActPin.class.getName(), toPin.getComponent().getClassName());
        assertEquals(104, toPin.getIntExtra("security_type", 0));
        // A RESULT_OK with no data is enough for the menu to go on to the profile.
        shadowOf(menu).receiveResult(toPin, Activity.RESULT_OK, null);
        assertEquals(ActProfile.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void logoutAsksFirstThenEndsTheSession() {
        // The latest dialog is read before the tap, so the poll can tell the confirmation apart
        // from any earlier dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.lytLogout).performClick();
        Dialog[] shown = new Dialog[1];
        assertTrue(AppTestSupport.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before
                && shown[0].findViewById(R.id.btnOk) != null));
        Dialog confirm = shown[0];
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(null, settings.getAccessToken());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that this one flag is set, whatever other
        // flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, nextStarted(menu).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fingerprintOnWithNoneEnrolledAsksForThePinBeforeTheProfile() {
        settings.setFingerprintEnabled(true); // no app PIN, and the phone has no fingerprint enrolled
        UserTaps.tap(menu, R.id.ivMyProfile);
        Intent toPin = nextStarted(menu);
        assertEquals(ActPin.class.getName(), toPin.getComponent().getClassName());
        // With fingerprint on and no PIN set, security_type is 100, not the 104 expected when a
        // PIN is set.
        assertEquals(100, toPin.getIntExtra("security_type", 0));
        shadowOf(menu).receiveResult(toPin, Activity.RESULT_OK, null);
        assertEquals(ActProfile.class.getName(), nextStarted(menu).getComponent().getClassName());
    }
}
