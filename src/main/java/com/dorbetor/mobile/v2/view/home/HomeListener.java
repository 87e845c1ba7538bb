package com.dorbetor.mobile.v2.view.home;

/**
 * {@link ActHome} dependency injector.
 */
public interface HomeListener {

    /**
     * Inject {@link ActHome} dependencies.
     *
     * @param home Instance of the activity.
     */
    void onHome(ActHome home);
}
