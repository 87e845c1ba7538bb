/*
 * Runs the wallpaper screen end to end under Robolectric. It seeds a signed-in customer in
 * Settings, picks the third tile and taps Apply, then checks the stored drawable and the home
 * screen built from the intent the wallpaper screen starts. The looper is advanced by three
 * seconds before the started intent is read. The home is built from that captured intent, so it
 * reads the wallpaper back from the same Settings store.
 */
package com.dorbetor.mobile.v2.view.wall_paper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.home.ActHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Changing the wallpaper stores the picked one and goes home, which shows it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperChangeTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920: Apply stays on screen below the tiles
    public void pickedWallpaperIsStoredAndShowsOnTheHome() {
        // Brings up the shared test backend through AppTestSupport before any screen is built.
        com.dorbetor.mobile.AppTestSupport.backend();
        // The customer id, user name and access token are stored before the activity is set up, so
        // they are in place while its lifecycle runs.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setUserName("amal");
        settings.setAccessToken("token-42");
        ActWallpaperChange screen = Robolectric.buildActivity(ActWallpaperChange.class).setup().get();
        // A RecyclerView has no child views until it is measured and laid out, so without these
        // two calls findViewByPosition would return null and the click would fail.
        screen.binding.ivWallPaper.measure(0, 0);
        screen.binding.ivWallPaper.layout(0, 0, 1080, 1920);
        // Position 2 is the third tile, and picking it is expected to store
        // R.drawable.duo_gradient_5.
        View third = screen.binding.ivWallPaper.getLayoutManager().findViewByPosition(2);
        third.performClick();
        // Picking a tile must switch the button label to "Apply wallpaper" before it is tapped.
        assertEquals("Apply wallpaper", screen.binding.btnAddAccount.getText().toString());
        com.dorbetor.mobile.UserTaps.tap(screen.binding.btnAddAccount);
        assertEquals(View.VISIBLE, screen.binding.lytApply.getVisibility());
        // A new Settings object is used, so the check reads the stored value rather than state
        // held by the first instance.
        assertEquals(R.drawable.duo_gradient_5, new Settings(RuntimeEnvironment.getApplication()).getWallpaper());

        // Advances main-looper time by three seconds so delayed work posted there runs before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        android.content.Intent toHome = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActHome.class.getName(), toHome.getComponent().getClassName());
        // The home shows the picked wallpaper behind it.
        ActHome home = Robolectric.buildActivity(ActHome.class, toHome).setup().get();
        // getCreatedFromResId reports which drawable resource the decor view's background was
        // loaded from.
        assertEquals(R.drawable.duo_gradient_5, shadowOf(home.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    }
}
