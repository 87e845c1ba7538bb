package com.dorbetor.mobile.v2.view;

/**
 * {@link ActLoginNew} dependency injector.
 */
public interface LoginNewInjector {

    /**
     * Inject {@link ActLoginNew} dependencies.
     *
     * @param loginNew Instance of the activity.
     */
    void injectLoginNew(ActLoginNew loginNew);
}
