package com.dorbetor.mobile.v2.view;

/**
 * {@link ActSplash} dependency injector.
 */
public interface SplashInjector {

    /**
     * Inject {@link ActSplash} dependencies.
     *
     * @param splash Instance of the activity.
     */
    void injectSplash(ActSplash splash);
}
