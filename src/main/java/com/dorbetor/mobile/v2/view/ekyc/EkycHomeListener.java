package com.dorbetor.mobile.v2.view.ekyc;

/**
 * {@link ActEkycHome} dependency injector.
 */
public interface EkycHomeListener {

    /**
     * Inject {@link ActEkycHome} dependencies.
     *
     * @param ekycHome Instance of the activity.
     */
    void onEkycHome(ActEkycHome ekycHome);
}
