package com.dorbetor.mobile.v2.view;

/**
 * {@link ActRegistrationSuccess} dependency injector.
 */
public interface RegistrationSuccessInjector {

    /**
     * Inject {@link ActRegistrationSuccess} dependencies.
     *
     * @param registrationSuccess Instance of the activity.
     */
    void injectRegistrationSuccess(ActRegistrationSuccess registrationSuccess);
}
