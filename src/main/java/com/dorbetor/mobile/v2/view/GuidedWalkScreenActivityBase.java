package com.dorbetor.mobile.v2.view;

import a.b_2;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import jk.e_2;

/**
 * Hilt base class of {@link ActGuidedWalkScreen}.
 */
public abstract class GuidedWalkScreenActivityBase extends ActBase {

    private boolean injected5 = false;

    GuidedWalkScreenActivityBase() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected5) {
            // Set before injecting so a nested call returns early. The component must implement
            // GuidedWalkScreenInjector or the cast fails.
            injected5 = true;
            ((GuidedWalkScreenInjector) ((jk.c_2) e_2.a(this)).l())
                    .injectGuidedWalkScreen((ActGuidedWalkScreen) e_2.a(this));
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
