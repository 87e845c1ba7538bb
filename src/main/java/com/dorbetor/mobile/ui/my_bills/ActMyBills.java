/*
 * Shows a two-tab screen where each tab loads a MyBillersFragment into frag_container, and the
 * tabs differ only in the "isPay" argument. onCreate inflates the layout, wires the toolbar back
 * action and looks up both tab buttons. It opens on the bills tab before attaching the click
 * listeners. Every later click goes through selectTab, which restyles the tabs and swaps in a new
 * fragment.
 */
package com.dorbetor.mobile.ui.my_bills;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.billers.ui.MyBillersFragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActMyBills extends ActCommon {
    /**
     * Both buttons are assigned in onCreate. selectTab and applyInactiveStyle dereference them, so
     * neither may run before that point.
     */
    Button myBillersButton, billsButton;
    public boolean tabSelected=false;
    private void applyInactiveStyle(TextView button) {
        button.setTextColor(getResources().getColor(R.color.text_black));
        button.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    /**
     * Only the left action-bar icon is handled. The method returns true for every view id, whether
     * it was handled or not.
     */
    public boolean actionBarClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft:
                onBackPressed();
                break;
        }
        return true;
    }
    /**
     * Resets both tabs to the inactive look first, so only the chosen button ends up highlighted.
     * It then builds a new fragment: the my-billers tab passes isPay=false and the bills tab
     * passes isPay=true. A button that is neither tab is restyled but loads nothing.
     */
    public void selectTab(Button selectedBtn) {
        applyInactiveStyle(myBillersButton);
        applyInactiveStyle(billsButton);
        selectedBtn.setTextColor(getResources().getColor(R.color.white));
        selectedBtn.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        if (selectedBtn == myBillersButton) {

            Fragment myBillersFragment = new MyBillersFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPay", false);
            myBillersFragment.setArguments(bundle);
            replaceFragment(myBillersFragment);
        } else if (selectedBtn == billsButton) {
            Fragment myBillersFragment = new MyBillersFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPay", true);
            myBillersFragment.setArguments(bundle);
            replaceFragment(myBillersFragment);
        }
    }

    /**
     * Replaces whatever fragment is in frag_container without adding a back-stack entry, so Back
     * goes to onBackPressed rather than to the previous tab.
     */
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
        setContentView(R.layout.act_my_bills);
        AppToolBar toolbar = findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.my_billers));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        myBillersButton = findViewById(R.id.btnMyBillers);
        billsButton = findViewById(R.id.btnBills);

        // Selecting the bills tab before the listeners are set makes it the default view, with
        // isPay true.
        selectTab(billsButton);

        myBillersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(myBillersButton);
            }
        });
        billsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(billsButton);
            }
        });
    }
    public void backClick(View v) {
        onBackPressed();
    }
}
