/*
 * Shows a branch location screen with the merchant name as the action bar title. The screen reads
 * the name, logo path and coordinates from the launching intent's extras. A missing latitude or
 * longitude becomes 0.
 */
package app.merchant.profile;

import android.os.Bundle;
import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

public class BranchLocationActivity extends ActCommon {

    protected String merchantName;
    protected String logoImagePath;
    protected double latitude;
    protected double longitude;

    /**
     * Only the left action bar icon reacts, and it goes through onBackPressed so that back runs
     * the same way for the icon and the system back key.
     */
    public void actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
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
        setContentView(R.layout.act_merchant_branch_location);

        merchantName = getIntent().getStringExtra("merchantName");
        logoImagePath = getIntent().getStringExtra("logoImagePath");
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);

        setupActionBar(merchantName, R.drawable.back, true, 0, false);
    }

}
