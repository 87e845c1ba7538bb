package com.dorbetor.mobile.v2;

import a.b_2;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.dorbetor.mobile.ui.common.ActCommon;

import dagger.hilt.android.internal.managers.a_2;

import jk.c_2;
import jk.e_2;

/**
 * Hilt base class of {@link ActBase}.
 */
public abstract class HiltBaseActivity extends ActCommon implements c_2 {

    private final Object componentLock = new Object();

    /**
     * volatile so a thread that sees it non-null also sees the fully built manager; double-checked
     * locking below depends on it.
     */
    private volatile a_2 componentManager;

    private boolean injected = false;

    HiltBaseActivity() {
        setupInjection();
    }

    public final a_2 getComponentManager() {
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
            ActBaseInjector manager = (ActBaseInjector) l();
            manager.injectActBase((ActBase) e_2.a(this));
        }
    }

    private void setupInjection() {
        // Inject as soon as a context is available
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gk.a_2.a(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Called at most once per instance, under componentLock.
     */
    protected a_2 createComponentManager() {
        return new a_2(this);
    }

    @Override
    public final Object l() {
        return getComponentManager().l();
    }
}
