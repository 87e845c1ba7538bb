package com.dorbetor.mobile.v2.view.bank;

/**
 * {@link Act3dsVerification} dependency injector.
 */
public interface Act3dsVerificationListener {

    /**
     * Inject {@link Act3dsVerification} dependencies.
     *
     * @param verification Instance of the activity.
     */
    void on3dsVerification(Act3dsVerification verification);
}
