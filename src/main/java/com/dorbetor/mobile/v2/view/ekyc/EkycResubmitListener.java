package com.dorbetor.mobile.v2.view.ekyc;

/**
 * {@link ActEkycResubmit} dependency injector.
 */
public interface EkycResubmitListener {

    /**
     * Inject {@link ActEkycResubmit} dependencies.
     *
     * @param ekycResubmit Instance of the activity.
     */
    void onEkycResubmit(ActEkycResubmit ekycResubmit);
}
