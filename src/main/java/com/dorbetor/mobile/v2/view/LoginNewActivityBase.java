/*
 * Injects ActLoginNew through Hilt. The constructor registers a context-available listener that
 * calls inject, and inject casts the generated component to LoginNewInjector and hands it this
 * activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActLoginNew}.
 */
public abstract class LoginNewActivityBase extends ActBase {

    private boolean injected9 = false;

    LoginNewActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected9) {
            // Set before injecting, so a second call does nothing; the casts below fail unless the
            // component implements LoginNewInjector and this is an ActLoginNew.
            injected9 = true;
            ((LoginNewInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectLoginNew((ActLoginNew) UnsafeCasts.unsafeCast(this));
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
