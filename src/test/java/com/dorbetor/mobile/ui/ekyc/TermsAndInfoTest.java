/*
 * Drives two registration screens that RegistrationTest.open starts by activity name, with the
 * stub backend set up before each test. The terms screen has to load the bundled terms page into
 * its web view. Once its checkbox is clicked, it has to start the account-details screen and
 * finish. On the back-of-card capture screen, the info icon has to start an info screen; reopened
 * with those extras, that screen shows a picture rather than the web view and finishes when
 * closed.
 */
package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The terms of a new registration and the eKYC information pages. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndInfoTest {

    @Before
    public void setUp() {
        // Every test starts against a fresh stub backend, so nothing recorded by an earlier test
        // leaks in.
        AppTestSupport.backend();
    }

    @Test
    public void acceptingTheTermsLeadsToAccountDetails() throws Exception {
        Activity terms = RegistrationTest.open("ActTnC", new Intent());
        // The URL comes from the web view's Robolectric shadow, which reports the last URL handed
        // to it without rendering anything.
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.wvTerms)).getLastLoadedUrl());
        // The asset is also read directly, proving the page the screen points at really ships with
        // the app and holds its heading.
        try (java.io.InputStream page = terms.getAssets().open("terms.html")) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Terms and conditions"));
        }

        terms.findViewById(R.id.cbTerms).performClick();

        // Clicking the checkbox alone is enough to move on; no separate accept button is pressed.
        assertEquals(ActUserAccountDetails.class.getName(), RegistrationTest.nextScreen(terms).getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void infoOfTheNicBackShowsItsPictureAndCloses() {
        Activity capture = RegistrationTest.open("ActCaptureNicBack", new Intent());
        capture.findViewById(R.id.ivNicBackInfo).performClick();
        Intent next = RegistrationTest.nextScreen(capture);
        assertEquals("nic_back", next.getStringExtra("contentType"));

        // The started intent's extras are copied into a new intent, so the info screen gets
        // exactly what the capture screen sent, including the "nic_back" content type.
        Activity info = RegistrationTest.open("ActEkycInfo", new Intent().putExtras(next.getExtras()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ivPopupImage).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.wvDetails).getVisibility());
        info.findViewById(R.id.ivClose).performClick();
        assertTrue(info.isFinishing());
    }
}
