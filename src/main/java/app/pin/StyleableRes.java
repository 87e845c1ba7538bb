/*
 * Re-exports the generated styleable array and its attribute indexes under short names.
 */
package app.pin;

import com.dorbetor.mobile.R;

/**
 * Styleable attributes of the input fields (res/values/attrs.xml).
 */
public final class StyleableRes {

    /**
     * Pass this array to obtainStyledAttributes. The ints below are indexes into the TypedArray it
     * returns, not attribute ids.
     */
    public static final int[] IpayEditTextField = R.styleable.IpayEditTextField;
    public static final int title = R.styleable.IpayEditTextField_title;
    public static final int info = R.styleable.IpayEditTextField_info;
    public static final int maxLength = R.styleable.IpayEditTextField_maxLength;
    public static final int digits = R.styleable.IpayEditTextField_digits;
    public static final int leftDrawable = R.styleable.IpayEditTextField_leftDrawable;
    public static final int hideToggel = R.styleable.IpayEditTextField_hideToggel;

}
