/*
 * Injects ActForgotPassword through Hilt. The constructor adds a context-available listener that
 * calls inject, and inject casts the generated component to ForgotPasswordInjector and hands it
 * this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActForgotPassword}.
 */
public abstract class ForgotPasswordActivityBase extends ActBase {

    private boolean injected3 = false;

    ForgotPasswordActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected3) {
            // Marks injection done before it runs, so later calls skip it; the casts below throw
            // ClassCastException unless the types are ForgotPasswordInjector and
            // ActForgotPassword.
            injected3 = true;
            ((ForgotPasswordInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectForgotPassword((ActForgotPassword) UnsafeCasts.unsafeCast(this));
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
