package com.dorbetor.mobile.v2.view.ekyc;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActEkycIdentification}.
 */
public abstract class EkycIdentificationInjectable extends ActBase {

    private boolean injected = false;

    EkycIdentificationInjectable() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting so a nested call returns early. The component must implement
            // EkycIdentificationListener or the cast fails.
            injected = true;
            ((EkycIdentificationListener) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .onEkycIdentification(UnsafeCasts.<ActEkycIdentification>unsafeCast(this));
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
