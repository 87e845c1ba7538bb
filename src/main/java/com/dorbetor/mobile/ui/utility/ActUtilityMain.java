/*
 * Hosts the utility merchants screen by placing a UtilityMerchantsFragment in the frag_container
 * view. In onCreate the launching intent's "IsAddFav" and "IsAddSchedule" extras are read into two
 * flags, then showUtilityFragment turns those flags into the fragment's argument bundle. The
 * fragment is added only on a fresh start, because after recreation the fragment manager restores
 * the existing one. Back presses from the toolbar, the action bar or a click handler all end up in
 * onBackPressed, which also finishes the activity.
 */
package com.dorbetor.mobile.ui.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.billers.ui.UtilityMerchantsFragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActUtilityMain extends ActCommon {

    /**
     * Set from the intent in onCreate; it must be set before showUtilityFragment runs, since that
     * method reads it.
     */
    private boolean addFavFlag = false;
    private boolean addScheduleFlag = false;

    private void showUtilityFragment() {
        Fragment fragment = new UtilityMerchantsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBillers", false);
        // Favourite mode wins over schedule mode. With both extras true, only "isFavAdd" is set.
        // In schedule mode the "isFavAdd" key is left out rather than set to false.
        if (addFavFlag) {
            bundle.putBoolean("isFavAdd", true);
        }
        else if (addScheduleFlag) {
            bundle.putBoolean("isAddSchedule", true);
        }
        else {
            bundle.putBoolean("isFavAdd", false);
        }
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    public boolean actionBarClick(View view) {

        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    protected void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_utility_main);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);

        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.pay_bills));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        if (getIntent().getBooleanExtra("IsAddFav",false))
            addFavFlag = true;

        if (getIntent().getBooleanExtra("IsAddSchedule",false))
            addScheduleFlag = true;

        // A non-null state means the fragment manager has already restored the fragment, and
        // replacing it again would discard that state.
        if (savedInstanceState == null) {
            showUtilityFragment();
        }
    }

    public void backClick(View view) {
        onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
