/*
 * Injects ActBioMetricsSettings through Hilt. The constructor registers a context-available
 * listener that calls the overridden inject, and inject takes the generated component as a
 * BioMetricsSettingsInjector and hands it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActBioMetricsSettings}.
 */
public abstract class BioMetricsSettingsActivityBase extends ActBase {

    private boolean injected30 = false;

    BioMetricsSettingsActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected30) {
            // Set before injecting, so a second call does nothing; the casts below throw
            // ClassCastException unless the component implements BioMetricsSettingsInjector and
            // this is an ActBioMetricsSettings.
            injected30 = true;
            ((BioMetricsSettingsInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectBioMetricsSettings((ActBioMetricsSettings) UnsafeCasts.unsafeCast(this));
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
