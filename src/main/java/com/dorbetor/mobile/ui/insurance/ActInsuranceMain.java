package com.dorbetor.mobile.ui.insurance;

import android.os.Bundle;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.insurance.ProductListFragment;

/**
 * The insurance screen: hosts the list of insurance products (ProductListFragment), which uses
 * this screen's progress, messages and application.
 */
public class ActInsuranceMain extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_host);
        findViewById(R.id.btnHostBack).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.hostContainer, new ProductListFragment())
                    .commit();
        }
    }
}
