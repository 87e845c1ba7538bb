package com.dorbetor.mobile.v2.view;

/**
 * {@link ActInitate} dependency injector.
 */
public interface InitateInjector {

    /**
     * Inject {@link ActInitate} dependencies.
     *
     * @param initate Instance of the activity.
     */
    void injectInitate(ActInitate initate);
}
