/*
 * Screen for an ad's merchant location. It sets the map layout and a back-arrow action bar, and
 * reads the AdResponse passed under the "ad" extra, which is null when the extra is absent.
 */
package app.ui.ads;

import android.os.Bundle;
import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ids.AdResponse;
import com.dorbetor.mobile.ui.common.ActCommon;

public class AdMapActivity extends ActCommon {

    AdResponse ad;

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft)
            onBackPressed();
        // Returns true for every view, whether or not it was the left action bar icon.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_i_ad_map);
        setupActionBar(getString(R.string.merchant_location), R.drawable.back, true, 0, false);
        ad = (AdResponse) getIntent().getSerializableExtra("ad");

    }

}
