package com.dorbetor.mobile.v2.view.bank;

/**
 * {@link ActVerifyAmount} dependency injector.
 */
public interface VerifyAmountListener {

    /**
     * Inject {@link ActVerifyAmount} dependencies.
     *
     * @param verifyAmount Instance of the activity.
     */
    void onVerifyAmount(ActVerifyAmount verifyAmount);
}
