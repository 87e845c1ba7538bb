/*
 * Screen that collects a four-digit one-time code in four single-digit boxes and checks it against
 * one of three server endpoints: email confirmation, forgot-password reset or payment
 * confirmation. onCreate picks the mode from the launching intent and sets the mode flags, which
 * onDigitFilled and the resend button then branch on. Digits arrive by typing, through the
 * OtpTextWatcher attached to each box with this activity as its OtpClearable callback, or from an
 * SMS through onSmsCode, which writes them into the boxes. Each request turns the progress
 * indicator on, posts through the app's API client and parses with Gson a JSON envelope in which
 * response code "000" means success and "999" carries an IpayError. Outcomes show a message, open
 * a contact dialog or selector, start the next screen, or finish with a result code for the
 * caller.
 */
package com.dorbetor.mobile.ui.questions;

import app.pin.OtpKeyListener;
import app.pin.OtpTextWatcher;
import app.pin.OtpClearable;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.forgetpassword.EmailPhoneNoVerifyRequest;
import com.dorbetor.mobile.models.forgetpassword.OTPVerifyRequest;
import com.dorbetor.mobile.models.forgetpassword.VerifyResponse;
import com.dorbetor.mobile.models.merchant.PaymentOTPResponse;
import com.dorbetor.mobile.models.merchant.VerifyOTP;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.profile.EmailVerifyInitiateResponse;
import com.dorbetor.mobile.models.profile.EmailVerifyRequest;
import com.dorbetor.mobile.models.profile.EmailVerifyResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.util.SMSBroadCastReceiver;

public class ActVerifyOTP extends ActCommon implements SMSBroadCastReceiver.SmsListener, OtpClearable {

    private TextView infoText;
    private ImageView iconView;
    /**
     * One digit per box; onDigitFilled joins them in order, box 1 first.
     */
    private EditText otpBox1, otpBox2, otpBox3, otpBox4;
    private Button resendButton;

    /**
     * Set once in onCreate from the intent. The forgot-password mode is the one where neither
     * isPaymentVerify nor isEmailVerify is set, and payment is tested before email wherever both
     * are checked.
     */
    private boolean isPaymentVerify = false, isForgotPasswordFlow = false;
    /**
     * Filled only in the forgot-password mode from intent extras and null otherwise. All three go
     * into the resend request; username also goes into the verify request and on to
     * ActNewPassword.
     */
    private String username, phone, email;

    /**
     * True only when the intent's "verify" extra equals "email", ignoring case.
     */
    private Boolean isEmailVerify = false;

    /**
     * Created and started in onCreate with this activity as its listener, so codes it passes on
     * arrive in onSmsCode.
     */
    private SMSBroadCastReceiver smsReceiver;

    @Override
    public void onSmsCode(String message) {
        Log.e("SMS", "onOTPReceived");
        // The message must contain a colon followed by at least four digits. Other text makes the
        // split index, substring or parseInt throw. For "Code: 0734 valid", the part after the
        // colon is trimmed to "0734 valid" and cut to "0734".
        String otp = message.split(":")[1].trim().substring(0, 4);
        // Parsing drops a leading zero ("0734" becomes 734), but the arithmetic below still gives
        // 0 for the first box, so all four digits come back in order.
        int otpInt = Integer.parseInt(otp);

        // Splits the number by place value. For 734: 734/1000=0, (734%1000)/100=7, (734%100)/10=3
        // and 734%10=4, filling the boxes with 0, 7, 3 and 4.
        otpBox1.setText(String.valueOf(otpInt / 1000));
        otpBox2.setText(String.valueOf((otpInt % 1000) / 100));
        otpBox3.setText(String.valueOf((otpInt % 100) / 10));
        otpBox4.setText(String.valueOf((otpInt % 10)));
        // Puts the cursor after the last digit so further typing or deleting starts at the end of
        // the code.
        otpBox4.setSelection(otpBox4.getText().length());
    }

    @Override
    public void onTimeout() {

    }

    /**
     * Only the left action-bar icon closes the screen. The click counts as handled whatever view
     * was pressed.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    public void onDigitFilled() {
        // Reads the boxes every time and sends nothing until the joined text is four characters
        // long, so a partly filled code is ignored.
        String otp = otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString() + otpBox4.getText().toString();
        if (otp.length() == 4) {
            // The mode order matters: the payment flag is checked first, then email, and any other
            // case is treated as forgot password.
            if (isPaymentVerify) {
                verifyPaymentOtp(otp);
            } else if (isEmailVerify) {
                verifyEmailOtp(otp);
            } else {
                verifyForgotPasswordOtp(otp);
            }
        }
    }

    /**
     * Shows a modal, untitled dialog whose message comes from the given string resource. "Call
     * now" calls dialPhone and then dismisses the dialog; "later" only dismisses it.
     */
    public void showContactDialog(int messageID) {
        final Dialog dialog = new Dialog(this);
        // Touching outside the dialog does not close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.call_center_dialog);

        //
        // setup view components
        //
        ImageView icoDialog = (ImageView) dialog.findViewById(R.id.icoDialog);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        // The icon, title colour and OK button colour and background are looked up by resource
        // name through getResourceId, not by generated id.
        icoDialog.setImageResource(getResourceId(this, "drawable", "call_icon"));
        tvTitle.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        btnOk.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        Drawable drawable = ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp"));
        btnOk.setBackground(drawable);

        icoDialog.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.contact_ipay));
        tvMessage.setText(getString(messageID));
        btnOk.setText(getString(R.string.call_now));
        btnCancel.setText(getString(R.string.later));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks the server to start email verification. No request body is sent; the
     * email-verify-initiate URL from settings and the value from AccountHelper.getSettingValue are
     * passed to post. Every outcome is shown as a message, and the screen stays open.
     */
    public void requestEmailVerification() {
        String authKey = app.getSettings().getEmailVerifyInitiateUrl();
        String deviceId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(null, authKey, deviceId,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        if (responseCode == 200) {
                            try {
                                Gson gson = new Gson();
                                IpayResponseObject RespObj = gson.fromJson(response, IpayResponseObject.class);

                                // Success here is tested with ResponseCode.success.matches, while
                                // the other three requests compare the code to the literal "000".
                                if (ResponseCode.success.matches(RespObj.getResponseCode())) {
                                    EmailVerifyInitiateResponse obj = gson.fromJson(RespObj.getResponseObject(), EmailVerifyInitiateResponse.class);

                                    // The payload's code decides the message. "E" shows the
                                    // server's text as an error, "D" shows it as a success, and
                                    // any other code shows a success with no message text.
                                    if ("E".equalsIgnoreCase(obj.getCode())) {
                                        showMessage(getString(R.string.error), obj.getMessage(), MessageType.ERROR, getString(R.string.close));
                                    } else if ("D".equalsIgnoreCase(obj.getCode())) {
                                        showMessage(getString(R.string.success), obj.getMessage(), MessageType.SUCCESS, getString(R.string.close));
                                    } else {
                                        showMessage(getString(R.string.success), null, MessageType.SUCCESS, getString(R.string.close));
                                    }

                                } else {

                                    // Any envelope code that does not match success is read as an
                                    // IpayError. Error code "504" gets the connection dialog with
                                    // 1012; otherwise the server's message is shown, or a generic
                                    // server error when it is null.
                                    IpayError error = gson.fromJson(RespObj.getResponseObject().toString(), IpayError.class);

                                    if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                    } else if (error.getErrorMessage() != null) {
                                        showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                    } else {
                                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure, such as a missing field or malformed JSON, is
                                // reported as a generic server error, not a crash.
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    /**
     * Asks the server to send a new forgot-password code, using the username, phone and email
     * taken from the intent in onCreate.
     */
    public void resendOtp() {
        String authKey = app.getSettings().getForgotPasswordResendOtpUrl();
        String product = app.getSettings().getClientAccessToken();

        EmailPhoneNoVerifyRequest request = new EmailPhoneNoVerifyRequest();
        request.setUsername(username);
        request.setPhone(phone);
        request.setEmail(email);

        // Disabled while the request is running so repeated taps cannot send duplicate resends.
        // The callback turns it back on after every outcome.
        resendButton.setEnabled(false);

        showProgress(true);
        app.getApiClient(this).post(request, authKey, product,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        if (responseCode == 200) {
                            try {
                                Gson gson = new Gson();
                                IpayResponseObject RespObj = gson.fromJson(response, IpayResponseObject.class);

                                // Only "000" and "999" are handled. Any other envelope code shows
                                // nothing, and the callback just re-enables the button.
                                if (RespObj.getResponseCode().equals("000")) {

                                    VerifyResponse obj = gson.fromJson(RespObj.getResponseObject().toString(), VerifyResponse.class);
                                    showMessage(getString(R.string.success), obj.getMessage(), MessageType.SUCCESS, getString(R.string.err_continue));

                                } else if (RespObj.getResponseCode().equals("999")) {

                                    IpayError error = gson.fromJson(RespObj.getResponseObject().toString(), IpayError.class);
                                    if (error.getErrorMessage() != null) {

                                        // Error code "223" sends the user to the contact selector
                                        // with the key "otp_resend_limit_exceed" instead of
                                        // showing the server's message.
                                        if ("223".equals(error.getErrorCode())) {
                                            //Resend limit exceeded.
                                            openContactMethodSelector("otp_resend_limit_exceed");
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
                        // Runs after the try/catch and after the non-200 branch, so the button
                        // comes back whether the request succeeded, failed or could not be parsed.
                        resendButton.setEnabled(true);
                    }
                }, RequestPriority.NORMAL);
    }

    /**
     * Sends the username from the intent and the typed code. On success it moves on to
     * ActNewPassword; other results stay here with a message.
     */
    public void verifyForgotPasswordOtp(String otp) {
        String authKey = app.getSettings().getVerifyOtpUrl();
        String product = app.getSettings().getClientAccessToken();

        OTPVerifyRequest request = new OTPVerifyRequest();
        request.setUsername(username);
        request.setOtp(otp);
        showProgress(true);
        app.getApiClient(this).post(request, authKey, product,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        if (responseCode == 200) {
                            try {
                                Gson gson = new Gson();
                                IpayResponseObject RespObj = gson.fromJson(response, IpayResponseObject.class);
                                // Parses the payload as a VerifyResponse before checking the
                                // envelope code, so on "999" this parse must not throw, or the
                                // catch shows a generic server error.
                                VerifyResponse verifyResponse = gson.fromJson(RespObj.getResponseObject().toString(), VerifyResponse.class);
                                if (RespObj.getResponseCode().equals("000")) {
                                    // Compares the status text, ignoring case; only "true" counts
                                    // as success.
                                    if (verifyResponse.getStatus().equalsIgnoreCase("true")) {
                                        Intent intent = new Intent(ActVerifyOTP.this, ActNewPassword.class);
                                        // The username and the verified code are handed to
                                        // ActNewPassword, and this screen finishes so Back does
                                        // not return to the code entry.
                                        intent.putExtra("username", username);
                                        intent.putExtra("otp", otp);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // The IpayError is only a holder; just its message reaches
                                        // the dialog. The 9 passed here is the same request code
                                        // that onActivityResult answers by restarting this screen.
                                        IpayError error = new IpayError();
                                        error.setErrorCode("999");
                                        error.setErrorMessage(verifyResponse.getMessage());
                                        showInfoDialog(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, 9, getString(R.string.close));
                                    }
                                } else if (RespObj.getResponseCode().equals("999")) {

                                    IpayError error = gson.fromJson(RespObj.getResponseObject().toString(), IpayError.class);
                                    if (error.getErrorMessage() != null) {

                                        // Error code "224" opens the contact selector with
                                        // "otp_verify_limit_exceed"; other coded errors show the
                                        // server's message.
                                        if ("224".equals(error.getErrorCode())) {
                                            //Contact customer care. Maximum Limit exceeded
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 9 the screen is started again with its own intent and this one is
        // finished. The new copy gets the same extras but starts with empty boxes.
        if (requestCode == 9) {
            startActivity(getIntent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling as well.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.act_verify_otp);
        setupUI(findViewById(R.id.act_mobile_verification));
        showProgress(false);

        // setup view components
        infoText = (TextView) findViewById(R.id.tvInfo);
        otpBox1 = (EditText) findViewById(R.id.etNum1);
        otpBox2 = (EditText) findViewById(R.id.etNum2);
        otpBox3 = (EditText) findViewById(R.id.etNum3);
        otpBox4 = (EditText) findViewById(R.id.etNum4);
        resendButton = (Button) findViewById(R.id.btnResend);
        iconView = (ImageView) findViewById(R.id.ivIcon);

        // Mode choice: extras whose "verify" value equals "email" (ignoring case) mean email; any
        // other extras mean forgot password; no extras at all mean payment. Each mode sets its own
        // action-bar title.
        if (getIntent().getExtras() != null && "email".equalsIgnoreCase(getIntent().getStringExtra("verify"))) {

            isEmailVerify = true;

            setupActionBar(getResources().getString(R.string.email_verfication), R.drawable.back, true, 0, false);

            // email verification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                infoText.setText(Html.fromHtml(getString(R.string.otp_verification_hint_email), Html.FROM_HTML_MODE_COMPACT));
            } else {
                infoText.setText(Html.fromHtml(getString(R.string.otp_verification_hint_email)));
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                infoText.setText(Html.fromHtml(getString(R.string.otp_verification_hint), Html.FROM_HTML_MODE_COMPACT));
            } else {
                infoText.setText(Html.fromHtml(getString(R.string.otp_verification_hint)));
            }

            if (getIntent().getExtras() != null) {
                //forgot password flow

                isForgotPasswordFlow = true;

                // Missing extras give null here. The resend and verify requests then carry null
                // fields.
                username = getIntent().getStringExtra("username");
                phone = getIntent().getStringExtra("phone");
                email = getIntent().getStringExtra("email");

                setupActionBar(getResources().getString(R.string.forgot_password), R.drawable.back, true, 0, false);
            } else {
                // payment verfication
                isPaymentVerify = true;

                setupActionBar(getResources().getString(R.string.payment_verify_otp), R.drawable.back, true, 0, false);
            }
        }
        //
        // setup click listeners
        //

        otpBox1.addTextChangedListener(new OtpTextWatcher(otpBox1, otpBox2, this));
        otpBox2.addTextChangedListener(new OtpTextWatcher(otpBox2, otpBox3, this));
        otpBox3.addTextChangedListener(new OtpTextWatcher(otpBox3, otpBox4, this));
        otpBox4.addTextChangedListener(new OtpTextWatcher(otpBox4, null, this));

        // The first box has no key listener; each later box is paired with the box before it.
        otpBox2.setOnKeyListener(new OtpKeyListener(otpBox1, otpBox2));
        otpBox3.setOnKeyListener(new OtpKeyListener(otpBox2, otpBox3));
        otpBox4.setOnKeyListener(new OtpKeyListener(otpBox3, otpBox4));

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In payment mode the resend is left to the caller: result 1039 is set and the
                // screen finishes. This is separate from 1038, which verifyPaymentOtp sets on
                // success.
                if (isPaymentVerify) {
                    setResult(1039);
                    showProgress(true);
                    finish();
                } else {
                    // The email mode asks again through the initiate request; the forgot-password
                    // mode calls resendOtp.
                    if (isEmailVerify) {
                        requestEmailVerification();
                    } else {
                        resendOtp();
                    }
                }
            }
        });

        //
        // setup sms receiver
        //
        smsReceiver = new SMSBroadCastReceiver();
        // The receiver is started before the listener is set, so this activity is attached right
        // after listening begins.
        smsReceiver.startSmsRetriever(this);
        smsReceiver.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //
        // setup view components
        //
        iconView.setImageResource(getResourceId(this, "drawable", "ic_otp_sms"));
        resendButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Checks the emailed code for the customer id stored in settings. On success it marks the
     * stored customer as email-verified and returns RESULT_OK to the caller.
     */
    public void verifyEmailOtp(String key) {

        String authKey = app.getSettings().getEmailVerifyUrl();
        String deviceId = AccountHelper.getSettingValue(this);

        EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
        emailVerifyRequest.setCustomerId(app.getSettings().getCustomerId());
        emailVerifyRequest.setConfirmationCode(key);

        showProgress(true);
        app.getApiClient(this).post(emailVerifyRequest, authKey, deviceId,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        if (responseCode == 200) {
                            try {
                                Gson gson = new Gson();
                                IpayResponseObject RespObj = gson.fromJson(response, IpayResponseObject.class);
                                EmailVerifyResponse verifyResponse = gson.fromJson(RespObj.getResponseObject().toString(), EmailVerifyResponse.class);
                                if (RespObj.getResponseCode().equals("000")) {
                                    // Only payload code "A" counts as verified; any other code
                                    // shows the payload's message as an error.
                                    if ("A".equalsIgnoreCase(verifyResponse.getCode())) {
                                        // mark the stored customer's email as verified
                                        Customer customer = app.getSettings().getCustomer();
                                        // The local customer record is updated and saved back to
                                        // settings, so other screens that read it see the email as
                                        // verified.
                                        customer.setIsEmailVerified("Y");
                                        app.getSettings().setCustomer(customer);
                                        // The message is shown and the screen finishes straight
                                        // after, with RESULT_OK and an empty intent.
                                        showMessage(getString(R.string.success), getString(R.string.email_verify_sucsess), MessageType.SUCCESS, getString(R.string.err_continue));
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {

                                        IpayError error = new IpayError();
                                        error.setErrorCode("999");
                                        error.setErrorMessage(verifyResponse.getMessage());
                                        showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                    }
                                } else if (RespObj.getResponseCode().equals("999")) {

                                    IpayError error = gson.fromJson(RespObj.getResponseObject().toString(), IpayError.class);
                                    if (error.getErrorMessage() != null) {

                                        // Error code "224" opens the call dialog with the
                                        // verification-limit text; "267" shows an info dialog with
                                        // 0; other coded errors show the server's message.
                                        if ("224".equals(error.getErrorCode())) {
                                            //Contact customer care. Maximum Limit exceeded
                                            showContactDialog(R.string.otp_verification_exceed);
                                        } else if ("267".equals(error.getErrorCode())) {
                                            showInfoDialog(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, 0, getString(R.string.close));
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
     * Verifies a payment code. The body carries the typed code and the payer from settings, and
     * the URL is built from the stored payment reference.
     */
    public void verifyPaymentOtp(String otp) {
        //
        // prepare request param
        //
        VerifyOTP body = new VerifyOTP();
        body.setOtp(otp);
        body.setPayer(app.getSettings().getPayer());

        //
        // call server service to verify otp
        //
        String authKey = app.getSettings().getPaymentOtpVerifyUrl(app.getSettings().getPaymentReference());
        String deviceId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(body, authKey, deviceId,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        if (responseCode == 200) {
                            try {
                                Gson gson = new Gson();
                                IpayResponseObject RespObj = gson.fromJson(response, IpayResponseObject.class);
                                PaymentOTPResponse verifyResponse = gson.fromJson(RespObj.getResponseObject().toString(), PaymentOTPResponse.class);
                                // Success is reported to the caller only through result 1038. An
                                // "N" or any other validity value keeps the screen open with the
                                // invalid-code message.
                                if (RespObj.getResponseCode().equals("000")) {

                                    // A null validity field throws here and is caught as a generic
                                    // server error.
                                    if (verifyResponse.getIsValid().equalsIgnoreCase("Y")) {
                                        setResult(1038);
                                        finish();
                                    } else {
                                        showMessage(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR, getString(R.string.close));
                                    }
                                } else if (RespObj.getResponseCode().equals("999")) {

                                    IpayError error = gson.fromJson(RespObj.getResponseObject().toString(), IpayError.class);
                                    if (error.getErrorMessage() != null) {

                                        // In this flow, error code "267" (not "224") opens the
                                        // contact selector with "otp_verify_limit_exceed".
                                        if ("267".equals(error.getErrorCode())) {
                                            //Contact customer care. Maximum Limit exceeded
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
}
