/*
 * Runs the payment one-time-code screen: the user types four digits into four linked boxes, or a
 * code read from SMS fills them, and the joined code is posted for verification together with the
 * payer and source of funds from the OTPRequest passed in the intent. A resend wait fetched from
 * the server drives a countdown that keeps the resend button disabled. Resending posts the same
 * request and, on success, fetches the wait again. The caller gets RESULT_OK only after a valid
 * verification, and RESULT_CANCELED on back or the action-bar back icon. Limit-exceeded replies
 * hand off to openContactMethodSelector, and the call-and-logout flow runs through dialPhone, the
 * permission result and onActivityResult.
 */
package com.dorbetor.mobile.ui.merchant;

import otp.BackspaceKeyListener;
import otp.DigitTextWatcher;
import otp.OtpInputListener;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.OTPRequest;
import com.dorbetor.mobile.models.merchant.PaymentOTPResponse;
import com.dorbetor.mobile.models.merchant.VerifyOTP;
import com.dorbetor.mobile.models.payment.OTPAtemp;
import com.dorbetor.mobile.models.payment.OTPResendTimeResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.util.SMSBroadCastReceiver;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONArray;

import account.AccountHelper;
import app.ui.alert.MessageType;
import api.RequestPriority;
import api.ResponseCode;
import app.network.ResponseListener;

/**
 * Passed as the OtpInputListener to each DigitTextWatcher and as the SmsListener of the SMS
 * receiver, so both can call back into this screen.
 */
public class ActPaymentOtpVerifyCommon extends ActCommon implements OtpInputListener, SMSBroadCastReceiver.SmsListener  {

    /**
     * The four single-digit boxes: onSubmit reads them in order 1 to 4, and onSmsCode writes them
     * from thousands down to units.
     */
    private EditText otpBox1, otpBox2, otpBox3, otpBox4;
    private TextView resendHint;
    /**
     * Set only from the "otp" intent extra. resendOtp posts it as it is and verifyOtp reads its
     * payer and source of funds, so it must be present before either runs.
     */
    private OTPRequest otpRequest;
    /**
     * Last resend wait in milliseconds from the server. 0 means the button may be used at once,
     * and a non-200 reply to fetchResendTime resets it to 0.
     */
    private long resendWaitMillis = 0;
    /**
     * Set when a countdown starts and cleared in its onFinish. fetchResendTime starts a new
     * countdown only while it is null, and onResume reapplies the disabled look while it is not.
     */
    private android.os.CountDownTimer resendTimer;
    private Button resendButton;
    private SMSBroadCastReceiver smsReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById below. The keyboard starts hidden
        // here and onResume switches it to visible.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.act_payment_otpverify);
        setupUI(findViewById(R.id.actv_verify_otp));

        // Without extras, otpRequest stays null.
        if (getIntent().getExtras() != null) {
            otpRequest = (OTPRequest) getIntent().getSerializableExtra("otp");
        }
        showProgress(false);

        final ImageView ivMail = (ImageView) findViewById(R.id.ivMail);
        otpBox1 = (EditText) findViewById(R.id.etNum1);
        otpBox2 = (EditText) findViewById(R.id.etNum2);
        otpBox3 = (EditText) findViewById(R.id.etNum3);
        otpBox4 = (EditText) findViewById(R.id.etNum4);
        resendButton = (Button) findViewById(R.id.btnResend);
        // The icon and the button background are looked up by name through getResourceId rather
        // than by fixed R ids.
        ivMail.setImageResource(getResourceId(this, "drawable", "ic_otp_sms"));
        resendButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        resendHint = (TextView) findViewById(R.id.tv_press_resend);
        styleResendHint(resendHint);

        setupActionBar(getResources().getString(
                R.string.payment_verify_otp),
                R.drawable.back, true, 0, false);

        // Each watcher gets its own box, the next box and this listener. The last box passes null
        // because it has no next box.
        otpBox1.addTextChangedListener(new DigitTextWatcher(otpBox1, otpBox2, this));
        otpBox2.addTextChangedListener(new DigitTextWatcher(otpBox2, otpBox3, this));
        otpBox3.addTextChangedListener(new DigitTextWatcher(otpBox3, otpBox4, this));
        otpBox4.addTextChangedListener(new DigitTextWatcher(otpBox4, null, this));
        // Each backspace listener pairs a box with the one before it. Box 1 gets none because no
        // box precedes it.
        otpBox2.setOnKeyListener(new BackspaceKeyListener(otpBox1, otpBox2));
        otpBox3.setOnKeyListener(new BackspaceKeyListener(otpBox2, otpBox3));
        otpBox4.setOnKeyListener(new BackspaceKeyListener(otpBox3, otpBox4));
        otpBox1.setShowSoftInputOnFocus(true);
        otpBox1.requestFocus();

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
        // Fetching the wait here starts the countdown when the server returns a non-zero value.
        fetchResendTime();
        // Codes caught by this receiver arrive in onSmsCode.
        smsReceiver = new SMSBroadCastReceiver();
        smsReceiver.startSmsRetriever(this);
        smsReceiver.setListener(this);
    }

    private void styleResendHint(TextView hint) {
        String text = getResources().getString(R.string.resend_verification_code);
        SpannableString spannable = new SpannableString(text);
        // Colours characters 6 to 11 of the resend text with the theme colour; the end index 12 is
        // exclusive. The string must have at least 12 characters or setSpan throws.
        // INCLUSIVE_INCLUSIVE also colours text later inserted at either edge.
        spannable.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(this, getResourceId(this, "color", "theme"))),
                6, 12,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        hint.setText(spannable);
    }

    /**
     * Gives the button the grey disabled background and turns it off. The countdown's onFinish
     * restores the normal background and enables it again.
     */
    private void disableResendButton() {
        resendButton.setBackgroundColor(getResources().getColor(R.color.disabled_grey));
        resendButton.setBackground(getDrawable(R.drawable.bg_btn_solid_10dp_disabled_grey));
        resendButton.setEnabled(false);
    }

   /**
    * Posts the stored otpRequest to the resend URL. On 200, 201 or 202 the body is read as a
    * response object. The success code leads either to the contact selector, when no resends
    * remain, or to a success message and a new wait fetch; any other code is shown as an error.
    * Status 0 means the request timed out, and any other status shows a server error.
    */
   private void resendOtp(){
       String strUrl = app.getSettings().getResendOtpUrl();
       String strSettingValue = AccountHelper.getSettingValue(ActPaymentOtpVerifyCommon.this);
       app.getApiClient(this).post(otpRequest, strUrl, strSettingValue, new ResponseListener() {
           @Override
           public void onResponse(String response, int statusCode) {
               if (statusCode == 200 || statusCode == 201 || statusCode == 202) {

                   Gson gson = new Gson();
                   IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                   IpayError ipayError = null;
                   try {
                       if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                           OTPAtemp otpAtemp = gson.fromJson(responseObject.getResponseObject(),OTPAtemp.class);
                           // A "Y" flag, compared without regard to case, sends the user to the
                           // contact selector with the resend-limit key instead of showing a
                           // message.
                           if(otpAtemp.getIsResendAttOver().equalsIgnoreCase("Y"))
                               openContactMethodSelector("otp_resend_limit_exceed");
                           else {
                               showMessage(
                                       getString(R.string.success),
                                       otpAtemp.getMessage(),
                                       MessageType.SUCCESS,
                                       getString(R.string.close));
                               // Refetching restarts the countdown, but only if no timer is
                               // running, because fetchResendTime checks resendTimer first.
                               fetchResendTime();
                           }

                       } else {
                           // A non-success body holds an error object. Code "504" gets the
                           // connection dialog; otherwise its message is shown, or a generic
                           // failure text when it has none.
                           ipayError = gson.fromJson(responseObject.getResponseObject().toString(),
                                   IpayError.class);
                           if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {

                               showInfoDialog(getString(R.string.oops),
                                       getString(R.string.error_internet_connection),
                                       MessageType.CONNECTION, 1012, getString(R.string.close));

                           } else if (ipayError.getErrorMessage() != null) {

                               showMessage(
                                       getString(R.string.error),
                                       ipayError.getErrorMessage(),
                                       MessageType.ERROR,
                                       getString(R.string.close));

                           } else {
                               showMessage(
                                       getString(R.string.error),
                                       getString(R.string.transaction_failed),
                                       MessageType.ERROR,
                                       getString(R.string.close));
                           }
                       }

                   } catch (Exception e) {
                       // Any parse failure above, including a null response object, lands here,
                       // and the raw body is read once more as an error object. A null result from
                       // that falls through to the server error.
                       ipayError = IpayError.fromResponse(response);
                       if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {

                           showInfoDialog(getString(R.string.oops),
                                   getString(R.string.error_internet_connection),
                                   MessageType.CONNECTION, 1012, getString(R.string.close));

                       } else if (ipayError != null && ipayError.getErrorMessage() != null) {

                           showMessage(
                                   getString(R.string.error),
                                   ipayError.getErrorMessage(),
                                   MessageType.ERROR,
                                   getString(R.string.close));

                       } else {
                           showMessage(
                                   getString(R.string.error),
                                   getString(R.string.error_server),
                                   MessageType.ERROR,
                                   getString(R.string.close));
                       }
                   }

               } else if (statusCode == 0) {
                   showMessage(getString(R.string.error),
                           getString(R.string.request_timeout),
                           MessageType.ERROR,
                           getString(R.string.close));
               } else {
                   showMessage(
                           getString(R.string.error),
                           getString(R.string.error_server),
                           MessageType.ERROR,
                           getString(R.string.close));
               }
           }

       }, RequestPriority.NORMAL);
    }

    @Override
    public void dialPhone() {
        // The call intent is built first but only started once CALL_PHONE is granted, and the user
        // is logged out right after the call starts.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:0100000000"));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
            performLogout();
        } else {
            // Request code 0 is the one onRequestPermissionsResult checks. A grant there calls
            // this method again; a denial logs out.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1025 is handled: result 301 logs out, 302 starts the call flow, and any
        // other result is ignored.
        if (requestCode == 1025) {
            if (resultCode == 301) {
                performLogout();

            } else if (resultCode == 302) {
                dialPhone();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, so the caller can tell it apart from the RESULT_OK
        // set after a valid code.
        setResult(RESULT_CANCELED);
        finish();
    }

    public boolean actionBarClick(View view) {
        // Only the left action-bar icon is handled, but every view still returns true.
        switch (view.getId()) {
            case R.id.ivActionBarLeft:
                setResult(RESULT_CANCELED);
                finish();
                break;

        }
        return true;

    }

    @Override
    public void onSubmit() {
        // An empty box makes the joined code shorter than 4, so nothing is sent until all four
        // boxes hold one character each. For example, "4", "7", "2", "9" gives "4729".
        String code = otpBox1.getText().toString() + otpBox2.getText().toString()
                + otpBox3.getText().toString() + otpBox4.getText().toString();
        if (code.length() == 4) {
            verifyOtp(code);
        }
    }

    /**
     * Clear the contents of a single OTP input box
     */
    public void clearOtpBox(EditText box) {
        // Re-enabling lets the box take input again whatever its earlier state. This setText also
        // passes through the text watcher attached to the box.
        box.setText("");
        box.setEnabled(true);
    }

    /**
     * A zero wait just enables the button. Otherwise the button is disabled and a timer ticks
     * every second until the wait ends. The parameter shadows the field of the same name, so the
     * value passed in is used, not the stored one.
     */
    public void startResendCountdown(long resendWaitMillis){
        if (resendWaitMillis == 0) {
            resendButton.setEnabled(true);

        } else {
            disableResendButton();
          resendTimer = new android.os.CountDownTimer(resendWaitMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The "00" pattern pads to at least two digits: a remaining 5000 ms shows
                    // "05s", and 120000 ms shows "120s".
                    final NumberFormat f = new DecimalFormat("00");
                    // The whole remaining time is shown in seconds, so a 90000 ms wait counts
                    // down from about 90s.
                    long sec = millisUntilFinished / 1000;
                    resendButton.setText(getResources().getText(R.string.resend) + " (" + f.format(sec) + "s)");
                }

                public void onFinish() {
                    resendButton.setEnabled(true);
                    resendButton.setBackground(ContextCompat.getDrawable(ActPaymentOtpVerifyCommon.this, getResourceId(ActPaymentOtpVerifyCommon.this,"drawable","bg_btn_solid_10dp")));
                    resendButton.setText(getResources().getText(R.string.resend));
                    // Clearing the field lets the next fetchResendTime start a fresh countdown.
                    resendTimer = null;
                    resetOtpInput();
                }
            }.start();
        }
    }

    /**
     * Reset all OTP input boxes and focus on the first one
     */
    void resetOtpInput() {
        // Clears the boxes in order 1 to 4, then focuses box 1 so typing restarts from the first
        // digit.
        clearOtpBox(otpBox1);
        clearOtpBox(otpBox2);
        clearOtpBox(otpBox3);
        clearOtpBox(otpBox4);
        otpBox1.requestFocus();
    }

    /**
     * GETs the resend wait and shows a progress indicator, which is hidden on any reply. The body
     * is read as an array and only its first element is used. An empty array throws and goes to
     * the error path.
     */
    public void fetchResendTime() {
        String strUrl = app.getSettings().getResendTimeUrl();
        String strSettingValue = AccountHelper.getSettingValue(ActPaymentOtpVerifyCommon.this);
        showProgress(true);
        app.getApiClient(this).get(null, strUrl, strSettingValue, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray jsonArray = new JSONArray(responseArray.getResponseObject().toString());
                        OTPResendTimeResponse otpResendTimeResponse;
                        otpResendTimeResponse = gson.fromJson(jsonArray.get(0).toString(), OTPResendTimeResponse.class);
                        // A negative value is ignored and the previous wait is kept. A 0 is stored
                        // and leaves the button as it is.
                        if (otpResendTimeResponse.getIpaySettingValue() >= 0) {
                            resendWaitMillis = otpResendTimeResponse.getIpaySettingValue();
                        }
                        // No second timer starts while one is running. For example, a 30000 ms
                        // value with no timer running starts a 30-second countdown.
                        if (resendWaitMillis != 0 && resendTimer == null) {
                            startResendCountdown(resendWaitMillis);
                        }
                    } catch (Exception e) {
                        // The error path parses the same response as a single object. If it is not
                        // an error object, the server error is shown.
                        e.printStackTrace();
                        IpayError ipayError = IpayError.fromResponse(response);
                        if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {

                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));

                        } else if (ipayError != null && ipayError.getErrorMessage() != null) {

                            showMessage(
                                    getString(R.string.error),
                                    ipayError.getErrorMessage(),
                                    MessageType.ERROR,
                                    getString(R.string.close));

                        } else {
                            showMessage(
                                    getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                } else {
                    // A failed request only zeroes the wait. The button keeps its current state
                    // and no message is shown.
                    resendWaitMillis = 0;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return while a countdown runs, the disabled background and state are applied again.
        if (resendWaitMillis != 0 && resendTimer != null) {
            disableResendButton();
        }
        // From here on the keyboard is shown, unlike the hidden state set at the start of
        // onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Sends the four-digit code, with the payer and source of funds from otpRequest, to a URL
     * built from the session token. On 200 the body and its inner object are parsed, and codes
     * "000" and "999" are handled below. Any other code shows nothing and leaves the boxes as they
     * are. Parse failures and non-200 replies show a server error without clearing the boxes.
     */
    public void verifyOtp(String code) {
        VerifyOTP verifyOTP = new VerifyOTP();
        verifyOTP.setOtp(code);
        verifyOTP.setPayer(otpRequest.getPayer());
        verifyOTP.setSourceOfFund(otpRequest.getSourceOfFund());

        String strUrl = app.getSettings().getVerifyOtpUrl(app.getSettings().getSessionToken());
        String strSettingValue = AccountHelper.getSettingValue(ActPaymentOtpVerifyCommon.this);
        showProgress(true);
        app.getApiClient(this).post(verifyOTP, strUrl, strSettingValue,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        showProgress(false);
                        if (statusCode == 200) {
                            try {
                                Gson gson = new Gson();
                                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);


                                PaymentOTPResponse otpResponse = gson.
                                        fromJson(responseObject.getResponseObject().toString(),
                                                PaymentOTPResponse.class);

                                // Code "000" with isValid "Y" is the only path that finishes with
                                // RESULT_OK. With "000" and any other isValid value, the code is
                                // refused and the boxes are cleared, as after a "999" response.
                                if (responseObject.getResponseCode().equals("000")) {
                                    if (otpResponse.getIsValid().equalsIgnoreCase("Y")) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        showMessage(
                                                getString(R.string.error),
                                                getString(R.string.error_verify_code),
                                                MessageType.ERROR,
                                                getString(R.string.close));
                                        resetOtpInput();
                                    }
                                }else if (responseObject.getResponseCode().equals("999")) {
                                    // On "999" the inner object is an error. Code "267" sends the
                                    // user to the contact selector with the verify-limit key, and
                                    // any other code that has a message shows that message.
                                    IpayError ipayResponseError;

                                    ipayResponseError = gson.
                                            fromJson(responseObject.getResponseObject().toString(),
                                                    IpayError.class);

                                    if(ipayResponseError.getErrorMessage()!=null){

                                        if("267".equals(ipayResponseError.getErrorCode())){
                                            openContactMethodSelector("otp_verify_limit_exceed");
                                        }else if("268".equals(ipayResponseError.getErrorCode())) {
                                            showMessage(
                                                    getString(R.string.error),
                                                    ipayResponseError.getErrorMessage(),
                                                    MessageType.ERROR,
                                                    getString(R.string.close));
                                        }else{
                                            showMessage(
                                                    getString(R.string.error),
                                                    ipayResponseError.getErrorMessage(),
                                                    MessageType.ERROR,
                                                    getString(R.string.close));
                                        }
                                    }else{
                                        // With no message, a generic wrong-code text is shown
                                        // instead.
                                        showMessage(
                                                getString(R.string.error),
                                                getString(R.string.error_verify_code),
                                                MessageType.ERROR,
                                                getString(R.string.close));
                                    }
                                    // Every "999" outcome ends with cleared boxes, including the
                                    // contact-selector case.
                                    resetOtpInput();
                                }

                            } catch (Exception ex) {
                                showMessage(
                                        getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR,
                                        getString(R.string.close));
                            }
                        } else {
                            showMessage(
                                    getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR,
                                    getString(R.string.close) );
                        }
                    }

                }, RequestPriority.NORMAL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 0 is the CALL_PHONE request made in dialPhone. An empty result array, as
        // for an interrupted request, counts as denied and logs out.
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone();
            } else {
                performLogout();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating the button after the screen is
        // gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSmsCode(String code) {
        try {
            // The code is parsed as a number and split by place value. For example, "4729" gives
            // 4, 7, 2, 9, and "0472" parses to 472, giving 0, 4, 7, 2. A non-numeric code throws
            // and is ignored, leaving the boxes unchanged. A value above 9999 puts more than one
            // digit in the first box.
            int num = Integer.parseInt(code);
            // Use the OTP in your EditText
            otpBox1.setText(String.valueOf(num / 1000));
            otpBox2.setText(String.valueOf(num % 1000 / 100));
            otpBox3.setText(String.valueOf(num % 100 / 10));
            otpBox4.setText(String.valueOf(num % 10));
            // Puts the cursor after the last digit.
            otpBox4.setSelection(otpBox4.getText().length());

        } catch (Exception e) {

        }
    }

    @Override
    public void onTimeout() {

    }
}
