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

/** Changing the wallpaper stores the picked one and goes home. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperChangeTest {

    @Test
    public void pickedWallpaperIsStoredAndHomeOpens() {
        ActWallpaperChange screen = Robolectric.buildActivity(ActWallpaperChange.class).setup().get();
        screen.binding.ivWallPaper.measure(0, 0);
        screen.binding.ivWallPaper.layout(0, 0, 1080, 1920);
        View third = screen.binding.ivWallPaper.getLayoutManager().findViewByPosition(2);
        third.performClick();
        screen.binding.btnAddAccount.performClick();
        assertEquals(View.VISIBLE, screen.binding.lytApply.getVisibility());
        assertEquals(R.drawable.duo_gradient_5, new Settings(RuntimeEnvironment.getApplication()).getWallpaper());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
