/*
 * Injects ActWelcomeToIpay through Hilt. The constructor registers a context-available listener
 * that calls the overridden inject, and inject takes the generated component as a
 * WelcomeToIpayInjector and hands it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActWelcomeToIpay}.
 */
public abstract class WelcomeToIpayActivityBase extends ActBase {

    private boolean injected18 = false;

    WelcomeToIpayActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected18) {
            // Set before injecting, so injection runs only once; the casts below fail unless the
            // component implements WelcomeToIpayInjector and this is an ActWelcomeToIpay.
            injected18 = true;
            ((WelcomeToIpayInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectWelcomeToIpay((ActWelcomeToIpay) UnsafeCasts.unsafeCast(this));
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
