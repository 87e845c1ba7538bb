package com.dorbetor.mobile.ui.ekyc;

import upload.UploadResultCallback;

/**
 * Callback receiving the resolved URL of an existing proof-of-address image.
 * <p>On success it posts {@link ProofImageLoader} to the UI thread
 * to load the image into the proof view.</p>
 */
class ProofImageCallback implements UploadResultCallback {
    /** Parent activity reference used to run on the UI thread */
    final ActDigitalBankAccount activity;
    /** Stored object path of the proof image */
    final String imageUrl;

    @Override
    public void onSuccess(String resolvedUrl) {
        // The resolved URL is loaded, while imageUrl keeps the path later used as the proof value.
        activity.runOnUiThread(new ProofImageLoader(this, resolvedUrl));
    }

    /**
     * @param activity  the parent activity
     * @param imageUrl  the stored object path of the proof image
     */
    ProofImageCallback(ActDigitalBankAccount activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }
}
