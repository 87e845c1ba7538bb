/*
 * Checks the v2 home, ActHome, on a 1080x1920 layout against the test backend. The tests cover the
 * favourites and promotions it loads, the error screen shown when the favourites widget call
 * fails, and a partner merchant tap that leads through the direct-debit consent to
 * ActPaymentOptions for that merchant. setUp signs in customer 42 before each test builds the
 * activity and polls with waitFor until the loaded texts appear. Taps go through
 * HomeTilesTest.tap, which lays the screen out and checks that the view is on screen and shows
 * something before clicking it.
 */
package com.dorbetor.mobile.v2.view.home;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;


import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchant;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.bank.ActPaymentOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The v2 home lists the partner merchants from the backend; one leads to paying it by direct debit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class HomePartnersTest {

    @Before
    public void setUp() {
        // Each test starts as customer 42 with a user name, an access token and the promotion
        // marked as shown, all set before any home is built.
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setUserName("amal");
        settings.setAccessToken("token-42");
        settings.setPromotionShown(true);
    }

    @Test
    public void showsTheFavouritesAndTheRunningPromotions() throws Exception {
        // backend() is called a second time here, after setUp. The favourite "Mum" is then posted
        // through the API so that the home's load returns it.
        AppTestSupport.backend();
        AppTestSupport.send("POST", "v3/customer/42/fundtransfer/favourites", "{\"nickname\":\"Mum\"}");

        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        assertTrue(waitFor(() -> texts(home.binding.getRoot()).contains("Mum")));
        ViewPager banner = home.findViewById(R.id.vpBanner);
        // Two of the backend's three promotions run today; last year's has expired.
        assertTrue(waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2));
    }

    /** The favourites failing to load (the backend answers with an error) tells the customer so. */
    @Test
    public void favouritesFailingToLoadShowTheError() {
        // Any customer's favouritesWidget request gets a 500 reply, routed before the home is
        // built. pastHomePopups returns the next screen started; a null result is compared as null
        // so the assertion fails with a readable message.
        backend.StubBackend.start().route("GET", "/v3/customer/*/favouritesWidget", req -> new backend.StubBackend.Reply(500, "{}"));
        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        Intent shown = com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(home);
        assertEquals(com.dorbetor.mobile.v2.view.ActErrorPopUp.class.getName(), shown == null ? null : shown.getComponent().getClassName());
    }

    @Test
    public void partnerMerchantLeadsToThePaymentOptions() {
        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        assertTrue(waitFor(() -> texts(home.binding.getRoot()).contains("Lanka Fuel")));
        // The direct-debit consent shows from the start; "Set up direct debit" pays the partner tapped.
        assertTrue(home.binding.lytDirectDebitConsent.isShown());

        // The partner tiles are on page 1 of the pager. Turning to it without smooth scrolling
        // makes lytPartner1 reachable before the tap.
        home.binding.viewPager.setCurrentItem(1, false);
        View partner = home.findViewById(R.id.lytPartner1);
        assertEquals("Lanka Fuel", texts(partner).trim());
        HomeTilesTest.tap(home, partner);
        // The loading overlay the tap shows comes off again.
        assertFalse(home.findViewById(R.id.rippleHolder).isShown());
        HomeTilesTest.tap(home, home.binding.btnSetUpDirectDebit);
        Intent options = nextStarted(home);
        assertEquals(ActPaymentOptions.class.getName(), options.getComponent().getClassName());
        assertEquals("Lanka Fuel", ((IpayRetailMerchant) options.getSerializableExtra("retailMerchant")).getName());
        assertFalse(home.binding.lytDirectDebitConsent.isShown());
    }
}
