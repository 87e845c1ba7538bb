/*
 * Hosts two report tabs, CribReportFragment and CribReportFragment2, swapped into one container,
 * with two buttons acting as tab selectors. Each show method restyles both buttons so the chosen
 * one is solid and the other gray, then replaces the fragment, which keeps the button styles and
 * the visible fragment in step. The starting tab comes from the "open" intent extra. A result with
 * request code 1110 switches to the CribReportFragment2 tab.
 */
package com.dorbetor.mobile.ui.crib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.crib.ui.CribReportFragment;
import app.crib.ui.CribReportFragment2;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActCrib extends ActCommon {
    private Button newReportButton, reportRequestButton;

    /**
     * The solid background is looked up by name through getResourceId, so the drawable is resolved
     * at run time rather than through a compiled R id.
     */
    private void applySolidStyle(Button button){
        button.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        button.setTextColor(getResources().getColor(R.color.white));
    }

    private void applyGrayStyle(Button button){
        button.setBackground(getResources().getDrawable(R.drawable.bg_gray_square));
        button.setTextColor(getResources().getColor(R.color.dark_grey));
    }
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Both buttons are restyled before the swap, so only one of them looks selected at any time.
     */
    public void showNewReportFragment() {
        applySolidStyle(newReportButton);
        applyGrayStyle(reportRequestButton);
        replaceFragment(new CribReportFragment());
    }

    public void showReportRequestFragment() {
        applySolidStyle(reportRequestButton);
        applyGrayStyle(newReportButton);
        replaceFragment(new CribReportFragment2());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1110 always leads to the report-request tab, whatever resultCode or data
        // hold.
        if (requestCode == 1110) {
            showReportRequestFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crib);
        newReportButton = findViewById(R.id.btnNewReport);
        reportRequestButton = findViewById(R.id.btnReportRequest);

        AppToolBar uba = findViewById(R.id.app_tool_bar);
        if (uba != null) {
            uba.setTitle(getString(R.string.crib_report));
            // The toolbar takes a Kotlin Function1, so the Java listener has to return a Unit. It
            // returns null, and its only work is the back press.
            uba.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActCrib.this.onBackPressed();
                    return null;
                }
            });
        }
        newReportButton.setOnClickListener((view) -> {
            onNewReportClick(view);
        });
        reportRequestButton.setOnClickListener((view) -> {
            onReportRequestClick(view);
        });
        // A value of "report" in any letter case opens the report-request tab. Any other value, or
        // no extra at all, opens the new-report tab. For example, ActCribNic sends open=report
        // after a successful request.
        if (getIntent().getStringExtra("open") != null) {
            if ("report".equalsIgnoreCase(getIntent().getStringExtra("open"))) {
                showReportRequestFragment();
            } else {
                showNewReportFragment();
            }
        } else {
            showNewReportFragment();
        }
    }

    /**
     * Each tab switch puts a fresh fragment instance into frag_container. An exception from the
     * transaction, such as a commit after the state was saved, is printed and swallowed, and the
     * current fragment stays in place.
     */
    protected void replaceFragment(Fragment newFragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frag_container, newFragment);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void onNewReportClick(View view) {
        showNewReportFragment();
    }

    private void onReportRequestClick(View view) {
        showReportRequestFragment();
    }
}
