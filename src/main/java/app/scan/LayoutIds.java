/*
 * Exposes the scan and result screens' layout resource IDs as constants.
 */
package app.scan;

import com.dorbetor.mobile.R;

// Layout resource IDs.
public final class LayoutIds {
    public static final int SCAN_LAYOUT = R.layout.scan_layout;
    public static final int RESULT_LAYOUT = R.layout.result_layout;
}
