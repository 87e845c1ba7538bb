package com.dorbetor.mobile.v2.view;

/**
 * {@link ActForgotPasswordMobileVerify} dependency injector.
 */
public interface ForgotPasswordMobileVerifyInjector {

    /**
     * Inject {@link ActForgotPasswordMobileVerify} dependencies.
     *
     * @param forgotPasswordMobileVerify Instance of the activity.
     */
    void injectForgotPasswordMobileVerify(ActForgotPasswordMobileVerify forgotPasswordMobileVerify);
}
