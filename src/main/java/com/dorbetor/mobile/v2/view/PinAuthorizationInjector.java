package com.dorbetor.mobile.v2.view;

/**
 * {@link ActPinAuthorization} dependency injector.
 */
public interface PinAuthorizationInjector {

    /**
     * Inject {@link ActPinAuthorization} dependencies.
     *
     * @param pinAuthorization Instance of the activity.
     */
    void injectPinAuthorization(ActPinAuthorization pinAuthorization);
}
