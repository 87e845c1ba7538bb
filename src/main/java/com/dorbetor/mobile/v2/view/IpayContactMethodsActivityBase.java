/*
 * Injects ActIpayContactMethods through Hilt. A context-available listener registered in the
 * constructor calls the overridden inject, which views the generated component as an
 * IpayContactMethodsInjector and passes it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActIpayContactMethods}.
 */
public abstract class IpayContactMethodsActivityBase extends ActBase {

    private boolean injected8 = false;

    IpayContactMethodsActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected8) {
            // Set first, so injection happens only once; the component must implement
            // IpayContactMethodsInjector and this must be an ActIpayContactMethods, or the casts
            // below throw ClassCastException.
            injected8 = true;
            ((IpayContactMethodsInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectIpayContactMethods((ActIpayContactMethods) UnsafeCasts.unsafeCast(this));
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
