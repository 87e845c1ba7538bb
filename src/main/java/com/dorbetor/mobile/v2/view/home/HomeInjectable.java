package com.dorbetor.mobile.v2.view.home;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActHome}.
 */
public abstract class HomeInjectable extends ActBase {

    private boolean injected = false;

    HomeInjectable() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting so a nested call returns early. The component must implement
            // HomeListener or the cast fails.
            injected = true;
            ((HomeListener) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .onHome(UnsafeCasts.<ActHome>unsafeCast(this));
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
