package com.dorbetor.mobile.ui.ekyc;

import com.bumptech.glide.Glide;

/**
 * Loads a proof-of-address image from a URL into an image view
 * using Glide on the main thread.
 */
class ProofImageLoader implements Runnable {
    /** Callback holding the parent activity reference */
    final ProofImageCallback callback;
    /** Resolved URL of the proof image to load */
    final String url;

    /**
     * Must run on the main thread because Glide's into and the view updates need it.
     */
    @Override
    public void run() {
        // Loads the image into the proof view using Glide
        Glide.with(callback.activity).load(url).listener(new ProofImageLoadListener(this)).into(callback.activity.proofImageView);
    }

    /**
     * @param callback the proof image callback holding the activity reference
     * @param url      the resolved URL of the proof image
     */
    ProofImageLoader(ProofImageCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }
}
