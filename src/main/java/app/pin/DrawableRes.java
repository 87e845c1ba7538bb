package app.pin;

import com.dorbetor.mobile.R;

/**
 * Drawable resource ids for the input fields' backgrounds and the password eye toggle.
 */
public final class DrawableRes {

    public static final int editTextBg = R.drawable.ipay_edit_text_bg;
    public static final int editTextBgFocused = R.drawable.ipay_edit_text_bg_focused;
    public static final int editTextBgError = R.drawable.ipay_edit_text_bg_error;
    public static final int otpEditTextBg = R.drawable.ipay_otp_edit_text_bg;
    public static final int otpEditTextBgFocused = R.drawable.ipay_otp_edit_text_bg_focused;
    public static final int eyeShow = R.drawable.ipay_eye_show;
    public static final int eyeHide = R.drawable.ipay_eye_hide;

}
