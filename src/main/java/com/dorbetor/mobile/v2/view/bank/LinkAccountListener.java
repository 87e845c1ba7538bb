package com.dorbetor.mobile.v2.view.bank;

/**
 * {@link ActLinkAccount} dependency injector.
 */
public interface LinkAccountListener {

    /**
     * Inject {@link ActLinkAccount} dependencies.
     *
     * @param linkAccount Instance of the activity.
     */
    void onLinkAccount(ActLinkAccount linkAccount);
}
