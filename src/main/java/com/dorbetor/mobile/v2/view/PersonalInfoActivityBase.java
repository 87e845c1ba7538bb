/*
 * Injects ActPersonalInfo through Hilt. A context-available listener added by the constructor
 * calls inject, which views the generated component as a PersonalInfoInjector and passes it this
 * activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActPersonalInfo}.
 */
public abstract class PersonalInfoActivityBase extends ActBase {

    private boolean injected11 = false;

    PersonalInfoActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected11) {
            // Set first, so injection runs at most once; the casts below throw ClassCastException
            // unless the component implements PersonalInfoInjector and this is an ActPersonalInfo.
            injected11 = true;
            ((PersonalInfoInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectPersonalInfo((ActPersonalInfo) UnsafeCasts.unsafeCast(this));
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
