/*
 * Verifies a phone number with a four-digit code in one of two modes, chosen once in onCreate from
 * the launch extras: a guest mode keyed by phone number and a user mode keyed by username. The
 * four digit boxes are chained by text watchers and backspace listeners that report to this
 * activity as the OtpInputListener, and an SMS listener can fill the boxes too. Submit and resend
 * each refresh the no-login token first, then post to the endpoint for the current mode with the
 * session token. Every response is unwrapped the same way: "000" means success, and "999" carries
 * an error object. After a successful verification, a dialog's request code decides the next step
 * in onActivityResult.
 */
package com.dorbetor.mobile.ui.ekyc;

import otp.BackspaceKeyListener;
import otp.DigitTextWatcher;
import otp.OtpInputListener;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.guest.GuestRegResponse;
import com.dorbetor.mobile.models.profile.RegisterSuccessResponse;
import com.dorbetor.mobile.models.profile.RegisterVerifyRequest;
import com.dorbetor.mobile.models.profile.ResendVerificationCode;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.util.SMSBroadCastReceiver;

import kotlin.jvm.functions.Function1;

import navigation.ActivityTarget;

import kotlin.Unit;

/**
 * Acts as the listener for incoming SMS codes and for the digit boxes, so both paths end in the
 * same fields and the same submit logic.
 */
public class ActMobileVerification extends ActCommon implements SMSBroadCastReceiver.SmsListener, OtpInputListener {

    private static final String TAG = "ActMobileVerification";

    private TextView infoText;
    private EditText digit1Input;
    private EditText digit2Input;
    private EditText digit3Input;
    private EditText digit4Input;
    private TextView resendButton;
    private ImageView iconImage;

    /**
     * Starts empty, so onActivityResult returns a result to the caller only when onCreate stored
     * "login" here; any other value leads on to ActFRGuide.
     */
    private String redirectedFrom = "";
    private String userStatus = null;
    private String username = null;
    /**
     * Filled by isOtpValid as a side effect; onSubmit reads it only after that check has passed.
     */
    private String otpCode;
    private String phone;
    /**
     * Selects the guest or user variant for submit, resend and the back confirmation; it is set
     * only in onCreate.
     */
    private boolean guestRegistration = false;

    private SMSBroadCastReceiver smsReceiver;

    /**
     * Must run before the watchers, key listeners and resend click are attached in onCreate, since
     * those use the fields it fills.
     */
    private void bindViews() {
        infoText = findViewById(R.id.tvInfo);
        digit1Input = findViewById(R.id.etDigit1);
        digit2Input = findViewById(R.id.etDigit2);
        digit3Input = findViewById(R.id.etDigit3);
        digit4Input = findViewById(R.id.etDigit4);
        resendButton = findViewById(R.id.btnResend);
        iconImage = findViewById(R.id.ivIcon);
        enableSuggestions(digit1Input);
        enableSuggestions(digit2Input);
        enableSuggestions(digit3Input);
        enableSuggestions(digit4Input);
    }

    /**
     * Posts a null request object; the phone reaches the server only through the string
     * encodeMobile builds from it.
     */
    private void resendGuestOtp(String phone) {
        String endpoint = app.getSettings().encodeMobile(phone);
        String token = app.getSettings().getSessionToken();
        showProgress(true);
        app.getApiClient(this).post(null, endpoint, token, new ResponseListener() {
            @Override
            public void onResponse(String responseCode, int status) {
                showProgress(false);
                if (status == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject serverResponse = gson.fromJson(responseCode, IpayResponseObject.class);
                        // A response code other than "000" or "999" shows no message; only the
                        // progress indicator is hidden.
                        if (serverResponse.getResponseCode().equals("000")) {
                            GuestRegResponse regResponse = gson.fromJson(serverResponse.getResponseObject().toString(), GuestRegResponse.class);
                            showMessage(getString(R.string.success), regResponse.getMessage(), MessageType.SUCCESS, getString(R.string.err_continue));
                        } else if (serverResponse.getResponseCode().equals("999")) {
                            IpayError error = gson.fromJson(serverResponse.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * All four boxes must be non-empty. The joined text must then be at least four characters and
     * digits only. For example, boxes 4, 8, 2, 1 give "4821", which passes; a letter in any box
     * fails the pattern.
     */
    private boolean isOtpValid() {
        if (isEditTextEmpty(digit1Input) || isEditTextEmpty(digit2Input) || isEditTextEmpty(digit3Input) || isEditTextEmpty(digit4Input)) {
            return false;
        }
        otpCode = getEditTextValue(digit1Input) + getEditTextValue(digit2Input) + getEditTextValue(digit3Input) + getEditTextValue(digit4Input);
        return otpCode.length() >= 4 && otpCode.matches("[0-9]+");
    }

    /**
     * Guest-mode verification: the phone and code are encoded together by the settings object, not
     * sent as a request model.
     */
    private void verifyGuestOtp(String phone, String otp) {
        String body = app.getSettings().encodeVerification(phone, otp);
        String token = app.getSettings().getSessionToken();
        showProgress(true);
        app.getApiClient(this).post(null, body, token, new ResponseListener() {
            @Override
            public void onResponse(String responseCode, int status) {
                showProgress(false);
                if (status == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject serverResponse = gson.fromJson(responseCode, IpayResponseObject.class);
                        if (serverResponse.getResponseCode().equals("000")) {
                            GuestRegResponse regResponse = gson.fromJson(serverResponse.getResponseObject().toString(), GuestRegResponse.class);
                            // Request code 1093 comes back to onActivityResult, which marks the
                            // "try_me" feature seen and opens login.
                            showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1093, getString(R.string.err_continue));
                        } else if (serverResponse.getResponseCode().equals("999")) {
                            IpayError error = gson.fromJson(serverResponse.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                // A "999" response without a message gets the wrong-code text
                                // here, while the resend paths fall back to the server error.
                                showMessage(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    @Override
    public void onSmsCode(String code) {
        try {
            Log.e(TAG, "OTP Received");
            // The four digits right after the first ':' of the message fill the inputs.
            int otpNumber = Integer.parseInt(code.split(":")[1].trim().substring(0, 4));
            // Splitting the number keeps a leading zero: "0721" parses to 721, which yields 0, 7,
            // 2, 1; 4821 yields 4, 8, 2, 1.
            digit1Input.setText(String.valueOf(otpNumber / 1000));
            digit2Input.setText(String.valueOf((otpNumber % 1000) / 100));
            digit3Input.setText(String.valueOf((otpNumber % 100) / 10));
            digit4Input.setText(String.valueOf(otpNumber % 10));
            // Puts the cursor at the end of the last box, so further typing or backspace starts
            // there.
            digit4Input.setSelection(digit4Input.getText().length());
        } catch (Exception e) {
            Log.e(TAG, "OTP Received");
        }
    }

    /**
     * Only the left action-bar icon does anything, and it goes through the same back confirmation
     * as the system back key; the click is reported as handled either way.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onSubmit() {
        // An incomplete or non-numeric code does nothing, with no message shown.
        if (isOtpValid()) {
            refreshNoLoginToken(new ResponseListener() {
                @Override
                public void onResponse(String responseCode, int status) {
                    // The refresh callback does not look at its code or status; the mode alone
                    // picks which verification runs.
                    if (guestRegistration) {
                        verifyGuestOtp(phone, otpCode);
                    } else {
                        verifyOtp(username, otpCode);
                    }
                }
            });
        }
    }

    /**
     * User-mode resend, identified by username only, with the platform fixed to "Android".
     */
    public void resendOtp() {
        ResendVerificationCode request = new ResendVerificationCode();
        request.setUsername(username);
        request.setPlatform("Android");
        String endpoint = app.getSettings().getResendEndpoint();
        String token = app.getSettings().getSessionToken();
        showProgress(true);
        app.getApiClient(this).post(request, endpoint, token, new ResponseListener() {
            @Override
            public void onResponse(String responseCode, int status) {
                showProgress(false);
                if (status == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject serverResponse = gson.fromJson(responseCode, IpayResponseObject.class);
                        if (serverResponse.getResponseCode().equals("000")) {
                            RegisterSuccessResponse registerSuccess = gson.fromJson(serverResponse.getResponseObject().toString(), RegisterSuccessResponse.class);
                            showMessage(getString(R.string.success), registerSuccess.getMessage(), MessageType.SUCCESS, getString(R.string.err_continue));
                        } else if (serverResponse.getResponseCode().equals("999")) {
                            IpayError error = gson.fromJson(serverResponse.getResponseObject().toString(), IpayError.class);
                            // Error code "111" opens the contact-method selector instead of an
                            // error message, whether or not a message came with it.
                            if ("111".equals(error.getErrorCode())) {
                                openContactMethodSelector("otp_resend_limit_exceed");
                            } else {
                                if (error.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1063 is the request code verifyOtp passes to its success dialog.
        if (requestCode == 1063 && resultCode == RESULT_OK) {
            // Coming from login, the activity returns RESULT_OK to its caller. The extras are put
            // on the launch intent, which is returned as the result data.
            if (redirectedFrom.equals("login")) {
                // The launch intent is reused as the result data, so the caller receives its
                // original extras plus these.
                Intent intent = getIntent();
                intent.putExtra("redirectedFrom", redirectedFrom);
                intent.putExtra("username", username);
                intent.putExtra("userstatus", userStatus);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent(this, ActFRGuide.class);
                intent.putExtra("redirectedFrom", redirectedFrom);
                intent.putExtra("username", username);
                intent.putExtra("userstatus", userStatus);
                // Passes the class name of the first screen for the next flow along with the user
                // details.
                intent.putExtra("firstActivity", ActivityTarget.ActFRGuide.getActivityClass().getName());
                startActivity(intent);
            }
            // The screen closes in both branches, so back navigation cannot return to a verified
            // code entry.
            finish();
        } else if (requestCode == 1093 && resultCode == RESULT_OK) {
            app.getSettings().markFeatureSeen("try_me");
            openLoginWithTryMe();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving always goes through a confirmation; the second argument picks the dialog variant
        // for the current mode.
        if (guestRegistration) {
            showBackConfirmDialog(redirectedFrom, "guest_reg_exit");
        } else {
            showBackConfirmDialog(redirectedFrom, "reg_incomplete");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_verification);
        setupUI(findViewById(R.id.act_mobile_verification));
        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Guest mode needs the extra to equal exactly "Y"; in that mode username stays null, and
        // only the guest methods run.
        if (getIntent().hasExtra("guest_registration") && "Y".equals(getIntent().getStringExtra("guest_registration"))) {
            guestRegistration = true;
            phone = getIntent().getStringExtra("phone");
            redirectedFrom = getIntent().getStringExtra("redirectedFrom");
            // The guest title is a literal string, while the user-mode title comes from resources.
            toolBar.setTitle("Verification");
        } else {
            toolBar.setTitle(getString(R.string.mobile_verification));
            // In user mode, only a "login" value is kept; any other redirect source leaves
            // redirectedFrom as "", which sends a successful verification on to ActFRGuide.
            if (getIntent().hasExtra("redirectedFrom") && getIntent().getStringExtra("redirectedFrom").equals("login")) {
                redirectedFrom = "login";
                if (getIntent().hasExtra("userstatus")) {
                    userStatus = getIntent().getStringExtra("userstatus");
                }
            }
            username = getIntent().getStringExtra("username");
        }

        bindViews();
        bindResendClick();

        // Each watcher links a box to the next one; the last box has no next box, so it is where a
        // complete code is reported.
        digit1Input.addTextChangedListener(new DigitTextWatcher(digit1Input, digit2Input, this));
        digit2Input.addTextChangedListener(new DigitTextWatcher(digit2Input, digit3Input, this));
        digit3Input.addTextChangedListener(new DigitTextWatcher(digit3Input, digit4Input, this));
        digit4Input.addTextChangedListener(new DigitTextWatcher(digit4Input, null, this));

        // Backspace handling links boxes two to four back to the previous box; the first box has
        // nothing before it, so it gets no listener.
        digit2Input.setOnKeyListener(new BackspaceKeyListener(digit1Input, digit2Input));
        digit3Input.setOnKeyListener(new BackspaceKeyListener(digit2Input, digit3Input));
        digit4Input.setOnKeyListener(new BackspaceKeyListener(digit3Input, digit4Input));

        // The flags form of fromHtml exists from API 24; older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoText.setText(Html.fromHtml(getString(R.string.mobile_verification_hint), Html.FROM_HTML_MODE_COMPACT));
        } else {
            infoText.setText(Html.fromHtml(getString(R.string.mobile_verification_hint)));
        }

        // Starts SMS retrieval and then sets this activity as the listener, which leads to
        // onSmsCode.
        smsReceiver = new SMSBroadCastReceiver();
        smsReceiver.startSmsRetriever(this);
        smsReceiver.setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon and the resend color are looked up by name on each resume, not bound once in
        // onCreate.
        iconImage.setImageResource(getResourceId(this, "drawable", "ic_otp_sms"));
        resendButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
    }

    /**
     * User-mode verification for the given username; a success dialog with request code 1063
     * continues the flow in onActivityResult.
     */
    public void verifyOtp(final String username, String verifyCode) {
        RegisterVerifyRequest request = new RegisterVerifyRequest();
        request.setUserName(username);
        request.setVerificationCode(verifyCode);
        String endpoint = app.getSettings().getVerifyEndpoint();
        String token = app.getSettings().getSessionToken();
        showProgress(true);
        app.getApiClient(this).post(request, endpoint, token, new ResponseListener() {
            @Override
            public void onResponse(String responseCode, int status) {
                showProgress(false);
                if (status == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject serverResponse = gson.fromJson(responseCode, IpayResponseObject.class);
                        if (serverResponse.getResponseCode().equals("000")) {
                            RegisterSuccessResponse registerSuccess = gson.fromJson(serverResponse.getResponseObject().toString(), RegisterSuccessResponse.class);
                            showInfoDialog(getString(R.string.success), registerSuccess.getMessage(), MessageType.SUCCESS, 1063, getString(R.string.err_continue));
                        } else if (serverResponse.getResponseCode().equals("999")) {
                            IpayError error = gson.fromJson(serverResponse.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null) {
                                // Code "112" opens the contact-method selector only when a message
                                // is also present; without a message, the wrong-code text is shown
                                // whatever the code.
                                if ("112".equals(error.getErrorCode())) {
                                    openContactMethodSelector("otp_verify_limit_exceed");
                                } else {
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                }
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Resend repeats the submit pattern: refresh the no-login token, then call the resend method
     * for the current mode.
     */
    private void bindResendClick() {
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshNoLoginToken(new ResponseListener() {
                    @Override
                    public void onResponse(String responseCode, int status) {
                        if (guestRegistration) {
                            resendGuestOtp(phone);
                        } else {
                            resendOtp();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onTimeout() {
        Log.e(TAG, "OTP Listener timed out");
    }
}
