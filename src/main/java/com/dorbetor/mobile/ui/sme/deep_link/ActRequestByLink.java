/*
 * Shows a two-tab screen that swaps fragments in one container: a form for a new request by link,
 * and a list of sent requests. onCreate reads the business account from the launching intent and
 * wires the new-request tab. It then clicks that tab at once, so the form is the first fragment
 * shown. The sent tab gets a listener only when the account's pay-by-link flag is "Y". When
 * request code 1 returns, onActivityResult may share shareText and then moves to the sent tab.
 */
package com.dorbetor.mobile.ui.sme.deep_link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import app.requests.RequestByLinkFragment;
import app.requests.SentRequestsFragment;

import kotlin.Unit;

public class ActRequestByLink extends ActCommon {

    private TextView tabNewRequest, tabSentRequest;
    private FrameLayout containerMain;

    public BusinessAccount businessAccount;
    /**
     * Text sent through the share chooser when request code 1 returns with result 1; nothing in
     * this class assigns it, so it stays null unless it is set from outside.
     */
    public String shareText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_request_by_link);
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.request_by_link));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NonNull View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        tabNewRequest = findViewById(R.id.tabNewRequest);
        tabSentRequest = findViewById(R.id.tabSentRequest);
        containerMain = findViewById(R.id.container_main);
        // Must be supplied under the "businessAccount" extra, because the pay-by-link check below
        // reads it without a null check.
        businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");

        tabNewRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tabNewRequest, tabSentRequest);
            }
        });
        // Runs selectTab before the sent tab has a listener, so RequestByLinkFragment is placed in
        // the container as soon as the screen is created.
        tabNewRequest.performClick();

        // The constant comes first, so a null flag counts as not enabled instead of throwing; in
        // that case the sent tab is left with no listener.
        if ("Y".equalsIgnoreCase(businessAccount.getIsPayByLinkEnable())) {
            tabSentRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tabSentRequest, tabNewRequest);
                }
            });
        }
    }

    /**
     * Highlights tab and resets alt to white on black, then picks the fragment by comparing view
     * ids; a view that matches neither tab gives a null fragment and no transaction.
     */
    private void selectTab(TextView tab, TextView alt) {
        // The selected background is a color resource that getResourceId finds by type "color" and
        // name "theme".
        tab.setBackgroundColor(ContextCompat.getColor(ActRequestByLink.this, getResourceId(ActRequestByLink.this, "color", "theme")));
        tab.setTextColor(ContextCompat.getColor(ActRequestByLink.this, R.color.white));
        alt.setBackgroundColor(ContextCompat.getColor(ActRequestByLink.this, R.color.white));
        alt.setTextColor(ContextCompat.getColor(ActRequestByLink.this, R.color.black));
        Fragment f = null;
        if (tab.getId() == tabNewRequest.getId())
            f = new RequestByLinkFragment();
        else if (tab.getId() == tabSentRequest.getId())
            f = new SentRequestsFragment();

        if (f != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in container_main, so only one tab's fragment
            // is shown at a time.
            transaction.replace(R.id.container_main, f);
            transaction.commit();
        }
    }

    /**
     * Closes the screen whatever view is passed.
     */
    public void actionBarClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // result 1: a link was created and its text is shared
            if (resultCode == 1) {

                // Sends shareText as "text/html" through a chooser titled "Share using", so the
                // user picks the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sendIntent, "Share using"));

                // Both results end on the sent tab, so the list is on screen after sharing or
                // without it.
                tabSentRequest.performClick();
            } else {
                tabSentRequest.performClick();
            }
        }
    }
}
