/*
 * Callback for a tapped merchant image and its grid position.
 */
package app.merchant.profile;

import com.dorbetor.mobile.models.merchant.profile.MerchantImage;

public interface OnImageClickListener {
    void onImageClick(MerchantImage image, int position);
}
