/*
 * Hosts the settings screen: it sets up the action bar and the toolbar, then fills the container
 * with one settings fragment chosen by Android version. Both exits, back and the left action-bar
 * icon, close the activity.
 */
package com.dorbetor.mobile.ui.tabs;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.v2.ActBase;

import app.home.PinSettingsFragment;
import app.home.SecuritySettingsFragment;

/**
 * Class {@link ActMyIpay} represents the settings page
 */

public class ActMyIpay extends ActBase {

    FrameLayout container;

    /**
     * Authentication results are ignored on this screen.
     */
    @Override
    public void onAuthResult(boolean isSuccess) {

    }

    public boolean actionBarClick(View cView) {
        if (cView.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * After the base back handling runs, finish is called as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_ipay);

        setupActionBar(getString(R.string.settings),
                R.drawable.back, true, 0, false);

        container = findViewById(R.id.container);

        final AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.settings));
            toolBar.setBackButtonListener(view -> {
                onBackPressed();
                return null;
            });
        }

        final FragmentManager fragmentManager;
        final FragmentTransaction fragmentTransaction;
        Fragment mFragment;

        try {

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            // Devices on Android M (API 23) or newer get SecuritySettingsFragment, and older ones
            // get PinSettingsFragment in the same container.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mFragment = new SecuritySettingsFragment();
                fragmentTransaction.replace(R.id.container, mFragment);
            } else {
                mFragment = new PinSettingsFragment();
                fragmentTransaction.replace(R.id.container, mFragment);
            }

            fragmentTransaction.commit();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
