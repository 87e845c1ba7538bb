/*
 * Support screen with three contact options: phone, a details form in ActSubmitContactDetails, and
 * ActCustomerFeedback. onCreate sets up the toolbar and reads the optional situation extra. It
 * binds views before adding listeners and showing the message, because both later steps use the
 * bound fields. A known situation key picks an explanatory message, and any non-blank situation
 * also hides the feedback option.
 */
package com.dorbetor.mobile.ui.contact_ipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.feedback.ActCustomerFeedback;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActSelectContactMethod extends ActCommon {
    private TextView messageText;
    /**
     * Key from the situation extra; a blank or missing value means the message stays hidden.
     */
    private String situation;
    private LinearLayout mobileOption;
    private LinearLayout emailOption;
    private LinearLayout feedbackOption;

    private void bindViews() {
        messageText = findViewById(R.id.tvMsg);
        mobileOption = findViewById(R.id.lytContactByMobile);
        emailOption = findViewById(R.id.lytContactByEmail);
        feedbackOption = findViewById(R.id.lytLeaveFeedBack);
    }

    private void setClickListeners() {
        mobileOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone();
            }
        });

        emailOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActSelectContactMethod.this, ActSubmitContactDetails.class);
                startActivity(i);
            }
        });

        feedbackOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActSelectContactMethod.this, ActCustomerFeedback.class);
                startActivity(i);
            }
        });
    }

    /**
     * For example, "user_account_blocked" sets the blocked-account hint, shows the message and
     * hides the feedback row. A non-blank key that matches no case still shows the message view
     * with the layout's own text and hides feedback.
     */
    private void showSituationMessage() {
        if (!isBlank(situation)) {
            switch (situation) {
                case "forgot_username":
                    messageText.setText(getString(R.string.forgot_username_hint));
                    break;

                case "otp_resend_limit_exceed":
                    messageText.setText(getString(R.string.otp_resend_limit_exceed));
                    break;

                case "otp_verify_limit_exceed":
                    messageText.setText(getString(R.string.otp_verification_limit_exceed_hint));
                    break;

                case "credential_verify_limit_exceed":
                    messageText.setText(getString(R.string.credential_verification_limit_exceed));
                    break;

                case "user_account_blocked":
                    messageText.setText(getString(R.string.user_account_blocked_hint));
                    break;

                case "your_biz_acc_blocked":
                    messageText.setText(getString(R.string.bus_acc_blocked_contact_ipay));
                    break;

                case "selected_biz_account_blocked":
                    messageText.setText(getString(R.string.selected_bus_acc_blocked_contact_ipay));
                    break;
            }

            messageText.setVisibility(View.VISIBLE);
            feedbackOption.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true whether or not the back icon was the view tapped. Only ivActionBarLeft triggers
     * back navigation.
     */
    public boolean actionBarClick(View v){
        //ACTION BAR BACK BUTTON ID
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_select_contact_method);

        AppToolBar appToolBar = (AppToolBar)findViewById(R.id.app_tool_bar);

        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.support));
            // A toolbar back tap goes through the same onBackPressed as the system back key.
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Read through ActCommon's helper and tested with isBlank, so a missing extra leads to no
        // message.
        situation = getValidStringExtra(getIntent(), "situation");

        // Must come before setClickListeners and showSituationMessage, which use these fields.
        bindViews();
        setClickListeners();
        showSituationMessage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
