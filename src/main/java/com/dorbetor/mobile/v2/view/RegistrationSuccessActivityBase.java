/*
 * Injects ActRegistrationSuccess through Hilt. The constructor adds a context-available listener
 * that runs inject, which casts the generated component to RegistrationSuccessInjector and passes
 * it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActRegistrationSuccess}.
 */
public abstract class RegistrationSuccessActivityBase extends ActBase {

    private boolean injected13 = false;

    RegistrationSuccessActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected13) {
            // Marked before the call, so repeated listener calls inject only once; the casts below
            // throw ClassCastException unless the component implements RegistrationSuccessInjector
            // and this is an ActRegistrationSuccess.
            injected13 = true;
            ((RegistrationSuccessInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectRegistrationSuccess((ActRegistrationSuccess) UnsafeCasts.unsafeCast(this));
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
