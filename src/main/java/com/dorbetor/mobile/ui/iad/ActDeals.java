package com.dorbetor.mobile.ui.iad;

import android.os.Bundle;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.ui.ads.AdListFragment;

/**
 * The deals screen: hosts the list of merchant deals (AdListFragment), which uses this screen's
 * progress, resources and application.
 */
public class ActDeals extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_host);
        findViewById(R.id.btnHostBack).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.hostContainer, AdListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list's views exist once the screen has started; its ads are loaded each time it shows.
        ((AdListFragment) getSupportFragmentManager().findFragmentById(R.id.hostContainer)).loadAds();
    }
}
