package com.dorbetor.mobile.v2.view;

/**
 * {@link ActPersonalInfo} dependency injector.
 */
public interface PersonalInfoInjector {

    /**
     * Inject {@link ActPersonalInfo} dependencies.
     *
     * @param personalInfo Instance of the activity.
     */
    void injectPersonalInfo(ActPersonalInfo personalInfo);
}
