/*
 * Injects ActHomePromotionLargeBanner through Hilt. The constructor registers a context-available
 * listener that calls the overridden inject, and inject takes the generated component as a
 * HomePromotionLargeBannerInjector and passes it this activity.
 */
package com.dorbetor.mobile.v2.view;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;

import com.dorbetor.mobile.v2.ActBase;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link ActHomePromotionLargeBanner}.
 */
public abstract class HomePromotionLargeBannerActivityBase extends ActBase {

    private boolean injected6 = false;

    HomePromotionLargeBannerActivityBase() {
        setupInjection();
    }

    @Override
    protected void inject() {
        if (!injected6) {
            // Set before injecting, so a repeated call does nothing; the component must implement
            // HomePromotionLargeBannerInjector and this must be an ActHomePromotionLargeBanner, or
            // the casts below fail.
            injected6 = true;
            ((HomePromotionLargeBannerInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectHomePromotionLargeBanner((ActHomePromotionLargeBanner) UnsafeCasts.unsafeCast(this));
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
