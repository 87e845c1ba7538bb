package com.dorbetor.mobile.v2.view;

import a.b_2;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import jk.e_2;

/**
 * Hilt base class of {@link ActRegistrationSuccess}.
 */
public abstract class RegistrationSuccessActivityBase extends ActBase {

    private boolean injected13 = false;

    RegistrationSuccessActivityBase() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected13) {
            // Set before injecting so a nested call returns early. The component must implement
            // RegistrationSuccessInjector or the cast fails.
            injected13 = true;
            ((RegistrationSuccessInjector) ((jk.c_2) e_2.a(this)).l())
                    .injectRegistrationSuccess((ActRegistrationSuccess) e_2.a(this));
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
