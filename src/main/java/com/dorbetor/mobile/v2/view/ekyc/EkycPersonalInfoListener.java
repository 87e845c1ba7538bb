package com.dorbetor.mobile.v2.view.ekyc;

/**
 * {@link ActEkycPersonalInfo} dependency injector.
 */
public interface EkycPersonalInfoListener {

    /**
     * Inject {@link ActEkycPersonalInfo} dependencies.
     *
     * @param ekycPersonalInfo Instance of the activity.
     */
    void onEkycPersonalInfo(ActEkycPersonalInfo ekycPersonalInfo);
}
