/*
 * First step of the forgot-password flow: takes a username, refreshes the no-login token and asks
 * the server for the phone and email on file. submitUsername checks the field and chains
 * refreshNoLoginToken into requestContactInfo, which opens ActVerifyUser with the username, phone
 * and email when the reply carries both. The next button is disabled while the lookup runs and
 * re-enabled once the reply is handled. onResume reapplies the icon, link color and button
 * background, each looked up by name.
 */
package com.dorbetor.mobile.ui.questions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.forgetpassword.EmailPhoneNoResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

/**
 * Activity that gets the username for the forgot password flow
 */
public class ActUserName extends ActCommon {

    private ImageView iconView;

    private EditText usernameInput;

    private TextView forgotUsernameLink;

    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getResources().getString(R.string.forgot_password), R.drawable.back, true, 0, false);
        setContentView(R.layout.act_username);
        setupUI(findViewById(R.id.actv_username));

        iconView = findViewById(R.id.ivIcon);

        usernameInput = findViewById(R.id.etUsername);

        forgotUsernameLink = findViewById(R.id.tvForgotPwd);

        nextButton = findViewById(R.id.btnNext);

        // The forgot-username link leaves this flow for the contact method selector with the
        // "forgot_username" reason.
        forgotUsernameLink.setOnClickListener(v ->
            openContactMethodSelector("forgot_username"));

        nextButton.setOnClickListener(v ->  submitUsername());
    }

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft){
            finish();
        }
        return true;
    }

    public void submitUsername(){
        String username = usernameInput.getText().toString();

        // An empty username only sets a field error and sends nothing.
        if (username.isEmpty()){
            usernameInput.setError(getString(R.string.username_required));
        } else {
            refreshNoLoginToken(new ResponseListener() {
                @Override
                public void onResponse(String s, int i) {
                    // The contact lookup starts once the token refresh responds, whatever its body
                    // or status, since this listener reads neither.
                    requestContactInfo(username);
                }
            });
        }
    }

    private void requestContactInfo(String username){
        String url = app.getSettings().getEmailPhoneUrl(username);
        String token = app.getSettings().getClientAccessToken();

        // Disabling the button keeps a second tap from sending another lookup while this one is in
        // flight.
        nextButton.setEnabled(false);
        showProgress(true);
        app.getApiClient(this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson g = new Gson();
                    try {
                        IpayResponseObject ipayResponseObject = g.fromJson(response, IpayResponseObject.class);
                        EmailPhoneNoResponse emailPhoneNoResponse = g.fromJson(ipayResponseObject.getResponseObject().toString(),
                                EmailPhoneNoResponse.class);
                        // Only when both phone and email are non-empty does it open ActVerifyUser,
                        // passing the server's values as extras; this screen does not finish and
                        // stays on the back stack.
                        if (!emailPhoneNoResponse.getPhone().isEmpty() && !emailPhoneNoResponse.getEmail().isEmpty()){
                            Intent verifyIntent = new Intent(ActUserName.this, ActVerifyUser.class);
                            verifyIntent.putExtra("username", username);
                            verifyIntent.putExtra("phone", emailPhoneNoResponse.getPhone());
                            verifyIntent.putExtra("email", emailPhoneNoResponse.getEmail());
                            startActivity(verifyIntent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that fails to parse as contact info is parsed again as an
                        // IpayError: a 504 code becomes a connection dialog, a server message is
                        // shown as is, and anything else shows the generic server error.
                        IpayResponseObject ipayResponseObject = g.fromJson(response, IpayResponseObject.class);
                        IpayError iPayError = g.fromJson(ipayResponseObject.getResponseObject().toString(),
                                IpayError.class);
                        if ("504".equalsIgnoreCase(iPayError.getErrorCode())) {
                            String title = getString(R.string.oops);
                            String message = getString(R.string.error_internet_connection);
                            showInfoDialog(title, message, MessageType.CONNECTION, 1012,
                                    getString(R.string.close));

                        } else if (iPayError.getErrorMessage() != null) {
                            String title = getString(R.string.error);
                            String message = iPayError.getErrorMessage();
                            showMessage(title, message, MessageType.ERROR, getString(R.string.close));

                        } else {
                            String title = getString(R.string.error);
                            String message = getString(R.string.error_server);
                            showMessage(title, message, MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    String title = getString(R.string.error);
                    String message = getString(R.string.error_server);
                    showMessage(title, message, MessageType.ERROR, getString(R.string.close));
                }

                // Re-enabled after the reply has been handled, on both the success and the error
                // paths.
                nextButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resolved by name through getResourceId each time the screen resumes, so these resources
        // are looked up afresh on every return to it.
        iconView.setImageResource(getResourceId(this, "drawable", "ic_forgot_password"));
        forgotUsernameLink.setTextColor(ContextCompat.getColor(this,
                getResourceId(this, "color", "theme")));
        nextButton.setBackground(ContextCompat.getDrawable(this,
                getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }
}
