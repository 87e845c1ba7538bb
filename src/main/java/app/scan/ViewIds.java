/*
 * Exposes the back button, preview image and countdown view resource IDs as constants.
 */
package app.scan;

import com.dorbetor.mobile.R;

// View resource IDs.
public final class ViewIds {
    public static final int BACK_BUTTON_ID = R.id.cardScanBack;
    public static final int PREVIEW_ID = R.id.previewImage;
    public static final int COUNTDOWN_ID = R.id.scanCountdown;
}
