package com.dorbetor.mobile.v2.view.bank;

/**
 * {@link ActAddBankAccount} dependency injector.
 */
public interface AddBankAccountListener {

    /**
     * Inject {@link ActAddBankAccount} dependencies.
     *
     * @param addBankAccount Instance of the activity.
     */
    void onAddBankAccount(ActAddBankAccount addBankAccount);
}
