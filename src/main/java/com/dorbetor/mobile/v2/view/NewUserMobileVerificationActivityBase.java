/*
 * Injects ActNewUserMobileVerification through Hilt. The constructor adds a context-available
 * listener that runs the overridden inject, which takes the generated component as a
 * NewUserMobileVerificationInjector and injects this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActNewUserMobileVerification}.
 */
public abstract class NewUserMobileVerificationActivityBase extends ActBase {

    private boolean injected10 = false;

    NewUserMobileVerificationActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected10) {
            // Marked done before the call, so repeated calls skip it; the component must implement
            // NewUserMobileVerificationInjector and this must be an ActNewUserMobileVerification,
            // or the casts below throw ClassCastException.
            injected10 = true;
            ((NewUserMobileVerificationInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectNewUserMobileVerification((ActNewUserMobileVerification) UnsafeCasts.unsafeCast(this));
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
