package com.dorbetor.mobile.v2.view;

/**
 * {@link ActWelcomeToIpay} dependency injector.
 */
public interface WelcomeToIpayInjector {

    /**
     * Inject {@link ActWelcomeToIpay} dependencies.
     *
     * @param welcomeToIpay Instance of the activity.
     */
    void injectWelcomeToIpay(ActWelcomeToIpay welcomeToIpay);
}
