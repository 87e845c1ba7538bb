package com.dorbetor.mobile.v2.view;

/**
 * {@link ActGuidedWalkScreen} dependency injector.
 */
public interface GuidedWalkScreenInjector {

    /**
     * Inject {@link ActGuidedWalkScreen} dependencies.
     *
     * @param guidedWalkScreen Instance of the activity.
     */
    void injectGuidedWalkScreen(ActGuidedWalkScreen guidedWalkScreen);
}
