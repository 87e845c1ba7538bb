package com.dorbetor.mobile.v2.view.twofactorauth;

/**
 * {@link ActTwoFactorAuthVerification} dependency injector.
 */
public interface TwoFactorCodeInjector {

    /**
     * Inject {@link ActTwoFactorAuthVerification} dependencies.
     *
     * @param verification Instance of the activity.
     */
    void injectActTwoFactorAuthVerification(ActTwoFactorAuthVerification verification);
}
