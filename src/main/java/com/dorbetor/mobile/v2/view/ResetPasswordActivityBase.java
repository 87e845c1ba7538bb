package com.dorbetor.mobile.v2.view;

import a.b_2;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import jk.e_2;

/**
 * Hilt base class of {@link ActResetPassword}.
 */
public abstract class ResetPasswordActivityBase extends ActBase {

    private boolean injected14 = false;

    ResetPasswordActivityBase() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected14) {
            // Set before injecting so a nested call returns early. The component must implement
            // ResetPasswordInjector or the cast fails.
            injected14 = true;
            ((ResetPasswordInjector) ((jk.c_2) e_2.a(this)).l())
                    .injectResetPassword((ActResetPassword) e_2.a(this));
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
