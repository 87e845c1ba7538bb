package com.dorbetor.mobile.ui.ekyc;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorbetor.mobile.R;

import m4.e_2;

import n4.i_2;

import w3.q_2;

/**
 * Glide request listener for loading the existing proof-of-address image
 * into the proof image view.
 * <p>On success it stores the image path and locks the view;
 * on failure it shows a load error message.</p>
 */
class ProofImageLoadListener implements e_2<Drawable> {
    /** Parent loader that owns this listener */
    final ProofImageLoader loader;

    @Override
    public boolean b(q_2 glideException, Object model, i_2<Drawable> target, boolean isFirstResource) {
        loader.callback.activity.proofImageView.setImageResource(R.drawable.ico_nreg_capture_image);
        loader.callback.activity.captureErrorText.setText(loader.callback.activity.getString(R.string.adrs_proof_img_load_failed));
        loader.callback.activity.captureErrorText.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean a(Drawable resource, Object model, i_2<Drawable> target, u3.a_2 dataSource, boolean isFirstResource) {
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
