package com.dorbetor.mobile.v2.view;

/**
 * {@link ActResetPassword} dependency injector.
 */
public interface ResetPasswordInjector {

    /**
     * Inject {@link ActResetPassword} dependencies.
     *
     * @param resetPassword Instance of the activity.
     */
    void injectResetPassword(ActResetPassword resetPassword);
}
