/*
 * Runs the first-start screens, the introducer-code step, language settings and several small
 * popups under Robolectric, each started on its own with the stub backend prepared in setUp.
 * open() builds any screen from an intent whose class it sets itself, so intents captured with
 * nextStarted can be replayed with their extras. introducerCode fills the introducer form and
 * submits it; the tests then check which screen starts next and whether the code is passed on.
 * Popups are judged by the result code they set, the intent they start, and whether they finish.
 */
package com.dorbetor.mobile.ui.common;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.userguide.ActUserGuide;
import com.dorbetor.mobile.ui.ekyc.ActUserAccountDetails;
import com.dorbetor.mobile.ui.guest.ActGuestRegister;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.HomeArea;

/**
 * The older start: splash, user guide, the start screen, registration with an introducer code;
 * language settings and the small popups (permission request, two options, promotion, stay-safe QR).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Same Settings as the screens use; languageSettingsSendTheChosenLanguage reads the language
     * back from it after the click.
     */
    private Settings settings;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        settings = new Settings(RuntimeEnvironment.getApplication());
    }

    /**
     * setClass replaces any component the intent already has, so an intent captured from one
     * screen can be replayed as-is into the class being tested.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static Activity introducerCode(String code) {
        Activity intro = open(ActIntroduceCode.class, new Intent());
        // The code field is hidden at first, so the arrow is tapped to show it before text is
        // entered.
        intro.findViewById(R.id.btnShowHide).performClick();
        ((EditText) intro.findViewById(R.id.etCode)).setText(code);
        ((CheckBox) intro.findViewById(R.id.cBoxTandC)).setChecked(true);
        ((CheckBox) intro.findViewById(R.id.cBoxPrivacy)).setChecked(true);
        // Both boxes are ticked, so the only thing that can change the outcome is the code itself.
        intro.findViewById(R.id.btnStart).performClick();
        return intro;
    }

    @Test
    public void splashShowsTheGuideThenTheStartScreenAndRegistrationTakesAnIntroducerCode() {
        // Splash opens with nothing saved in Settings, and its first started screen must be the
        // user guide.
        Activity splash = open(ActSplashScreen.class, new Intent());
        Intent toGuide = nextStarted(splash);
        assertEquals(ActUserGuide.class.getName(), toGuide.getComponent().getClassName());

        Activity guide = open(ActUserGuide.class, toGuide);
        com.dorbetor.mobile.UserTaps.tap(guide, R.id.btnGetStarted);
        Intent toMain = nextStarted(guide);
        assertEquals(ActMainScreen.class.getName(), toMain.getComponent().getClassName());

        Activity main = open(ActMainScreen.class, toMain);
        // On a fresh start, the guest block with its try-me button is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lytGuest).getVisibility());
        main.findViewById(R.id.btn_try_me).performClick();
        assertEquals(ActGuestRegister.class.getName(), nextStarted(main).getComponent().getClassName());
        UserTaps.tap(main, R.id.btnRegister);
        assertEquals(ActIntroduceCode.class.getName(), nextStarted(main).getComponent().getClassName());

        // The stub knows code 1001, so it must arrive on the account details screen as the "code"
        // extra.
        Activity intro = introducerCode("1001");
        Intent toDetails = nextStarted(intro);
        assertEquals(ActUserAccountDetails.class.getName(), toDetails.getComponent().getClassName());
        assertEquals("1001", toDetails.getStringExtra("code"));
    }

    @Test
    public void unknownIntroducerCodeIsMarkedInvalidAndNotPassedOn() {
        Activity intro = introducerCode("4242");
        // An unknown code still moves on to the details screen, but without the code and with the
        // invalid note shown.
        Intent toDetails = nextStarted(intro);
        assertEquals(ActUserAccountDetails.class.getName(), toDetails.getComponent().getClassName());
        assertFalse(toDetails.hasExtra("code"));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.tvInvalid).getVisibility());
    }

    /** A code changed after its check is checked again, not passed on as the valid one. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCodeChangedAfterItsCheckIsCheckedAgain() {
        Activity intro = introducerCode("1001");
        // The first check passes 1001 on; the same screen is then reused with a changed code.
        assertEquals("1001", nextStarted(intro).getStringExtra("code"));
        ((EditText) intro.findViewById(R.id.etCode)).setText("4242");
        UserTaps.tap(intro, R.id.btnStart);
        Intent toDetails = nextStarted(intro);
        // The second start must not carry the earlier valid 1001 forward; the new text is checked
        // again and fails.
        assertFalse(toDetails.hasExtra("code"));
        assertTrue(waitFor(() -> intro.findViewById(R.id.tvInvalid).isShown()));
    }

    @Test
    public void theArrowShowsAndHidesTheIntroducerCodeField() {
        Activity intro = open(ActIntroduceCode.class, new Intent());
        // The field starts hidden, and each arrow tap toggles it.
        assertFalse(intro.findViewById(R.id.etCode).isShown());
        UserTaps.tap(intro, R.id.btnShowHide);
        assertTrue(intro.findViewById(R.id.etCode).isShown());
        UserTaps.tap(intro, R.id.btnShowHide);
        assertFalse(intro.findViewById(R.id.etCode).isShown());
    }

    @Test
    public void languageSettingsSendTheChosenLanguage() {
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        settings.setLanguage("en");
        Activity language = open(ActLanguageSettings.class, new Intent());
        language.findViewById(R.id.btn_sinhala_click).performClick();
        // The chosen language is saved locally as soon as the button is clicked.
        assertEquals("si", settings.getLanguage());
        // The backend's user record is updated asynchronously, so this check waits.
        assertTrue(waitFor(() -> "si".equals(HomeArea.user("nimal").language)));
    }

    @Test
    public void popupsReturnTheUsersChoice() {
        Activity permission = open(ActPermissionRequest.class, new Intent());
        com.dorbetor.mobile.UserTaps.tap(permission, R.id.btnAccept);
        // Accepting the permission explanation returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());

        Activity twoOption = open(ActPopupTwoOption.class, new Intent().putExtra("title", "Sign in").putExtra("message", "Sign in to continue"));
        assertTrue(AppTestSupport.texts(twoOption.getWindow().getDecorView()).contains("Sign in to continue"));
        com.dorbetor.mobile.UserTaps.tap(twoOption, R.id.btnRegisterTryMe);
        // The two buttons return different codes, 302 for register and 301 for sign in, and the
        // caller tells them apart by those codes.
        assertEquals(302, shadowOf(twoOption).getResultCode());
        assertTrue(twoOption.isFinishing());
        // the try-me user's other choice: sign in
        Activity signIn = open(ActPopupTwoOption.class, new Intent().putExtra("title", "Sign in").putExtra("message", "Sign in to continue"));
        com.dorbetor.mobile.UserTaps.tap(signIn, R.id.btnSignInTryMe);
        assertEquals(301, shadowOf(signIn).getResultCode());

        Activity promotion = open(ActPromotion.class, new Intent());
        promotion.findViewById(R.id.btnVote).performClick();
        // Voting hands off to an ACTION_VIEW intent and closes the promotion.
        assertEquals(Intent.ACTION_VIEW, nextStarted(promotion).getAction());
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void staySafeQrAsksToTurnOnLocationWhenItIsOff() {
        ActStaySafeQR staySafe = open(ActStaySafeQR.class, new Intent());
        // GPS is turned off after the screen is built, so only the permission-result path sees it
        // off.
        shadowOf((LocationManager) staySafe.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A result of 0 is PackageManager.PERMISSION_GRANTED; with permission granted but GPS off,
        // the screen must send the user to the location settings.
        staySafe.onRequestPermissionsResult(staySafe.locationPermissionRequestCode,
                new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(staySafe).getAction());
    }
}
