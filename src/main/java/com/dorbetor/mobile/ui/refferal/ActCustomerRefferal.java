/*
 * Shows a referral screen with two tabs, a referral form and a referral list. Each tab button
 * restyles both buttons and swaps a newly built fragment into the frag_container view. An info
 * popup layout is revealed by the right action-bar icon and hidden again by the close button. The
 * form tab is selected when the screen opens.
 */
package com.dorbetor.mobile.ui.refferal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.referral.ReferralFormFragment;
import app.referral.ReferralListFragment;

public class ActCustomerRefferal extends ActCommon {

    private Button reffButton, reffListButton, closeButton;
    private LinearLayout popupLayout;

    private boolean reffTabSelected = true;

    /**
     * Greys out a tab button; each tab switch calls it on one button and applySelectedStyle on the
     * other, so only one of the two looks active.
     */
    private void applyUnselectedStyle(Button btn) {
        btn.setTextColor(getResources().getColor(R.color.dark_grey));
        btn.setBackgroundColor(getResources().getColor(R.color.accounts_border));
    }


    private void applySelectedStyle(Button btn) {
        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setBackgroundColor(getResources().getColor(R.color.register_bg_color));
    }

    /**
     * Builds a new form fragment on every call, so tapping the form tab while it is already shown
     * still replaces it with a fresh instance.
     */
    private void showReffTab() {
        applySelectedStyle(reffButton);
        applyUnselectedStyle(reffListButton);
        ReferralFormFragment fragment = new ReferralFormFragment();
        showFragment(fragment);
    }

    private void showReffListTab() {
        applySelectedStyle(reffListButton);
        applyUnselectedStyle(reffButton);
        ReferralListFragment fragment = new ReferralListFragment();
        showFragment(fragment);
    }

    /**
     * The left action-bar icon closes the screen; the right one reveals the popup, which stays
     * visible until the close button hides it.
     */
    public void actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            finish();
        } else if (id == R.id.ivActionBarRight) {
            popupLayout.setVisibility(View.VISIBLE);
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
        setContentView(R.layout.act_customer_refferal);

        reffButton = (Button) findViewById(R.id.btnReff);
        reffListButton = (Button) findViewById(R.id.btnReffList);
        closeButton = (Button) findViewById(R.id.btnClose);
        // These lookups have to run before showReffTab below, which dereferences both tab buttons.
        popupLayout = (LinearLayout) findViewById(R.id.popup);

        // right action bar icon opens the popup
        setupActionBar(getString(R.string.product_referral), R.drawable.back, true, R.drawable.ic_info, true);
        showReffTab();

        reffButton.setOnClickListener(this::onReffClicked);
        reffListButton.setOnClickListener(this::onReffListClicked);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE takes the popup out of the layout entirely instead of leaving blank space.
                popupLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * replace removes whatever fragment frag_container currently holds, so only one tab's fragment
     * is there at a time; commit schedules the change rather than applying it at once.
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment);
        transaction.commit();
    }

    private void onReffClicked(View view) {
        showReffTab();
    }

    private void onReffListClicked(View view) {
        showReffListTab();
    }

}
