/*
 * Verifies a four-digit one-time code for the mobile number passed in by the starting Intent, then
 * sends the user to the associated bank accounts screen. onCreate reads the employee, company,
 * country and phone extras and wires the four digit boxes to OtpTextWatcher and OtpKeyListener,
 * with this activity as callback. It also starts the SMS retriever so that a received code can
 * fill the boxes. Whenever the four boxes together hold four characters, onDigitFilled sends the
 * code through verifyOtp. The success dialog uses request code 1122, and onActivityResult answers
 * it by replacing the task with ActAssociatedBankAccounts, while the resend link calls resendOtp
 * with the same identifiers plus the full mobile number.
 */
package com.dorbetor.mobile.ui.bank.oyes;

import app.pin.OtpKeyListener;
import app.pin.OtpTextWatcher;
import app.pin.OtpClearable;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.oyes.OyesOTPVerifyRequest;
import com.dorbetor.mobile.models.bank.oyes.OyesResendOTPResponse;
import com.dorbetor.mobile.models.bank.oyes.OyesResendOtpRequest;
import com.dorbetor.mobile.models.bank.oyes.OyesVerifyOTPResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.util.SMSBroadCastReceiver;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActOyesMobileVerify extends ActCommon implements SMSBroadCastReceiver.SmsListener, OtpClearable {
    /**
     * Created and started in onCreate with this activity as its listener; onSmsCode receives the
     * message text it delivers.
     */
    private SMSBroadCastReceiver smsReceiver;

    /**
     * Four single-character boxes read in order 1 to 4; onDigitFilled concatenates them and
     * onSmsCode writes one digit into each.
     */
    private EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4;
    private TextView resendText, verifyDescriptionText;
    /**
     * Filled only from Intent extras in onCreate; mobileNo goes only into the resend request,
     * while maskedMobileNo is only shown in the description text.
     */
    private String  empId, companyCode, countryCode, mobileNo, maskedMobileNo;

    @Override
    public void onDigitFilled() {
        // With one character per box the length reaches 4 only when every box is filled, so
        // partial entry sends nothing; e.g. "4","8","2","" gives length 3 and no request.
        String pinCode = otpDigit1.getText().toString() +otpDigit2.getText().toString()+otpDigit3.getText().toString()+otpDigit4.getText().toString();
        if(pinCode.length() == 4){
            verifyOtp(pinCode);
        }
    }

    @Override
    public void onSmsCode(String smsCode) {
        Log.e("SMS", "onOTPReceived");

        // Expects the code right after the first colon: for "Code: 4821 ..." otp[1] is " 4821
        // ...", which trims and cuts to "4821"; those four characters must be digits for parseInt
        // to succeed.
        String[] otp = smsCode.split(":");
        int OTP = Integer.parseInt(otp[1].trim().substring(0,4));

        // Splits the number arithmetically: 4821 gives 4821/1000=4, 4821%1000/100=8, 4821%100/10=2
        // and 4821%10=1. A code with a leading zero such as "0735" parses to 735 and still yields
        // 0,7,3,5, because 735/1000 is 0. Each setText fires the TextWatchers attached in
        // onCreate.
        otpDigit1.setText(String.valueOf(OTP/1000));
        otpDigit2.setText(String.valueOf(OTP%1000/100));
        otpDigit3.setText(String.valueOf(OTP%100/10));
        otpDigit4.setText(String.valueOf(OTP%10));
        // Puts the cursor after the digit in the fourth box.
        otpDigit4.setSelection(otpDigit4.getText().length());
    }

    @Override
    public void onTimeout() {

    }

    //send request API for resend otp
    public void resendOtp(){
        // Builds the resend request from the Intent identifiers; settingValue from AccountHelper
        // is passed with the URL to the API client's post call.
        String url = app.getSettings().getOyesResendOtpUrl();
        String settingValue = AccountHelper.getSettingValue(this);
        OyesResendOtpRequest oyesResendOtpRequest = new OyesResendOtpRequest();
        oyesResendOtpRequest.setEmpId(empId);
        oyesResendOtpRequest.setCountryCode(countryCode);
        oyesResendOtpRequest.setComapanyName(companyCode);
        oyesResendOtpRequest.setEmpPhoneNumber(mobileNo);

        // The resend link stays disabled while the request is pending and is re-enabled at the end
        // of onResponse for every status code, including after the catch block.
        resendText.setEnabled(false);
        showProgress(true);
        app.getApiClient(this).post(oyesResendOtpRequest, url, settingValue, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                        // Response code "000" carries an OyesResendOTPResponse in responseObject
                        // and "999" carries an IpayError; the inner object is turned back into
                        // text with toString and parsed again with the same Gson.
                        if (ipayResponse.getResponseCode().equals("000")) {
                            OyesResendOTPResponse oyesResendOTPResponse = gson.fromJson(ipayResponse.getResponseObject().toString(),
                                    OyesResendOTPResponse.class);
                            // isResendAttOver is compared case-insensitively: "N" shows the server
                            // message as a success and "Y" hands off to openContactMethodSelector
                            // with the resend-limit key. Any other value, including null, shows
                            // the server message as an error.
                            if ("N".equalsIgnoreCase(oyesResendOTPResponse.getIsResendAttOver())) {
                                //resend attempts not over
                                showMessage(getString(R.string.success), oyesResendOTPResponse.getMessage(),
                                        MessageType.SUCCESS, getString(R.string.err_continue));
                            } else if ("Y".equalsIgnoreCase(oyesResendOTPResponse.getIsResendAttOver())) {
                                //number of resend attempts is over
                                openContactMethodSelector("otp_resend_limit_exceed");
                            } else {
                                showMessage(getString(R.string.error), oyesResendOTPResponse.getMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        } else if(ipayResponse.getResponseCode ().equals ("999")) {
                            IpayError error = null;
                                  error = gson.fromJson (ipayResponse.getResponseObject ().toString (), IpayError.class);
                            // Falls back to the generic verify-code error text when the error
                            // object carries no message.
                            if (error.getErrorMessage () != null) {
                                showMessage (getString (R.string.error), error.getErrorMessage (),
                                             MessageType.ERROR, getString (R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString (R.string.error_verify_code),
                                            MessageType.ERROR, getString (R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or null failure in the block above ends here with the generic
                        // server error, and the resend link is still re-enabled afterwards.
                        showMessage(getString(R.string.error), getString (R.string.error_server),
                                MessageType.ERROR, getString (R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString (R.string.error_server),
                            MessageType.ERROR, getString (R.string.close));
                }
                resendText.setEnabled(true);
            }
        }, RequestPriority.NORMAL);
    }

    //send request API for OTP verification
    public void verifyOtp(String pinCode){
        // Sends the code with empId, countryCode and companyCode; unlike resendOtp it sends no
        // mobile number and disables no control while waiting.
        String url = app.getSettings().getOyesVerifyOtpUrl();
        String settingValue = AccountHelper.getSettingValue(this);
        OyesOTPVerifyRequest oyesOTPVerifyRequest = new OyesOTPVerifyRequest();
        oyesOTPVerifyRequest.setOtp(pinCode);
        oyesOTPVerifyRequest.setEmpId(empId);
        oyesOTPVerifyRequest.setCountryCode(countryCode);
        oyesOTPVerifyRequest.setComapanyName(companyCode);

        showProgress(true);
        app.getApiClient(this).post(oyesOTPVerifyRequest, url, settingValue, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                        // The response object is parsed as OyesVerifyOTPResponse before the
                        // response code is checked; on "999" the same object is parsed again as
                        // IpayError below.
                        OyesVerifyOTPResponse oyesVerifyOTPResponse = gson.fromJson(ipayResponse.getResponseObject().toString(),
                                OyesVerifyOTPResponse.class);
                        if (ipayResponse.getResponseCode().equals("000")) {

                            // Only "Y" in isOtpVerified, in any letter case, counts as verified;
                            // request code 1122 on this dialog is what onActivityResult matches to
                            // move on.
                            if ("Y".equalsIgnoreCase(oyesVerifyOTPResponse.getIsOtpVerified())) {
                                //OTP verified successfully
                                showInfoDialog(getString(R.string.success), getString(R.string.success),
                                        MessageType.SUCCESS, 1122, getString(R.string.err_continue));
                            } else {
                                showMessage(getString(R.string.error), getString (R.string.error_verify_code),
                                        MessageType.ERROR, getString (R.string.close));
                            }
                        } else if (ipayResponse.getResponseCode().equals("999")) {
                            IpayError error = null;
                            error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                            if (error.getErrorMessage() != null) {
                                // Error code "267" with a non-null message routes to the contact
                                // method selector with the verify-limit key instead of showing
                                // that message.
                                if ("267".equals(error.getErrorCode())) {
                                    //number of verify attempts is over
                                    openContactMethodSelector("otp_verify_limit_exceed");
                                } else {
                                    showMessage(getString(R.string.error), error.getErrorMessage(),
                                            MessageType.ERROR, getString (R.string.close));
                                }
                            } else {
                                showMessage(getString(R.string.error), getString (R.string.error_verify_code),
                                        MessageType.ERROR, getString (R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString (R.string.error_server),
                                MessageType.ERROR, getString (R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString (R.string.error_server),
                            MessageType.ERROR, getString (R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 1122, the verification success dialog, navigates away; any
        // other result leaves the user here to retry.
        if (requestCode == 1122) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(ActOyesMobileVerify.this, ActAssociatedBankAccounts.class);
                // NEW_TASK together with CLEAR_TASK clears the current task before the accounts
                // screen starts, so Back cannot return to this verification screen or the screens
                // before it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oyes_mobile_verify);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.oyes_all_caps));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        empId = getIntent().getStringExtra("empId");
        companyCode = getIntent().getStringExtra("companyCode");
        countryCode = getIntent().getStringExtra("countryCode");
        mobileNo = getIntent().getStringExtra("mobileNo");
        maskedMobileNo = getIntent().getStringExtra("maskedMobileNo");
        otpDigit1 = findViewById(R.id.etNum1);
        otpDigit2 = findViewById(R.id.etNum2);
        otpDigit3 = findViewById(R.id.etNum3);
        otpDigit4 = findViewById(R.id.etNum4);
        resendText = findViewById(R.id.txtResend);
        verifyDescriptionText = findViewById(R.id.txtVerifyDescription);
        // Each watcher gets the box it watches, the box to move to next (null for the last box)
        // and this activity as OtpClearable. The key listeners on boxes 2 to 4 get the previous
        // box first, so the first box has none.
        otpDigit1.addTextChangedListener(new OtpTextWatcher(otpDigit1, otpDigit2, this));
        otpDigit2.addTextChangedListener(new OtpTextWatcher(otpDigit2, otpDigit3, this));
        otpDigit3.addTextChangedListener(new OtpTextWatcher(otpDigit3, otpDigit4, this));
        otpDigit4.addTextChangedListener(new OtpTextWatcher(otpDigit4, null, this));
        otpDigit2.setOnKeyListener(new OtpKeyListener(otpDigit1, otpDigit2));
        otpDigit3.setOnKeyListener(new OtpKeyListener(otpDigit2, otpDigit3));
        otpDigit4.setOnKeyListener(new OtpKeyListener(otpDigit3, otpDigit4));

        // The listener is set right after the retriever starts; onSmsCode then fills the digit
        // boxes when a code message arrives.
        smsReceiver = new SMSBroadCastReceiver();
        smsReceiver.startSmsRetriever(this);
        smsReceiver.setListener(this);

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
            }
        });
        // Builds the description from two string resources placed around the masked number taken
        // from the Intent.
        verifyDescriptionText.setText(getString(R.string.oyes_otp_sent_to)+" "+maskedMobileNo+" "+ getString(R.string.via_sms));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looks up the colour resource named "theme" by name each time the screen resumes, so the
        // resend link takes the current theme colour.
        int textColorThemeResId = getResourceId(ActOyesMobileVerify.this, "color", "theme");
        resendText.setTextColor(ContextCompat.getColor(this, textColorThemeResId));
    }
}
