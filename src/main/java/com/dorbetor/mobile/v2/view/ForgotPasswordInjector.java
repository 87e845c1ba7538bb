package com.dorbetor.mobile.v2.view;

/**
 * {@link ActForgotPassword} dependency injector.
 */
public interface ForgotPasswordInjector {

    /**
     * Inject {@link ActForgotPassword} dependencies.
     *
     * @param forgotPassword Instance of the activity.
     */
    void injectForgotPassword(ActForgotPassword forgotPassword);
}
