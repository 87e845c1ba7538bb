/*
 * Injects ActResetPassword through Hilt. A context-available listener registered in the
 * constructor calls the overridden inject, which views the generated component as a
 * ResetPasswordInjector and hands it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActResetPassword}.
 */
public abstract class ResetPasswordActivityBase extends ActBase {

    private boolean injected14 = false;

    ResetPasswordActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected14) {
            // Set first, so a second call does nothing; the component must implement
            // ResetPasswordInjector and this must be an ActResetPassword, or the casts below throw
            // ClassCastException.
            injected14 = true;
            ((ResetPasswordInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectResetPassword((ActResetPassword) UnsafeCasts.unsafeCast(this));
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
