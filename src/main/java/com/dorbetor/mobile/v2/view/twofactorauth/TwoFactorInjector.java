package com.dorbetor.mobile.v2.view.twofactorauth;

/**
 * {@link ActTwoFactorAuth} dependency injector.
 */
public interface TwoFactorInjector {

    /**
     * Inject {@link ActTwoFactorAuth} dependencies.
     *
     * @param twoFactorAuth Instance of the activity.
     */
    void injectActTwoFactorAuth(ActTwoFactorAuth twoFactorAuth);
}
