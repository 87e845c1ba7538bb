package com.dorbetor.mobile.v2.view;

/**
 * {@link ActNewUserMobileVerification} dependency injector.
 */
public interface NewUserMobileVerificationInjector {

    /**
     * Inject {@link ActNewUserMobileVerification} dependencies.
     *
     * @param newUserMobileVerification Instance of the activity.
     */
    void injectNewUserMobileVerification(ActNewUserMobileVerification newUserMobileVerification);
}
