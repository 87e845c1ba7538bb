/*
 * Checks that ActUtilityMerchant keeps the merchants loaded from the stub backend in its on-device
 * merchant database and filters its shown list by the search query.
 */
package com.dorbetor.mobile.ui.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SearchView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The utility merchants screen keeps the backend's merchants on the device and searches them there. */
@RunWith(RobolectricTestRunner.class)
public class UtilityMerchantsTest {

    @Test
    public void merchantsAreSavedOnTheDeviceAndSearchedThere() {
        AppTestSupport.backend();
        // Only a customer id is set; no access token is stored for this screen.
        new Settings(RuntimeEnvironment.getApplication()).setCustomerId(42);
        ActUtilityMerchant screen = Robolectric.buildActivity(ActUtilityMerchant.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen.findViewById(R.id.rvUtilityCategory)).contains("National Water Supply")));
        assertTrue(AppTestSupport.texts(screen.findViewById(R.id.rvUtilityCategory)).contains("Ceylon Electricity Board"));
        // The device database must now hold exactly one merchant under WATER.
        assertEquals(1, screen.merchantDb.loadMerchants("WATER", null).size());

        ((SearchView) screen.findViewById(R.id.svUtlitySearch)).setQuery("water", false);
        // Waits for the filter to drop the electricity merchant; on timeout the assertions below
        // fail with the shown texts as their message.
        AppTestSupport.waitFor(() -> !AppTestSupport.texts(screen.findViewById(R.id.rvUtilityCategory)).contains("Ceylon"));
        String shown = AppTestSupport.texts(screen.findViewById(R.id.rvUtilityCategory));
        assertTrue(shown, shown.contains("National Water Supply"));
        assertFalse(shown, shown.contains("Ceylon Electricity Board"));
    }
}
