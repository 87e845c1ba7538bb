package com.dorbetor.mobile.v2.view;

import a.b_2;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import jk.e_2;

/**
 * Hilt base class of {@link ActWelcomeToIpay}.
 */
public abstract class WelcomeToIpayActivityBase extends ActBase {

    private boolean injected18 = false;

    WelcomeToIpayActivityBase() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected18) {
            // Set before injecting so a nested call returns early. The component must implement
            // WelcomeToIpayInjector or the cast fails.
            injected18 = true;
            ((WelcomeToIpayInjector) ((jk.c_2) e_2.a(this)).l())
                    .injectWelcomeToIpay((ActWelcomeToIpay) e_2.a(this));
        }
    }

    private void setupInjection() {
        // Inject as soon as a context is available
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                inject();
            }
        });
    }
}
