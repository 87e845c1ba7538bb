package com.dorbetor.mobile.v2;

/**
 * {@link ActBase} dependency injector.
 */
public interface ActBaseInjector {

    /**
     * Inject {@link ActBase} dependencies.
     *
     * @param actBase Instance of the activity.
     */
    void injectActBase(ActBase actBase);
}
