/*
 * Injects ActGuidedWalkScreen through Hilt. A context-available listener added by the constructor
 * calls inject, which views the generated component as a GuidedWalkScreenInjector and hands it
 * this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActGuidedWalkScreen}.
 */
public abstract class GuidedWalkScreenActivityBase extends ActBase {

    private boolean injected5 = false;

    GuidedWalkScreenActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected5) {
            // Set first, so injection runs at most once; the casts below throw ClassCastException
            // unless the component implements GuidedWalkScreenInjector and this is an
            // ActGuidedWalkScreen.
            injected5 = true;
            ((GuidedWalkScreenInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectGuidedWalkScreen((ActGuidedWalkScreen) UnsafeCasts.unsafeCast(this));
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
