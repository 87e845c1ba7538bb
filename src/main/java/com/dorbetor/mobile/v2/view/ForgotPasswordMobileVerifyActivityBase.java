/*
 * Injects ActForgotPasswordMobileVerify through Hilt. The constructor registers a
 * context-available listener that runs the overridden inject, which takes the generated component
 * as a ForgotPasswordMobileVerifyInjector and injects this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActForgotPasswordMobileVerify}.
 */
public abstract class ForgotPasswordMobileVerifyActivityBase extends ActBase {

    private boolean injected4 = false;

    ForgotPasswordMobileVerifyActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected4) {
            // Set before the injection call, so a second call does nothing; the component must
            // implement ForgotPasswordMobileVerifyInjector and this must be an
            // ActForgotPasswordMobileVerify, or the casts below fail.
            injected4 = true;
            ((ForgotPasswordMobileVerifyInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectForgotPasswordMobileVerify((ActForgotPasswordMobileVerify) UnsafeCasts.unsafeCast(this));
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
