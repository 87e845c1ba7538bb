package com.dorbetor.mobile.v2.view.selfunlock;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActSelfUnlockHome}.
 */
public abstract class SelfUnlockHomeInjectable extends ActBase {

    private boolean injected = false;

    SelfUnlockHomeInjectable() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting so a nested call returns early. The component must implement
            // SelfUnlockHomeListener or the cast fails.
            injected = true;
            ((SelfUnlockHomeListener) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .onSelfUnlockHome(UnsafeCasts.<ActSelfUnlockHome>unsafeCast(this));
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
}
