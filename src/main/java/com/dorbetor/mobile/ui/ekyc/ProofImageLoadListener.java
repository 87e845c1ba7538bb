package com.dorbetor.mobile.ui.ekyc;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorbetor.mobile.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide request listener for loading the existing proof-of-address image
 * into the proof image view.
 * <p>On success it stores the image path and locks the view;
 * on failure it shows a load error message.</p>
 */
class ProofImageLoadListener implements RequestListener<Drawable> {
    /** Parent loader that owns this listener */
    final ProofImageLoader loader;

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        loader.callback.activity.proofImageView.setImageResource(R.drawable.ico_nreg_capture_image);
        loader.callback.activity.captureErrorText.setText(loader.callback.activity.getString(R.string.adrs_proof_img_load_failed));
        loader.callback.activity.captureErrorText.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        loader.callback.activity.uploadedProofUrl = loader.callback.imageUrl;
        loader.callback.activity.retakeProofIcon.setVisibility(View.VISIBLE);
        // The image no longer opens the camera; the retake icon does.
        loader.callback.activity.proofImageView.setClickable(false);
        loader.callback.activity.captureErrorText.setVisibility(View.GONE);
        // Returning false lets Glide set the image into the view itself.
        return false;
    }

    /**
     * @param loader the parent loader
     */
    ProofImageLoadListener(ProofImageLoader loader) {
        this.loader = loader;
    }
}
