/*
 * Opens ActEkycIdentification and ActEkycPersonalInfo directly, each given a
 * RegistrationCompleteRequest and a full name as extras, while signed in as customer 42. The first
 * test runs the scanner activity the screen starts, expects it to cancel with returnCode -1016,
 * feeds that back and checks the screen stays, starts nothing and makes no /objects/ request. The
 * second fills the personal info form, taps save and checks the screen stays, starts nothing and
 * sends no registration or eKYC request.
 */
package com.dorbetor.mobile.v2.view.ekyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.models.v2.ekyc.RegistrationCompleteRequest;
import com.dorbetor.mobile.util.entity.Settings;
import com.talrenex.mykad.detector.PhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.StubBackend;

/**
 * v2 eKYC identification and personal info screens. The document scanner's licence is refused
 * (its SDK's licensed library is not here), so the scan is cancelled and the screen stays; the
 * personal info form's save handler is empty in the first commit.
 */
@RunWith(RobolectricTestRunner.class)
public class EkycIdentificationTest {

    private StubBackend backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
    }

    private static Intent with(Class<?> screen) {
        // Built positionally with most fields null; only "NIC", "selfie.jpg", "42" and "amal" are
        // set.
        RegistrationCompleteRequest request = new RegistrationCompleteRequest(null, null, null, null, null, null,
                null, null, null, null, null, "NIC", null, "selfie.jpg", null, null, "42", "amal");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("REGISTRATION", request)
                .putExtra("FULLNAME", "Amal Perera");
    }

    @Test
    public void refusedScannerLicenceCancelsTheScanAndTheScreenStays() {
        ActEkycIdentification screen = Robolectric.buildActivity(ActEkycIdentification.class,
                with(ActEkycIdentification.class)).setup().get();
        screen.binding.btnNext.performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner asks its SDK for the licence first; it is refused and the scan is cancelled.
        PhotoActivity scanner = Robolectric.buildActivity(PhotoActivity.class, scan).setup().get();
        // Polls up to 100 times in steps of 10 ms; idleFor advances the paused main looper's clock
        // so delayed tasks run.
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        Intent refused = shadowOf(scanner).getResultIntent();
        // The default 0 makes a missing returnCode extra fail this check.
        assertEquals(-1016, refused.getIntExtra("returnCode", 0));

        // Hands the scanner's cancel result back to the screen that started it.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_CANCELED, refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No request under /objects/ means nothing was uploaded or fetched.
        assertTrue(new java.util.ArrayList<>(backend.served).stream().noneMatch(s -> s.contains("/objects/")));
    }

    @Test
    public void personalInfoFormOpensAndItsSaveSendsNothing() {
        ActEkycPersonalInfo screen = Robolectric.buildActivity(ActEkycPersonalInfo.class,
                with(ActEkycPersonalInfo.class)).setup().get();
        screen.binding.etFirstName.getEditText().setText("Amal");
        screen.binding.etLastName.getEditText().setText("Perera");
        screen.binding.btnSave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The whole request log is searched for any path containing registration or ekyc.
        assertTrue(new java.util.ArrayList<>(backend.served).stream().noneMatch(s -> s.contains("registration") || s.contains("ekyc")));
    }
}
