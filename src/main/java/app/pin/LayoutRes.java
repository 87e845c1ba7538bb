/*
 * Gives the two pin layout resource ids fixed names for use elsewhere.
 */
package app.pin;

import com.dorbetor.mobile.R;

public final class LayoutRes {

    public static final int layoutPrimary = R.layout.pin_primary;
    public static final int layoutSecondary = R.layout.pin_secondary;

}
