package com.dorbetor.mobile.v2.view.ekyc;

/**
 * {@link ActEkycIdentification} dependency injector.
 */
public interface EkycIdentificationListener {

    /**
     * Inject {@link ActEkycIdentification} dependencies.
     *
     * @param ekycIdentification Instance of the activity.
     */
    void onEkycIdentification(ActEkycIdentification ekycIdentification);
}
