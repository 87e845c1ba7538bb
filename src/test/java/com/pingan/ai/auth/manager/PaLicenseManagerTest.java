/*
 * Calls the licence manager's initAuthority against the stub backend with a device id in place,
 * and checks that the listener reports a negative failure code and never a success. The listener
 * writes into the two fields. The answer arrives asynchronously, so the test polls in a loop that
 * both sleeps and idles the main looper, letting callbacks posted there run.
 */
package com.pingan.ai.auth.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The face SDK's licence check stays in force: no licence is ever granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaLicenseManagerTest {

    /**
     * Set only by onInitSuccess, so it stays false unless a licence is granted.
     */
    private boolean granted;
    /**
     * Boxed so that null means no answer yet. The polling loop stops as soon as onInitFailed
     * stores a code.
     */
    private Integer refusal;

    @Test
    public void licenceIsRefused() throws Exception {
        StubBackend backend = StubBackend.start();
        Application context = RuntimeEnvironment.getApplication();
        // Written before initAuthority, so any read of the device id during init sees this value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        // Points the manager at the stub backend's face-licence route. The setters return the
        // manager, so the calls chain.
        PaLicenseManager.getInstance().setURL(backend.baseUrl() + "face-licence/auth")
                .setAppId("app").setAppKey("key")
                .initAuthority(context, new PaLicenseManager.InitListener() {
                    @Override
                    public void onInitSuccess(String license) {
                        granted = true;
                    }

                    @Override
                    public void onInitFailed(int errorCode) {
                        refusal = errorCode;
                    }
                });
        // At most 300 turns of 10 ms, about three seconds, before the assertions run whether or
        // not an answer came.
        for (int i = 0; i < 300 && refusal == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(granted);
        // The null check comes first, so an unanswered init fails the assertion instead of
        // throwing on unboxing.
        assertTrue(refusal != null && refusal < 0);
    }
}
