package com.dorbetor.mobile.v2.view.bank;

/**
 * {@link ActBankList} dependency injector.
 */
public interface BankListListener {

    /**
     * Inject {@link ActBankList} dependencies.
     *
     * @param bankList Instance of the activity.
     */
    void onBankList(ActBankList bankList);
}
