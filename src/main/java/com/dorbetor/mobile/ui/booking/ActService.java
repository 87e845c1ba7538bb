/*
 * Two-tab screen that swaps one fragment container between a service list and the user's
 * appointment list. Each tab switch replaces the fragment, sets the action-bar title, and
 * recolours both tabs so that exactly one is highlighted. onCreate shows the service list and
 * wires the tabs. It jumps to the appointment tab when the afterPayment extra equals "Y".
 */
package com.dorbetor.mobile.ui.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import merchant.service.AppointmentListFragment;
import merchant.service.ServiceFragment;

public class ActService extends ActCommon {
    LinearLayout myAppointmentTab, serviceTab;

    private void showMyAppointmentTab() {
        Fragment fragment = new AppointmentListFragment();
        Bundle bundle = new Bundle();
        // The appointment list is given fromService = "Y" in its arguments each time this tab
        // opens.
        bundle.putString("fromService", "Y");
        fragment.setArguments(bundle);
        switchFragment(fragment);
        setupActionBar(getString(R.string.myAppointment),R.drawable.back, true, 0, false);
        selectTab(myAppointmentTab);
        deselectTab(serviceTab);
    }

    private void showServiceTab() {
        switchFragment(new ServiceFragment());
        setupActionBar(getString(R.string.service),R.drawable.back, true, 0, false);
        selectTab(serviceTab);
        deselectTab(myAppointmentTab);
    }

    public void actionBarClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft:
                finish();
                break;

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
        setContentView(R.layout.act_services);
        myAppointmentTab = (LinearLayout) findViewById(R.id.tabMyAppointment);
        serviceTab = (LinearLayout) findViewById(R.id.tabService);
        // The service list shows first, but no tab is coloured until a tab is shown, so both keep
        // their layout colours.
        switchFragment(new ServiceFragment());
        myAppointmentTab.setOnClickListener(view -> onMyAppointmentTabClicked(view));
        serviceTab.setOnClickListener(view -> onServiceTabClicked(view));
        setupActionBar(getString(R.string.service),R.drawable.back, true, 0, false);
        // hasExtra is checked before equals, so a missing extra skips the jump instead of
        // throwing. The match is case-sensitive, so only "Y" qualifies.
        if(getIntent().hasExtra("afterPayment") && getIntent().getStringExtra("afterPayment").equals("Y")){
            showMyAppointmentTab();
        }
    }

    /**
     * replace drops whatever fragment frag_container holds. A failed commit, for example
     * IllegalStateException after the state is saved, is printed and swallowed, leaving the
     * previous fragment shown.
     */
    protected void switchFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frag_container, fragment);
            fragmentTransaction.commit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The selected tab takes btn_click_blue; deselectTab restores register_bg_color.
     */
    private void selectTab(LinearLayout tab) {
        tab.setBackgroundColor(getResources().getColor(R.color.btn_click_blue));
    }

    private void deselectTab(LinearLayout tab) {
        tab.setBackgroundColor(getResources().getColor(R.color.register_bg_color));
    }

    private void onMyAppointmentTabClicked(View view) {
        showMyAppointmentTab();
    }

    private void onServiceTabClicked(View view) {
        showServiceTab();
    }
}
