package com.dorbetor.mobile.v2.view;

/**
 * {@link ActUpdateOldRegisteredCustomer} dependency injector.
 */
public interface UpdateOldRegisteredCustomerInjector {

    /**
     * Inject {@link ActUpdateOldRegisteredCustomer} dependencies.
     *
     * @param updateOldRegisteredCustomer Instance of the activity.
     */
    void injectUpdateOldRegisteredCustomer(ActUpdateOldRegisteredCustomer updateOldRegisteredCustomer);
}
