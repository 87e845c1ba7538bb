/*
 * Starts the app from its launcher intent in Robolectric against the stub backend, as a test or
 * through main. It prints the splash screen's texts, the backend calls, any dialog and the screen
 * it goes to next.
 */
package com.dorbetor.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dorbetor.mobile.v2.view.ActSplash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

/**
 * The start command: runs the app in Robolectric as Android would start it from the launcher
 * (manifest, Application, theme), against the stubs backend, and prints what the first screen
 * shows and where it navigates.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Set before the run starts, so Robolectric reads it when it sets up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            // Only the exit code tells the caller about failures, so each trace is printed.
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // Comes before the splash is built, since it points the app's settings at the stub's
        // address.
        StubBackend backend = AppTestSupport.backend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dorbetor.mobile", ActSplash.class.getName());
        Activity splash = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + " (backend " + backend.baseUrl() + ")");
        // Waiting idles the main looper, so the splash's backend replies have arrived before its
        // texts are read.
        Intent next = AppTestSupport.nextStarted(splash);
        System.out.print(AppTestSupport.texts(splash.getWindow().getDecorView()));
        System.out.println("== backend calls: " + backend.served);
        // Waits up to 10 seconds for a dialog that is not a progress spinner; null if none shows.
        Dialog dialog = AppTestSupport.dialog();
        if (dialog != null) {
            System.out.println("== dialog:");
            System.out.print(AppTestSupport.texts(dialog.getWindow().getDecorView()));
        }
        System.out.println("== navigates to: " + (next == null ? "(stays)" : next.getComponent().getClassName()));
    }
}
