/*
 * Injects ActCreateAccount through Hilt. A context-available listener registered in the
 * constructor runs the overridden inject, which views the generated component as a
 * CreateAccountInjector and passes it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActCreateAccount}.
 */
public abstract class CreateAccountActivityBase extends ActBase {

    private boolean injected2 = false;

    CreateAccountActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected2) {
            // Set first, so repeated listener calls inject only once; the component must implement
            // CreateAccountInjector and this must be an ActCreateAccount, or the casts below fail.
            injected2 = true;
            ((CreateAccountInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectCreateAccount((ActCreateAccount) UnsafeCasts.unsafeCast(this));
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
