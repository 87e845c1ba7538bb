package com.dorbetor.mobile.v2.view.selfunlock;

/**
 * {@link ActSelfUnlockHome} dependency injector.
 */
public interface SelfUnlockHomeListener {

    /**
     * Inject {@link ActSelfUnlockHome} dependencies.
     *
     * @param selfUnlockHome Instance of the activity.
     */
    void onSelfUnlockHome(ActSelfUnlockHome selfUnlockHome);
}
