/*
 * Second step of the forgot-password flow: the user types the phone number and email that the
 * previous screen received for the username, and the pair is posted to the server for checking.
 * onCreate takes the username, phone and email extras and shows phone and email only as hints, so
 * the user must type them. validateInputs gates submitVerification, which disables the button
 * during the request and routes the reply by response code. Success raises a dialog with code
 * 1059, which onActivityResult turns into the OTP screen carrying the typed values.
 */
package com.dorbetor.mobile.ui.questions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.forgetpassword.EmailPhoneNoVerifyRequest;
import com.dorbetor.mobile.models.forgetpassword.VerifyResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

/**
 * Activity that gets contact info of user, it receives the username of
 * user from ActUserName activity
 */
public class ActVerifyUser extends ActCommon {

    EditText phoneInput, emailInput;

    Button nextButton;

    String username;

    private ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar(getResources().getString(R.string.forgot_password), R.drawable.back, true, 0, false);

        setContentView(R.layout.act_verify_user);
        setupUI(findViewById(R.id.actv_verify_user));

        emailInput = findViewById(R.id.etPassword);
        phoneInput = findViewById(R.id.etPhoneNo);
        nextButton = findViewById(R.id.btnNext);

        iconView = findViewById(R.id.ivIcon);

        // All three extras must be present; otherwise username stays null and no hints are set.
        if (getIntent().hasExtra("username") && getIntent().hasExtra("phone") && getIntent().hasExtra("email")){
            username = getIntent().getStringExtra("username");
            String phone = getIntent().getStringExtra("phone");
            String email = getIntent().getStringExtra("email");

            phoneInput.setHint(phone);
            emailInput.setHint(email);
        }

        nextButton.setOnClickListener(v -> {
            if (validateInputs()){
                submitVerification();
            }
        });
    }

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft){
            finish();
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, focusing that field: an empty phone, a
     * phone not exactly 10 characters long, an empty email, then a malformed email. For example, a
     * phone of "98765" has length 5, fails the length check and shows error_invalid_mobile before
     * the email is looked at.
     */
    private boolean validateInputs(){

        if (phoneInput.getText().length() == 0){
            phoneInput.requestFocus();
            phoneInput.setError(getString(R.string.mobile_required));
            return false;
        }
        if (phoneInput.getText().length() != 10){
            phoneInput.requestFocus();
            phoneInput.setError(getString(R.string.error_invalid_mobile));
            return false;
        }
        if (emailInput.getText().length() == 0) {
            emailInput.requestFocus();
            emailInput.setError(getString(R.string.email_required));
            return false;
        }
        if (!isValidEmail(emailInput.getText().toString())) {
            emailInput.requestFocus();
            emailInput.setError(getString(R.string.error_invalid_email));
            return false;
        }
        return true;
    }

    /**
     * Sends the typed phone and email, not the values from the extras, so the server decides
     * whether they match the username.
     */
    private void submitVerification() {
        String url = app.getSettings().getVerifyEmailPhoneUrl();
        String token = app.getSettings().getClientAccessToken();
        EmailPhoneNoVerifyRequest emailPhoneNoVerifyRequest = new EmailPhoneNoVerifyRequest();
        emailPhoneNoVerifyRequest.setUsername(username);
        emailPhoneNoVerifyRequest.setPhone(phoneInput.getText().toString());
        emailPhoneNoVerifyRequest.setEmail(emailInput.getText().toString());
        nextButton.setEnabled(false);
        showProgress(true);

        ResponseListener response = (s, i) -> {
            showProgress(false);
            if (i == 200) {
                try {
                    Gson g = new Gson();
                    IpayResponseObject ipayResponseObject = g.fromJson(s, IpayResponseObject.class);
                    // Any exception from this parsing or from the checks below, such as a missing
                    // response code, falls to the catch and shows the generic server error.
                    VerifyResponse verifyResponse = g.fromJson(ipayResponseObject.getResponseObject().toString(),
                            VerifyResponse.class);

                    // Response code "000" means the request was processed; the status string
                    // inside then decides success, compared case-insensitively with "true".
                    if (ipayResponseObject.getResponseCode().equals("000")) {
                        if (verifyResponse.getStatus().equalsIgnoreCase("true")) {
                            String title = getString(R.string.success);
                            String message = getString(R.string.verify_user);
                            showInfoDialog(title, message, MessageType.SUCCESS,  1059, getString(R.string.err_continue));
                        } else {
                            // This IpayError is built here only to carry the server's message; its
                            // code 999 is not read afterwards.
                            IpayError iPayError = new IpayError();
                            iPayError.setErrorCode("999");
                            iPayError.setErrorMessage(verifyResponse.getMessage());
                            String title = getString(R.string.error);
                            String message = iPayError.getErrorMessage();
                            showMessage(title, message, MessageType.ERROR, getString(R.string.close));
                        }
                    } else if (ipayResponseObject.getResponseCode().equals("999")) {
                        IpayError iPayError = g.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if (iPayError.getErrorMessage() != null) {
                            if ("223".equals(iPayError.getErrorCode())) {
                                openContactMethodSelector("otp_resend_limit_exceed");
                            } else if ("224".equals(iPayError.getErrorCode())) {
                                openContactMethodSelector("otp_verify_limit_exceed");
                            } else if ("225".equals(iPayError.getErrorCode())){
                                openContactMethodSelector("credential_verify_limit_exceed");
                            } else {
                                String title = getString(R.string.error);
                                String message = iPayError.getErrorMessage();
                                showMessage(title, message, MessageType.ERROR, getString(R.string.close));
                            }
                        } else {
                            // An error payload without a message falls back to the
                            // error_verify_code text.
                            String title = getString(R.string.error);
                            String message = getString(R.string.error_verify_code);
                            showMessage(title, message, MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } catch (Exception e) {
                    String title = getString(R.string.error);
                    String message = getString(R.string.error_server);
                    showMessage(title, message, MessageType.ERROR, getString(R.string.close));
                }
            } else {
                String title = getString(R.string.error);
                String message = getString(R.string.error_server);
                showMessage(title, message, MessageType.ERROR, getString(R.string.close));
            }

            // Reached on every path, including a response code other than "000" or "999", which
            // shows nothing else.
            nextButton.setEnabled(true);

        };

        app.getApiClient(this).post(emailPhoneNoVerifyRequest, url, token, response, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1059 is the code of the success dialog; the OTP screen gets "verify" set to "user" plus
        // the typed phone and email, and this screen finishes so it is not returned to.
        if (requestCode == 1059) {
            Intent verifyIntent = new Intent(ActVerifyUser.this, ActVerifyOTP.class);
            verifyIntent.putExtra("verify", "user");
            verifyIntent.putExtra("username", username);
            verifyIntent.putExtra("phone", phoneInput.getText().toString());
            verifyIntent.putExtra("email", emailInput.getText().toString());
            startActivity(verifyIntent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resource ids are resolved by name on each resume rather than once in onCreate.
        iconView.setImageResource(getResourceId(this, "drawable", "ic_forgot_password"));
        nextButton.setBackground(ContextCompat.getDrawable(this,
                getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }
}
