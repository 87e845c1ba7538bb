/*
 * Lets a signed-in user change their password. clickUpdate checks the old, new and confirm fields
 * in a fixed order and stops at the first failure, which it reports as an inline error. Only when
 * every check passes does it call submitPasswordChange. That method posts a PasswordChangeRequest
 * built from the stored user name to a URL assembled from settings. Its listener either shows
 * success and logs the user out, or turns the server's error into a dialog. While the user types,
 * a TextWatcher on the new-password field shows a colored strength label, using the same
 * checkPasswordStrength ratings that clickUpdate rejects on.
 */
package com.dorbetor.mobile.ui.profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountHelper;

import app.ui.alert.MessageType;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.PasswordChangeRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import app.network.ResponseListener;

import api.RequestPriority;

import kotlin.Unit;

public class ActChangePwd extends ActCommon {
    /**
     * These views are assigned in onCreate from the act_change_pwd layout, and clickUpdate and the
     * strength watcher read them afterwards.
     */
    EditText oldPasswordField;
    EditText newPasswordField;
    EditText confirmPasswordField;
    /**
     * usernameField is only filled for display and is never read back; the request takes the user
     * name from settings instead.
     */
    EditText usernameField;
    TextView strengthText;
    private Button updateButton;
    private ImageView iconView;

    /**
     * Validation is an else-if chain, so only the first failing field gets focus and an error. For
     * example, an empty old password together with a mismatched confirmation reports only the
     * old-password error.
     */
    public void clickUpdate(View view) {
        String oldPassword = oldPasswordField.getText().toString();
        String password = newPasswordField.getText().toString();
        String confPassword = confirmPasswordField.getText().toString();
        boolean cancel = false;
        if (TextUtils.isEmpty(oldPassword)) {
            // Check if the user entered old password
            oldPasswordField.requestFocus();
            oldPasswordField.setError(getString(R.string.old_pwd_required));
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            // Check if the user entered password
            newPasswordField.requestFocus();
            newPasswordField.setError(getString(R.string.new_pwd_required));
            cancel = true;
        } else if (checkPasswordStrength(password).equals("too_short")) {
            newPasswordField.requestFocus();
            newPasswordField.setError(getString(R.string.pw_too_short));
            cancel = true;
        } else if (checkPasswordStrength(password).equals("invalid")) {
            newPasswordField.requestFocus();
            newPasswordField.setError(getString(R.string.pw_invalid));
            cancel = true;
        } else if (TextUtils.isEmpty(confPassword)) {
            confirmPasswordField.requestFocus();
            confirmPasswordField.setError(getString(R.string.confirm_password_empty));
            cancel = true;
        } else if (!password.equals(confPassword)) {
            confirmPasswordField.requestFocus();
            confirmPasswordField.setError(getString(R.string.confirm_password_error));
            cancel = true;
        }
        // cancel is set only by a failing branch, so a request goes out only when all six checks
        // pass.
        if (!cancel) {
            submitPasswordChange(oldPassword, password);
        }
    }

    /**
     * The URL is the customer base URL, the customer id and the password path joined with no
     * separators, so any slashes must already be part of those settings values.
     */
    private void submitPasswordChange(final String oldPassword, final String password) {
        String ssk = app.getSettings().getCustomerBaseUrl() + app.getSettings().getCustomerId() + app.getSettings().getPasswordPath();
        // dId is fetched from AccountHelper on each submission and is passed to post as the
        // argument after the URL.
        String dId = AccountHelper.getSettingValue(this);
        try {
            PasswordChangeRequest request = new PasswordChangeRequest();
            request.setUsername(app.getSettings().getUserName());
            request.setOldPassword(oldPassword);
            request.setNewPassword(password);
            // The spinner is turned on just before the post, and the listener turns it off first,
            // whatever HTTP status comes back.
            showProgress(true);
            app.getApiClient(this).post(request,
                    ssk,
                    dId,
                    new ResponseListener() {
                        @Override
                        public void onResponse(String responseBody, int responseCode) {
                            showProgress(false);
                            // Only an HTTP 200 body is parsed; any other status shows the generic
                            // server error without reading the body.
                            if (responseCode == 200) {
                                Gson gson = new Gson();
                                IpayResponseObject response = gson.fromJson(responseBody, IpayResponseObject.class);
                                // A response code of "000" is treated as success. Any other code
                                // means responseObject holds an error payload, which is turned
                                // back into a string and parsed a second time as IpayError.
                                if (response.getResponseCode().equals("000")) {
                                    showMessage(getString(R.string.success), getString(R.string.password_change_success), MessageType.SUCCESS, getString(R.string.err_continue));
                                    // performLogout runs right after the success message is
                                    // queued, so the user ends this flow logged out.
                                    performLogout();
                                } else {
                                    IpayError errorObject = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                                    // An error code of "504", matched case-insensitively, shows
                                    // the connection dialog instead of the server's text.
                                    // Otherwise the server's message is shown when present, and
                                    // password_update_err is the fallback.
                                    if ("504".equalsIgnoreCase(errorObject.getErrorCode())) {
                                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                    } else if (errorObject.getErrorMessage() != null) {
                                        showMessage(getString(R.string.error), errorObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                    } else {
                                        showMessage(getString(R.string.error), getString(R.string.password_update_err), MessageType.ERROR, getString(R.string.close));
                                    }
                                }
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }, RequestPriority.NORMAL);
        } catch (Exception e) {
            // Exceptions thrown while building or posting the request land here and show the same
            // generic server error as a non-200 status.
            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    /**
     * Only the left action-bar icon closes the screen. The method returns true for every view, so
     * every click is reported as handled.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_pwd);
        final AppToolBar toolbar = (AppToolBar) findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_password));
            // The Java implementation of the Kotlin Function1 must return Unit; null is returned
            // after delegating to onBackPressed.
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View argument) {
                    onBackPressed();
                    return null;
                }
            });
        }

        setupUI(findViewById(R.id.actv_change_password));
        usernameField = (EditText) findViewById(R.id.etUsername);
        newPasswordField = (EditText) findViewById(R.id.etPassword);
        confirmPasswordField = (EditText) findViewById(R.id.etConfPassword);
        oldPasswordField = (EditText) findViewById(R.id.etOldPassword);
        strengthText = (TextView) findViewById(R.id.tvStrength);
        iconView = (ImageView) findViewById(R.id.ivIcon);
        updateButton = (Button) findViewById(R.id.btnUpdatePwd);
        oldPasswordField.setTypeface(Typeface.SANS_SERIF);
        newPasswordField.setTypeface(Typeface.SANS_SERIF);
        confirmPasswordField.setTypeface(Typeface.SANS_SERIF);
        usernameField.setText(app.getSettings().getUserName());
        // The watcher only re-rates and recolors the label; it does not enable or disable the
        // update button, so clickUpdate repeats the strength checks.
        newPasswordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // this will be triggered to every time after each character is entered

                String checkPassStrength = checkPasswordStrength(newPasswordField.getText().toString());

                if (checkPassStrength.equals("too_short")) {
                    // The label is hidden only when the rating is too_short and the field is
                    // empty. A one-character entry rated too_short shows the too-short text in the
                    // invalid color.
                    if (newPasswordField.getText().length() == 0) {
                        strengthText.setVisibility(View.INVISIBLE);
                    } else {
                        strengthText.setVisibility(View.VISIBLE);
                        strengthText.setText(getString(R.string.too_short));
                        strengthText.setTextColor(getResources().getColor(R.color.pw_invalid));
                    }
                } else {
                    strengthText.setVisibility(View.VISIBLE);
                    // If the rating matches none of these four labels, the label stays visible
                    // with its previous text and color.
                    if (checkPassStrength.equals("invalid")) {
                        strengthText.setText(getString(R.string.invalid));
                        strengthText.setTextColor(getResources().getColor(R.color.pw_invalid));
                    } else if (checkPassStrength.equals("week")) {
                        strengthText.setText(getString(R.string.weak));
                        strengthText.setTextColor(getResources().getColor(R.color.pw_weak));
                    } else if (checkPassStrength.equals("good")) {
                        strengthText.setText(getString(R.string.good));
                        strengthText.setTextColor(getResources().getColor(R.color.pw_good));
                    } else if (checkPassStrength.equals("strong")) {
                        strengthText.setText(getString(R.string.strong));
                        strengthText.setTextColor(getResources().getColor(R.color.pw_strong));
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both drawables are resolved by name through getResourceId and reapplied on every resume,
        // not just once in onCreate.
        iconView.setImageResource(getResourceId(this, "drawable", "ic_forgot_password"));
        updateButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable", "bg_btn_solid_10dp")));
    }
}
