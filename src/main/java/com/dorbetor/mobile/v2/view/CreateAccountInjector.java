package com.dorbetor.mobile.v2.view;

/**
 * {@link ActCreateAccount} dependency injector.
 */
public interface CreateAccountInjector {

    /**
     * Inject {@link ActCreateAccount} dependencies.
     *
     * @param createAccount Instance of the activity.
     */
    void injectCreateAccount(ActCreateAccount createAccount);
}
