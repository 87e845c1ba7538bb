package com.dorbetor.mobile.v2.view;

import a.b_2;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import jk.e_2;

/**
 * Hilt base class of {@link ActSelectLanguage}.
 */
public abstract class SelectLanguageActivityBase extends ActBase {

    private boolean injected15 = false;

    SelectLanguageActivityBase() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected15) {
            // Set before injecting so a nested call returns early. The component must implement
            // SelectLanguageInjector or the cast fails.
            injected15 = true;
            ((SelectLanguageInjector) ((jk.c_2) e_2.a(this)).l())
                    .injectSelectLanguage((ActSelectLanguage) e_2.a(this));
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
