/*
 * Runs the screen where a user sets a new password after a forgot-password check. onCreate binds
 * the views, reads the username and confirmation code from the launching intent and wires the
 * listeners. A text watcher keeps a strength label up to date while the user types. submitPassword
 * validates both fields and hands the password to sendPasswordRequest, which posts a
 * ForgotPasswordRequest and turns the reply into a dialog. The dialog's request code comes back
 * through onActivityResult, which either opens login or closes the screen.
 */
package com.dorbetor.mobile.ui.questions;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.questions.ForgotPasswordRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import javax.net.ssl.HttpsURLConnection;

public class ActNewPassword extends ActCommon {


    /**
     * Package-visible view fields, assigned in initViews and null until then.
     */
    EditText passwordInput, confirmPasswordInput;

    Button updateButton;
    TextView strengthText;


    private String username, confirmationCode;
    private ImageView iconView;
    /**
     * Request code passed with the success dialog and matched in onActivityResult. Being
     * protected, a subclass can change it, and the success branch there is checked before the 1012
     * branch.
     */
    protected int  successRequestCode = 1;

    /**
     * Must run after setContentView and before readIntentExtras and setListeners, since both of
     * those dereference these fields.
     */
    private void initViews() {
        passwordInput = findViewById(R.id.etPassword);
        confirmPasswordInput = findViewById(R.id.etConfPassword);
        strengthText = findViewById(R.id.tvStrength);
        updateButton =findViewById(R.id.btnUpdatePwd);
        iconView = findViewById(R.id.ivIcon);
    }

    private void setListeners() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitPassword();
            }
        });


        passwordInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Re-reads the whole field rather than using s, then maps the status to a label text
            // and colour. Each branch matches one exact string, so any other status leaves the
            // label as it was. Only the too_short branch changes visibility: it hides the label
            // when the field is empty and shows it otherwise.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String status = checkPasswordStrength(passwordInput.getText().toString());
                if (status.equals("too_short")) {
                    if (passwordInput.getText().length() == 0) {
                        strengthText.setVisibility(View.INVISIBLE);
                    } else {
                        strengthText.setVisibility(View.VISIBLE);

                        strengthText.setText(getString(R.string.too_short));
                        strengthText.setTextColor(getResources().getColor(R.color.pw_invalid));
                    }
                } else if (status.equals("invalid")) {

                    strengthText.setText(getString(R.string.invalid));
                    strengthText.setTextColor(getResources().getColor(R.color.pw_invalid));
                } else if (status.equals("week")) {

                    strengthText.setText(getString(R.string.weak));
                    strengthText.setTextColor(getResources().getColor(R.color.pw_weak));
                } else if (status.equals("good")) {

                    strengthText.setText(getString(R.string.good));
                    strengthText.setTextColor(getResources().getColor(R.color.pw_good));
                } else if (status.equals("strong")) {

                    strengthText.setText(getString(R.string.strong));
                    strengthText.setTextColor(getResources().getColor(R.color.pw_strong));
                }
            }
        });
    }

    /**
     * Besides reading extras, this sets the sans-serif typeface on both password fields, so it
     * needs initViews to have run.
     */
    private void readIntentExtras() {
        passwordInput.setTypeface(Typeface.SANS_SERIF);
        confirmPasswordInput.setTypeface(Typeface.SANS_SERIF);


        // If neither "key" nor "otp" is present, confirmationCode stays null and is sent as such.
        username = getIntent().getStringExtra("username");
        // The OTP path sends "otp"; the security questions path sends its verified "key".
        confirmationCode = getIntent().hasExtra("key") ? getIntent().getStringExtra("key") : getIntent().getStringExtra("otp");
    }

    /**
     * Returns true for every view but finishes only for the left action-bar icon.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, which is shown as an error on the
     * matching field. Only input that passes all of them is sent. For example, with a password
     * that passes the strength checks and "abc1" versus "abc2" as the two entries, the mismatch
     * error lands on the confirm field. checkPasswordStrength may be called twice on the same
     * text.
     */
    public void submitPassword() {
        String pass = passwordInput.getText().toString();
        String confirmPass = confirmPasswordInput.getText().toString();

        if (pass.isEmpty()) {
            passwordInput.setError(getString(R.string.new_pwd_required));
        } else if (checkPasswordStrength(pass).equals("too_short")) {
            passwordInput.requestFocus();
            passwordInput.setError(getString(R.string.pw_too_short));
        } else if (checkPasswordStrength(pass).equals("invalid")) {
            passwordInput.requestFocus();
            passwordInput.setError(getString(R.string.pw_invalid));
        } else if (confirmPass.isEmpty()) {
            confirmPasswordInput.requestFocus();
            confirmPasswordInput.setError(getString(R.string.confirm_password_empty));
        } else if (!pass.equals(confirmPass)) {
            confirmPasswordInput.requestFocus();
            confirmPasswordInput.setError(getString(R.string.confirm_password_error));
        } else {
            sendPasswordRequest(pass);
        }
    }

    /**
     * Disables the update button before posting so a second tap cannot send a duplicate request.
     * The button is re-enabled once the response has been handled.
     */
    public void sendPasswordRequest(String pass) {
        ForgotPasswordRequest forPWRequest = new ForgotPasswordRequest();
        forPWRequest.setUsername(username);
        forPWRequest.setConfirmationCode(confirmationCode);
        forPWRequest.setNewPassword(pass);

        // The value held in token is the forgot-password URL. It is passed in the URL position of
        // post, and the client access token goes as the credential argument.
        String token = app.getSettings().getForgotPasswordUrl();
        updateButton.setEnabled(false);

        showProgress(true);
        app.getApiClient(this).post(forPWRequest, token, app.getSettings().getClientAccessToken(), new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                // Any non-200 status gets the generic server error. A 200 reply counts as success
                // only when its response code is "000"; otherwise the responseObject is parsed as
                // an IpayError. Error code "504" opens a connection dialog with code 1012, which
                // onActivityResult answers by finishing the screen.
                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();

                    //success
                    IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                    if (res.getResponseCode().equals("000")) {

                        showInfoDialog( getString(R.string.success), getString(R.string.password_change_success), MessageType.SUCCESS, successRequestCode, getString(R.string.err_continue));
                    }
                    //error
                    else {
                        IpayError error = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog( getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        } else if (error.getErrorMessage() != null) {
                            showMessage( getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage( getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage( getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                }

                updateButton.setEnabled(true);
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * successRequestCode leads to the login screen and 1012 closes this screen; other codes are
     * ignored after the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == successRequestCode) {
            openLoginWithTryMe();
        } else if (requestCode == 1012) {
            finish();
        }
    }

    /**
     * The order matters here: setContentView must come before initViews, and initViews before
     * readIntentExtras and setListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar(getResources().getString(R.string.forgot_password), R.drawable.back, true, 0, false);
        setContentView(R.layout.act_new_password);
        setupUI(findViewById(R.id.actv_new_password));

        initViews();

        readIntentExtras();
        setListeners();

    }

    /**
     * Resolves the icon and button background by drawable name on every resume, not once in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        iconView.setImageResource(getResourceId(this, "drawable", "ic_forgot_password"));
        updateButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));

    }
}
