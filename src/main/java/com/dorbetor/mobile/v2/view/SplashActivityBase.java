/*
 * Injects ActSplash through Hilt. The constructor adds a context-available listener that runs the
 * overridden inject, which casts the generated component to SplashInjector and hands it this
 * activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActSplash}.
 */
public abstract class SplashActivityBase extends ActBase {

    private boolean injected16 = false;

    SplashActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected16) {
            // Marked before the call, so later calls skip injection; the casts below throw
            // ClassCastException unless the component implements SplashInjector and this is an
            // ActSplash.
            injected16 = true;
            ((SplashInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectSplash((ActSplash) UnsafeCasts.unsafeCast(this));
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
