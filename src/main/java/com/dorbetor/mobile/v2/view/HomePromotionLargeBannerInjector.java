package com.dorbetor.mobile.v2.view;

/**
 * {@link ActHomePromotionLargeBanner} dependency injector.
 */
public interface HomePromotionLargeBannerInjector {

    /**
     * Inject {@link ActHomePromotionLargeBanner} dependencies.
     *
     * @param homePromotionLargeBanner Instance of the activity.
     */
    void injectHomePromotionLargeBanner(ActHomePromotionLargeBanner homePromotionLargeBanner);
}
