package com.dorbetor.mobile.v2.view.bank;

/**
 * {@link ActAddBankOrCard} dependency injector.
 */
public interface AddBankOrCardListener {

    /**
     * Inject {@link ActAddBankOrCard} dependencies.
     *
     * @param addBankOrCard Instance of the activity.
     */
    void onAddBankOrCard(ActAddBankOrCard addBankOrCard);
}
