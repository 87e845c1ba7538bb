/*
 * Starts PhotoActivity directly with the extras the document scan step passes, then steps the main
 * looper until it finishes. It checks that the activity cancels and puts -1016 in its returnCode
 * extra. The plain Application config keeps the app's own Application class from being created.
 */
package com.talrenex.mykad.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ID card scanner's SDK licence stays in force: the scan is refused, not started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoActivityTest {

    @Test
    public void unlicensedScannerReturnsItsRefusal() {
        // Started as the document scan step starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("spotCheck", true).putExtra("clarityCheck", true)
                .putExtra("brightnessCheck", true).putExtra("timeout", 20).putExtra("blurnessThreshold", 70);
        // setup() drives the activity through create, start and resume, so any work started there
        // is already posted.
        PhotoActivity scanner = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // At most 50 steps of 10 ms of looper time. The loop stops early once the activity is
        // finishing.
        for (int i = 0; i < 50 && !scanner.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        // The default of 0 means a missing returnCode extra fails the check instead of matching by
        // accident.
        assertEquals(-1016, shadowOf(scanner).getResultIntent().getIntExtra("returnCode", 0));
    }
}
