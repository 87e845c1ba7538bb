package com.dorbetor.mobile.v2.view;

/**
 * {@link ActIpayContactMethods} dependency injector.
 */
public interface IpayContactMethodsInjector {

    /**
     * Inject {@link ActIpayContactMethods} dependencies.
     *
     * @param ipayContactMethods Instance of the activity.
     */
    void injectIpayContactMethods(ActIpayContactMethods ipayContactMethods);
}
