/*
 * Injects ActUpdateOldRegisteredCustomer through Hilt. A context-available listener added by the
 * constructor calls inject, which views the generated component as an
 * UpdateOldRegisteredCustomerInjector and passes it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActUpdateOldRegisteredCustomer}.
 */
public abstract class UpdateOldRegisteredCustomerActivityBase extends ActBase {

    private boolean injected17 = false;

    UpdateOldRegisteredCustomerActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected17) {
            // Set first, so a repeated call does nothing; the component must implement
            // UpdateOldRegisteredCustomerInjector and this must be an
            // ActUpdateOldRegisteredCustomer, or the casts below throw ClassCastException.
            injected17 = true;
            ((UpdateOldRegisteredCustomerInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectUpdateOldRegisteredCustomer((ActUpdateOldRegisteredCustomer) UnsafeCasts.unsafeCast(this));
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
