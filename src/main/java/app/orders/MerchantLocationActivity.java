/*
 * Shows one merchant's location screen: onCreate reads the merchant name, branch name and
 * coordinates from string extras into protected fields, then titles the toolbar with the merchant
 * name and routes its back button through onBackPressed, which also finishes the activity.
 */
package app.orders;

import android.os.Bundle;
import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;


public class MerchantLocationActivity extends ActCommon {

    protected String merchantName;
    protected String branchName;
    /**
     * Coordinates are kept as the raw extra strings and are null when an extra is missing.
     */
    protected String latitude;
    protected String longitude;
    protected LocationMapCallback mapCallback;

    public void actionBarClick(View view) {
        int vwid = view.getId();
        if (vwid == R.id.ivActionBarLeft) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_show_merchant_location);

        // The extra keys differ from the field names: "merchantBranchName", "merchantLongitude"
        // and "merchantLatitude".
        merchantName = getIntent().getStringExtra("merchantName");
        branchName = getIntent().getStringExtra("merchantBranchName");
        longitude = getIntent().getStringExtra("merchantLongitude");
        latitude = getIntent().getStringExtra("merchantLatitude");

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        // The toolbar is optional; without it the title and back listener are skipped.
        if (appToolBar != null) {
            appToolBar.setTitle(merchantName);
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View value) {
                    onBackPressed();
                    return null;
                }
            });
        }
    }
}
