package app.scan;

import com.dorbetor.mobile.R;

// Drawable resource IDs used by the scan view.
public final class DrawableIds {
    /**
     * Icon decoded once at construction as a probe image for the text recognizer.
     */
    public static final int CARD_ICON = R.drawable.icons8_card_37;
    public static final int FLASH_ICON = R.drawable.icons8_flash_on_50;
    public static final int CLOSE_ICON = R.drawable.icons8_close_52;
}
