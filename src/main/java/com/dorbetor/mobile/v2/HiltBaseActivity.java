package com.dorbetor.mobile.v2;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.dorbetor.mobile.ui.common.ActCommon;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActBase}.
 */
public abstract class HiltBaseActivity extends ActCommon implements GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();

    /**
     * volatile so a thread that sees it non-null also sees the fully built manager; double-checked
     * locking below depends on it.
     */
    private volatile ActivityComponentManager componentManager;

    private boolean injected = false;

    HiltBaseActivity() {
        setupInjection();
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            // The second null check under the lock stops two threads from each creating a manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Inject this Activity once; called when a context becomes available.
     */
    protected void inject() {
        if (!injected) {
            // Set before injecting so a nested inject() call returns early; injection runs at most
            // once per instance.
            injected = true;
            ActBaseInjector manager = (ActBaseInjector) generatedComponent();
            manager.injectActBase((ActBase) UnsafeCasts.unsafeCast(this));
        }
    }

    private void setupInjection() {
        // Inject as soon as a context is available
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Called at most once per instance, under componentLock.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
