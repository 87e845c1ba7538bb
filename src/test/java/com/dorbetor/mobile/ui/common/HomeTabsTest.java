package com.dorbetor.mobile.ui.common;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.google.gson.Gson;
import com.dorbetor.mobile.util.entity.Settings;

import backend.HomeArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in home: its five tabs load from the backend and open the other screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private ActHomeTabs home;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        settings.setCustomer(new Gson().fromJson(HomeArea.customerJson(HomeArea.user("nimal")), Customer.class));
        home = Robolectric.buildActivity(ActHomeTabs.class, new Intent(RuntimeEnvironment.getApplication(), ActHomeTabs.class)).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5));
    }

    @Test
    public void homeTabsOpenNotifications() {
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        home.findViewById(R.id.ivHomeBarRight).performClick();
        assertEquals("com.dorbetor.mobile.ui.notifications.ActNotification", nextStarted(home).getComponent().getClassName());
    }
}
