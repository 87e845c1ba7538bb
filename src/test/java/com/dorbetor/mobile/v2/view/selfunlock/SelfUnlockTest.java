/*
 * Drives self unlock against the test backend. Wrong-password log-ins lock the demo account,
 * ActSelfUnlockHome submits the mobile and e-mail, and ActSelfUnlockMobileVerification takes the
 * last OTP the backend issued before leading to ActLoginNew. A log-in with the right password must
 * then store an access token. A second test submits a mobile whose account is not locked and
 * expects an error popup with the backend's message.
 */
package com.dorbetor.mobile.v2.view.selfunlock;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.ActErrorPopUp;
import com.dorbetor.mobile.v2.view.ActLoginNew;
import com.dorbetor.mobile.v2.view.OnboardingTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OnboardingArea;
import backend.V2BankEkycArea;
import ui.UiMessage;

/** Self unlock: the locked user's mobile gets a code; the right code unlocks and leads to log in. */
@RunWith(RobolectricTestRunner.class)
public class SelfUnlockTest {

    @Before
    public void setUp() {
        // The client token is put in Settings before any screen is built, because every unlock
        // call in these tests runs under it.
        AppTestSupport.backend();
        // The start's client-credential token, under which the unlock calls run.
        new Settings(RuntimeEnvironment.getApplication()).setClientAccessToken("client-token");
    }

    /**
     * Builds a fresh ActSelfUnlockHome, fills both fields and taps Submit. It returns the activity
     * so the caller can read the screen it started.
     */
    private ActSelfUnlockHome submit(String mobile) {
        ActSelfUnlockHome home = Robolectric.buildActivity(ActSelfUnlockHome.class).setup().get();
        home.binding.etMobile.getEditText().setText(mobile);
        home.binding.etEmail.getEditText().setText("locked@example.com");
        com.dorbetor.mobile.UserTaps.tap(home.binding.btnSubmit);
        return home;
    }

    @Test
    public void unlocksWithTheSmsCodeAndTheNextLogInWorks() {
        // MAX_FAILED_LOGINS wrong attempts, each of which must start some screen, move demo's
        // status to "L". The test checks this status before unlocking.
        for (int i = 0; i < OnboardingArea.MAX_FAILED_LOGINS; i++) {
            assertNotNull(nextStarted(OnboardingTest.logIn("0771234567", "wrong-pass1")));
        }
        assertEquals("L", OnboardingArea.statusOf("demo"));
        Intent verification = nextStarted(submit("0771234567"));
        assertEquals(ActSelfUnlockMobileVerification.class.getName(), verification.getComponent().getClassName());

        ActSelfUnlockMobileVerification screen =
                Robolectric.buildActivity(ActSelfUnlockMobileVerification.class, verification).setup().get();
        // while the countdown runs it shows, and Resend does not
        com.dorbetor.mobile.UserTaps.layOut(screen);
        assertTrue(screen.binding.tvCount.isShown());
        assertFalse(screen.binding.tvResend.isShown());
        // Typing the code is enough to verify it; no button is tapped. The next activity started
        // must be the log-in screen.
        screen.binding.etOtp.setText(V2BankEkycArea.lastOtp());
        assertEquals(ActLoginNew.class.getName(), nextStarted(screen).getComponent().getClassName());

        OnboardingTest.logIn("0771234567", "Demo@1234");
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // waitFor polls because the access token is stored only after the log-in call completes.
        assertTrue(AppTestSupport.waitFor(() -> settings.getAccessToken() != null));
    }

    @Test
    public void aMobileWithNoLockedAccountIsTold() {
        Intent popup = nextStarted(submit("0771234567")); // demo's, never locked
        assertEquals(ActErrorPopUp.class.getName(), popup.getComponent().getClassName());
        assertEquals("No locked account has this mobile number.",
                ((UiMessage) popup.getSerializableExtra("error")).getMessage());
    }
}
