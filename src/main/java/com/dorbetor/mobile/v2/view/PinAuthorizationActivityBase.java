/*
 * Injects ActPinAuthorization through Hilt. The constructor registers a context-available listener
 * that calls the overridden inject, and inject takes the generated component as a
 * PinAuthorizationInjector and hands it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActPinAuthorization}.
 */
public abstract class PinAuthorizationActivityBase extends ActBase {

    private boolean injected12 = false;

    PinAuthorizationActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected12) {
            // Set before injecting, so a later call does nothing; the component must implement
            // PinAuthorizationInjector and this must be an ActPinAuthorization, or the casts below
            // fail.
            injected12 = true;
            ((PinAuthorizationInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectPinAuthorization((ActPinAuthorization) UnsafeCasts.unsafeCast(this));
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
