/*
 * Each constant copies its generated R.id value, so code in this package can pass these names to
 * findViewById instead.
 */
package app.pin;

import com.dorbetor.mobile.R;

/**
 * View ids inside the two pin layouts (see LayoutRes).
 */
public final class IdRes {

    /**
     * These are copies of R.id values, so they follow any id change in the layouts when the app is
     * rebuilt, with no edit here.
     */
    public static final int et = R.id.et;
    public static final int tvError = R.id.tvError;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvInfo = R.id.tvInfo;
    public static final int lytPwStrength = R.id.lytPwStrength;
    public static final int lytStrength1 = R.id.lytStrength1;
    public static final int lytStrength2 = R.id.lytStrength2;
    public static final int lytStrength3 = R.id.lytStrength3;
    public static final int eye = R.id.eye;
    public static final int left_icon = R.id.left_icon;
    public static final int otp_0 = R.id.otp_0;
    public static final int otp_1 = R.id.otp_1;
    public static final int otp_2 = R.id.otp_2;
    public static final int otp_3 = R.id.otp_3;

}
