/*
 * Hosts the e-channelling screen with two tabs, booking and my appointments, each shown as a
 * fragment in frag_container. onCreate wires the toolbar and the tab clicks, then picks the
 * starting tab: appointments when the "tempBookingCancelled" extra is "Y", booking otherwise.
 * selectTab resets both tabs' styling, highlights the chosen one and swaps in a new fragment
 * instance every time, even when that tab is already selected.
 */
package com.dorbetor.mobile.ui.echanneling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import appointments.MyAppointmentsFragment;
import appointments.SearchDoctorFragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActEChannelingMain extends ActCommon {

    private TextView bookingTabButton, myAppTabButton;

    /**
     * Returns a tab to the unselected look: black text on a transparent background.
     */
    private void resetTabs(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.text_black));
        tab.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Only the ivBack view triggers back.
     */
    public void backPress(View v) {
        if (v.getId() == R.id.ivBack)
            onBackPressed();
    }

    public void selectTab(TextView tab) {
        resetTabs(bookingTabButton);
        resetTabs(myAppTabButton);
        tab.setTextColor(getResources().getColor(R.color.white));
        tab.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        // Compares by identity with the two tab fields; any other TextView is restyled but shows
        // no fragment.
        if (tab == bookingTabButton)
            showFragment(new SearchDoctorFragment());
        else if (tab == myAppTabButton)
            showFragment(new MyAppointmentsFragment());
    }

    protected void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment);
        // replace removes the fragment the container held, and no back stack entry is added, so a
        // tab's fragment is not kept between switches.
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_echanneling_main);

        AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.echannel));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActEChannelingMain.this.onBackPressed();
                    return null;
                }
            });
        }

        bookingTabButton = (TextView) findViewById(R.id.btnBook);
        myAppTabButton = (TextView) findViewById(R.id.btnMyAppointments);

        bookingTabButton.setOnClickListener(this::onBookClick);
        myAppTabButton.setOnClickListener(this::onAppointmentsClick);

        // hasExtra is checked first, so a missing extra takes the booking path.
        if (getIntent().hasExtra("tempBookingCancelled") && getIntent().getStringExtra("tempBookingCancelled").equals("Y"))
            selectTab(myAppTabButton);
        else
            selectTab(bookingTabButton);
    }

    private void onBookClick(View v) {
        selectTab(bookingTabButton);
    }

    private void onAppointmentsClick(View v) {
        selectTab(myAppTabButton);
    }


    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
