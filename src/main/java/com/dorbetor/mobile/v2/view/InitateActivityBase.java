/*
 * Injects ActInitate through Hilt. The constructor adds a context-available listener that runs
 * inject, which casts the generated component to InitateInjector and hands it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActInitate}.
 */
public abstract class InitateActivityBase extends ActBase {

    private boolean injected7 = false;

    InitateActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected7) {
            // Marked before the call, so later calls skip injection; the casts below throw
            // ClassCastException unless the component implements InitateInjector and this is an
            // ActInitate.
            injected7 = true;
            ((InitateInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectInitate((ActInitate) UnsafeCasts.unsafeCast(this));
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
