/*
 * Displays one product referral, read from the launching intent's "detail" extra, in a set of text
 * views. The status letter is mapped to a localized label and a colour, and all other fields are
 * copied as they are. The back button and the left action-bar icon both close the screen.
 */
package com.dorbetor.mobile.ui.refferal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.referral.ProductReferral;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActRefferalDetails extends ActCommon {

    TextView titleText, fullNameText, nicText, mobileText, emailText, addressText, districtText, branchText, productText, statusText;
    Button backButton;
    ProductReferral referral;

    /**
     * findViewById searches the current content view, so this has to run after setContentView, as
     * onCreate does.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tvTitle);
        fullNameText = (TextView) findViewById(R.id.tvFullName);
        nicText = (TextView) findViewById(R.id.tvNic);
        mobileText = (TextView) findViewById(R.id.tvMobile);
        emailText = (TextView) findViewById(R.id.tvEmail);
        addressText = (TextView) findViewById(R.id.resAddress);
        districtText = (TextView) findViewById(R.id.tvDitrict);
        branchText = (TextView) findViewById(R.id.tvBranch);
        productText = (TextView) findViewById(R.id.tvProduct);
        statusText = (TextView) findViewById(R.id.tvStatus);
        backButton = (Button) findViewById(R.id.btnBack);
    }

    public void actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            finish();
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
        setContentView(R.layout.act_refferal_details);
        bindViews();
        setupActionBar(getString(R.string.referral_details), R.drawable.back, true, 0, false);

        // The screen relies on the launching intent carrying this extra: referral is dereferenced
        // on the next lines with no check.
        referral = (ProductReferral) getIntent().getSerializableExtra("detail");


        // The status letter is compared case-insensitively, so "p" and "P" both show pending in
        // orange, "A" approved in green and "R" rejected in red; any other value leaves statusText
        // as the layout defines it.
        if (referral.getStatus().equalsIgnoreCase("P")) {
            statusText.setText(getString(R.string.pending_status));
            statusText.setTextColor(getResources().getColor(R.color.orange));
        } else if (referral.getStatus().equalsIgnoreCase("A")) {
            statusText.setText(getString(R.string.approved));
            statusText.setTextColor(getResources().getColor(R.color.light_green));

        } else if (referral.getStatus().equalsIgnoreCase("R")) {
            statusText.setText(getString(R.string.rejected));
            statusText.setTextColor(getResources().getColor(R.color.light_red));

        }


        // The remaining fields go into their views unchanged, with no formatting or fallback text.
        titleText.setText(referral.getTitle());
        fullNameText.setText(referral.getFullName());
        nicText.setText(referral.getNic());
        mobileText.setText(referral.getMobileNo());
        emailText.setText(referral.getEmail());
        addressText.setText(referral.getAddress());
        districtText.setText(referral.getDistrict());
        branchText.setText(referral.getLolcBranchName());
        productText.setText(referral.getReferralProductName());

        // The back button behaves the same as the left action-bar icon.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
