/*
 * Hosts the transaction history list by placing one HistoryFragment into the container view.
 * onCreate inflates the layout and sets up the toolbar. The toolbar's right action frame and any
 * action-bar click other than the left icon both call toggleFilter on that same fragment instance.
 * Back navigation finishes the activity.
 */
package com.dorbetor.mobile.ui.history;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import app.history.HistoryFragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActHistory extends ActCommon {
    FrameLayout container;
    HistoryFragment historyFragment;

    /**
     * Handles action-bar clicks: the left icon closes the screen and every other view id toggles
     * the fragment's filter. It always reports the click as handled.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        } else {
            historyFragment.toggleFilter();
        }

        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.act_history);

        setupActionBar(getString(R.string.history), R.drawable.back, true, R.drawable.search, true);

        // Created before any listener is set, because the toolbar listener and actionBarClick both
        // dereference this field.
        historyFragment = new HistoryFragment();

        container = (FrameLayout) findViewById(R.id.container);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.trans_history));
            // The Kotlin callback must return Unit; returning null is accepted across the Java
            // interop.
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
            appToolBar.showActionButton();
            appToolBar.getBinding().frameRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    historyFragment.toggleFilter();
                }
            });
        }

        // A failing transaction is only logged, so the screen stays open with an empty container.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, historyFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
