/*
 * Wires Hilt injection into an activity by hand. The constructor registers a context-available
 * listener that calls inject once, and inject takes the activity component as an ActBaseInjector
 * and injects this activity as an ActBase. The component comes from a single component manager
 * that is built lazily under a lock. The default view-model factory is wrapped so that Hilt's
 * factory receives the saved-state owner, the store owner, the application and the intent extras.
 * Subclasses may override inject and createComponentManager.
 */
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
     * Volatile so that the double-checked lock in getComponentManager hands other threads a fully
     * built manager.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Once true, later calls to inject do nothing, so injection happens at most once per instance.
     */
    private boolean injected = false;

    HiltBaseActivity() {
        setupInjection();
        // activity 1.3.1 (the newest that links with this build's aapt) doesn't do this itself, as 1.5 does
        androidx.lifecycle.SavedStateHandleSupport.enableSavedStateHandles(this);
    }

    public final ActivityComponentManager getComponentManager() {
        // The first check skips the lock once the manager exists; the second check, inside the
        // lock, stops two threads from each creating a manager.
        if (componentManager == null) {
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
            injected = true;
            // The component must implement ActBaseInjector, or this cast throws
            // ClassCastException.
            ActBaseInjector manager = (ActBaseInjector) generatedComponent();
            // unsafeCast only silences the generic check; the explicit ActBase cast is checked at
            // runtime and fails if this is not an ActBase.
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
        final ViewModelProvider.Factory factory = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
        // activity 1.3.1 hands view models no creation extras (1.5 does): the Hilt factory gets the
        // saved-state owner, the store owner and the intent's extras it reads from them
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass, androidx.lifecycle.viewmodel.CreationExtras extras) {
                // Copying the incoming extras keeps whatever the caller passed; the set calls
                // below then add or overwrite the owner, application and default-args keys.
                androidx.lifecycle.viewmodel.MutableCreationExtras all = new androidx.lifecycle.viewmodel.MutableCreationExtras(extras);
                all.set(androidx.lifecycle.SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, HiltBaseActivity.this);
                all.set(androidx.lifecycle.SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, HiltBaseActivity.this);
                all.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, getApplication());
                // The default-args key is set only when an intent with extras exists; otherwise it
                // stays as passed in.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    all.set(androidx.lifecycle.SavedStateHandleSupport.DEFAULT_ARGS_KEY, getIntent().getExtras());
                }
                return factory.create(modelClass, all);
            }
        };
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
