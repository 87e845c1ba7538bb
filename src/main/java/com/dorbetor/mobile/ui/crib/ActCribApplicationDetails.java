/*
 * Shows the details of one CRIB registration, taken from the "cribResponse" intent extra. It fills
 * the text fields, a coloured status label and two ID images. Every field is read through
 * getCribRegistrationDetails, so the extra and its details need to be present when this screen
 * starts. The status and the date of birth each have a fallback for when reading or formatting
 * fails, and Glide loads the images.
 */
package com.dorbetor.mobile.ui.crib;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.format.DateUtils;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CRIBResponse;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActCribApplicationDetails extends ActCommon {
    TextView titleView;
    TextView fullNameView;
    TextView initialsView;
    TextView genderView;
    TextView nicView;
    TextView dobView;
    TextView mobileView;
    TextView emailView;
    TextView addressView;
    TextView statusView;
    ImageView frontImage;
    ImageView reverseImage;

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crib_application_details);

        titleView = findViewById(R.id.tvTitle);
        fullNameView = findViewById(R.id.tvFullName);
        initialsView = findViewById(R.id.tvInitials);
        genderView = findViewById(R.id.tvGender);
        nicView = findViewById(R.id.tvNicNo);
        dobView = findViewById(R.id.tvDob);
        mobileView = findViewById(R.id.tvMobileNo);
        emailView = findViewById(R.id.tvEmail);
        addressView = findViewById(R.id.tvAddress);
        frontImage = findViewById(R.id.ivFront);
        reverseImage = findViewById(R.id.ivReverse);
        statusView = findViewById(R.id.tvStatus);

        AppToolBar uba = findViewById(R.id.app_tool_bar);
        if (uba != null) {
            uba.setTitle(getString(R.string.application_details));
            uba.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActCribApplicationDetails.this.onBackPressed();
                    return null;
                }
            });
        }


        // The extra is cast straight to CRIBResponse, so a caller must put a Serializable
        // CRIBResponse under this key.
        CRIBResponse cribResponse = (CRIBResponse) getIntent().getSerializableExtra("cribResponse");

        // Status codes match in any letter case: A shows approved in green, P shows pending in
        // orange and R shows rejected in red. Any other code leaves the layout's own text, and an
        // exception while reading the status shows pending.
        try {
            if ("A".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                statusView.setText(getString(R.string.approved));
                statusView.setTextColor(getResources().getColor(R.color.light_green));
            } else if ("P".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                statusView.setText(getString(R.string.pending));
                statusView.setTextColor(getResources().getColor(R.color.orange));
            } else if ("R".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                statusView.setText(getString(R.string.rejected));
                statusView.setTextColor(getResources().getColor(R.color.light_red));
            }
        } catch (Exception ex) {
            statusView.setText(getString(R.string.pending));
            statusView.setTextColor(getResources().getColor(R.color.orange));
        }


        titleView.setText(cribResponse.getCribRegistrationDetails().getTitle());
        fullNameView.setText(cribResponse.getCribRegistrationDetails().getFullName());
        initialsView.setText(cribResponse.getCribRegistrationDetails().getNameWithInitials());
        genderView.setText(cribResponse.getCribRegistrationDetails().getGender());
        nicView.setText(cribResponse.getCribRegistrationDetails().getNic());
        // The date is parsed with the pattern yyyy-MM-dd and shown as dd MMMM yyyy, so 1990-04-07
        // becomes 07 April 1990 under an English locale. If reformatting throws, the raw string is
        // shown instead.
        try {
            String outputDate = DateUtils.reformatDate(cribResponse.getCribRegistrationDetails().getDob(), "yyyy-MM-dd", "dd MMMM yyyy");
            dobView.setText(outputDate);
        } catch (Exception ex) {
            dobView.setText(cribResponse.getCribRegistrationDetails().getDob());
        }
        mobileView.setText(cribResponse.getCribRegistrationDetails().getMobile());
        emailView.setText(cribResponse.getCribRegistrationDetails().getEmail());
        addressView.setText(cribResponse.getCribRegistrationDetails().getAddress());

        // Glide loads each ID image from the value of getIdSide1 or getIdSide2 and ties the
        // request to this activity's lifecycle.
        Glide.with(this).load(cribResponse.getCribRegistrationDetails().getIdSide1()).into(frontImage);
        Glide.with(this).load(cribResponse.getCribRegistrationDetails().getIdSide2()).into(reverseImage);

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
