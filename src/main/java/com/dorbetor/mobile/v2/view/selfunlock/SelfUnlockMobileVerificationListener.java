package com.dorbetor.mobile.v2.view.selfunlock;

/**
 * {@link ActSelfUnlockMobileVerification} dependency injector.
 */
public interface SelfUnlockMobileVerificationListener {

    /**
     * Inject {@link ActSelfUnlockMobileVerification} dependencies.
     *
     * @param verification Instance of the activity.
     */
    void onSelfUnlockMobileVerification(ActSelfUnlockMobileVerification verification);
}
