/*
 * Follows the demo screen's card scan button into PhotoActivity and back. The scanner is built
 * from the exact intent the demo started. The main looper is stepped until the scanner finishes,
 * and the scanner's toast and cancelled result are checked. That result is then fed back to the
 * demo, which must leave its preview text empty.
 */
package com.talrenex.mykad.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The card scanner's own screen: scanning asks the ID detector SDK for its licence, which is
 * refused (its licensed library is not here); the scanner shows the refusal and cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScannerTest {

    @Test
    public void scanShowsTheRefusedLicenceAndReadsNoCard() {
        // Starts the shared test backend before either activity is built.
        AppTestSupport.backend();
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.id.btnCardScan).performClick();
        // The click must start PhotoActivity. The captured intent is reused to build the scanner
        // so it gets the same extras.
        Intent scan = shadowOf(demo).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), scan.getComponent().getClassName());

        PhotoActivity scanner = Robolectric.buildActivity(PhotoActivity.class, scan).setup().get();
        // Up to 100 steps of 10 ms, about one second of looper time, for the scanner to finish.
        // The loop ends early once isFinishing is true.
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(scanner.isFinishing());
        // The latest toast must carry the refusal code the scanner reported.
        assertEquals("Authentication failed : -1016", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());

        // Delivers the scanner's code and result intent to the demo as if the started activity had
        // returned.
        shadowOf(demo).receiveResult(scan, Activity.RESULT_CANCELED, shadowOf(scanner).getResultIntent());
        // Empty text shows that no card data reached the demo screen.
        assertEquals("", ((TextView) demo.findViewById(R.id.previewImage)).getText().toString());
    }
}
