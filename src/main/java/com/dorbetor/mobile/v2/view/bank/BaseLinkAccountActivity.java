package com.dorbetor.mobile.v2.view.bank;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActLinkAccount}.
 */
public abstract class BaseLinkAccountActivity extends ActBase {

    private boolean injected = false;

    BaseLinkAccountActivity() {
        setupInjection();
    }

    /**
     * Every inject() call on this object lands here; only the first one injects.
     */
    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting so a nested call returns early. The component must implement
            // LinkAccountListener or the cast fails.
            injected = true;
            ((LinkAccountListener) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .onLinkAccount(UnsafeCasts.<ActLinkAccount>unsafeCast(this));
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
