package com.dorbetor.mobile;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's application is made (Robolectric runs its main looper then): drops the backend
 * replies the earlier test's application still waited for, so none of them runs against its old screens
 * in this test (registered in META-INF/services).
 */
public final class EarlierTestsReplies implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AppTestSupport.cancelInFlight();
    }
}
