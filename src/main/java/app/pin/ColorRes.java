package app.pin;

import com.dorbetor.mobile.R;

/**
 * Colour resource ids for the input fields and the password strength bar.
 */
public final class ColorRes {

    public static final int textColor = R.color.ipay_field_text;
    public static final int errorColor = R.color.ipay_field_error;
    public static final int strengthWeak = R.color.ipay_strength_weak;
    public static final int strengthMedium = R.color.ipay_strength_medium;
    public static final int strengthStrong = R.color.ipay_strength_strong;
    public static final int strengthInactive = R.color.ipay_strength_inactive;

}
