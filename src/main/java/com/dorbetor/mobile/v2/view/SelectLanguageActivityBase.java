/*
 * Injects ActSelectLanguage through Hilt. The constructor registers a context-available listener
 * that calls inject, and inject takes the generated component as a SelectLanguageInjector and
 * passes it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActSelectLanguage}.
 */
public abstract class SelectLanguageActivityBase extends ActBase {

    private boolean injected15 = false;

    SelectLanguageActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected15) {
            // Set before injecting, so injection happens at most once; the casts below fail unless
            // the component implements SelectLanguageInjector and this is an ActSelectLanguage.
            injected15 = true;
            ((SelectLanguageInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectSelectLanguage((ActSelectLanguage) UnsafeCasts.unsafeCast(this));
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
