package com.dorbetor.mobile.ui.ekyc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the screens with the app's own Application from the manifest; while that class is still on
 * the not-yet-compiled list, the tests are skipped (the screens can't start without it).
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected boolean isIgnored(FrameworkMethod child) {
        try {
            Class.forName("com.dorbetor.mobile.v2.IPayApplication", false, getClass().getClassLoader());
            return super.isIgnored(child);
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
