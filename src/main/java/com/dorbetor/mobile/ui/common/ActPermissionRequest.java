/*
 * Shows a full-screen prompt and returns RESULT_OK or RESULT_CANCELED to the caller. The title,
 * message and a requestCode come from the launching Intent. onCreate reads those extras, then
 * initViews binds the widgets, setListeners attaches the two button handlers and populateViews
 * fills text and adjusts labels; the later steps need the view fields that initViews binds.
 * onResume reapplies theme colours, backgrounds and the image every time the screen returns. The
 * back key does nothing, so the screen closes only through one of the two buttons.
 */
package com.dorbetor.mobile.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;

public class ActPermissionRequest extends ActCommon {

    private ImageView imageView;
    private TextView titleView, messageView, acceptButton, notNowButton;
    private LinearLayout privacyPolicyLayout;

    private int requestCode;
    private String title, message;

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.ivImage);
        titleView = (TextView) findViewById(R.id.tvTitle);
        messageView = (TextView) findViewById(R.id.tvMessage);
        acceptButton = (TextView) findViewById(R.id.btnAccept);
        notNowButton = (TextView) findViewById(R.id.btnNotNow);
        privacyPolicyLayout = (LinearLayout) findViewById(R.id.lytPPolicy);
    }

    private void setListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1048 is the one that shows the privacy policy row, so accepting with it
                // also records acceptance in settings before RESULT_OK is returned.
                if(requestCode == 1048){
                    app.getSettings().setPrivacyPolicyAccepted();
                }
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    /**
     * Only 1048, 1067 and 1081 change visibility or labels. Any other code, including 0 from a
     * missing extra, keeps the layout's own row visibility and button texts but still gets the
     * title and message.
     */
    private void populateViews() {
        titleView.setText(title);
        messageView.setText(message);
        if(requestCode == 1048){
            privacyPolicyLayout.setVisibility(View.VISIBLE);
        } else if(requestCode == 1067){
            privacyPolicyLayout.setVisibility(View.GONE);
            acceptButton.setText(getResources().getString(R.string.err_continue));
            notNowButton.setText(getResources().getString(R.string.skip));
        } else if(requestCode == 1081){
            privacyPolicyLayout.setVisibility(View.GONE);
            acceptButton.setText(getResources().getString(R.string.err_continue));
            notNowButton.setText(getResources().getString(R.string.not_now));
        }
    }

    /**
     * Takes a View like a click handler and opens the privacy policy address from settings in
     * whichever app handles ACTION_VIEW.
     */
    public void loadPrivacyPolicy(View view) {
        String privacyPolicyURL = app.getSettings().getPrivacyPolicyUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyURL));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_permission_request);

        // A missing extra yields 0, which matches no branch in populateViews or in the accept
        // handler.
        requestCode = getIntent().getIntExtra("requestCode", 0);
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");

        initViews();
        setListeners();
        populateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        notNowButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_6dp_2dp")));
        notNowButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        acceptButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_6dp")));
        imageView.setImageResource(getResourceId(this, "drawable", "ic_guest_err"));
    }

    /**
     * Left empty so back never finishes the screen; a result is set only by the buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
