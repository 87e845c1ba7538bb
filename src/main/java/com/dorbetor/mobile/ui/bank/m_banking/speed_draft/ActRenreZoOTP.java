/*
 * Runs a six-digit one-time-code check for the item described by a RenreZoResponse passed in the
 * intent. Digits are typed into six chained EditText fields or filled from an SMS through
 * onSmsCode. When the watchers report the fields are filled, isOtpValid builds otpCode, a no-login
 * token is refreshed, and verifyOtp posts the code with the response's upid. The resend button
 * posts a resend request for the same upid. A confirmed success dialog finishes with RESULT_OK,
 * and every back path finishes with RESULT_CANCELED. The shared state is the response field and
 * otpCode.
 */
package com.dorbetor.mobile.ui.bank.m_banking.speed_draft;

import app.pin.OtpKeyListener;
import app.pin.OtpTextWatcher;
import app.pin.OtpClearable;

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
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoOTPResendRequest;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoOTPVerify;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoResponse;
import com.dorbetor.mobile.models.profile.RegisterSuccessResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.util.SMSBroadCastReceiver;

import account.AccountHelper;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActRenreZoOTP extends ActCommon implements SMSBroadCastReceiver.SmsListener, OtpClearable {


    /**
     * Read from the intent extra "response" in onCreate; both server requests take its upid from
     * here.
     */
    RenreZoResponse response;
    private ImageView icon;
    private SMSBroadCastReceiver smsReceiver;
    private TextView infoText, resendButton;
    private EditText digit1, digit2, digit3, digit4, digit5, digit6;
    /**
     * Written by isOtpValid and read later inside the token-refresh callback in onDigitFilled.
     */
    private String otpCode;

    /**
     * Must run before setupResendListener and the watcher setup in onCreate, because those
     * dereference these fields.
     */
    private void bindViews() {
        infoText = findViewById(R.id.tvInfo);
        digit1 = findViewById(R.id.etDigit1);
        digit2 = findViewById(R.id.etDigit2);
        digit3 = findViewById(R.id.etDigit3);
        digit4 = findViewById(R.id.etDigit4);
        digit5 = findViewById(R.id.etDigit5);
        digit6 = findViewById(R.id.etDigit6);
        resendButton = findViewById(R.id.btnResend);
        icon = findViewById(R.id.ivIcon);

        enableSuggestions(digit1);
        enableSuggestions(digit2);
        enableSuggestions(digit3);
        enableSuggestions(digit4);
        enableSuggestions(digit5);

        enableSuggestions(digit6);
    }



    /**
     * Returns true only if all six fields are non-empty and their joined text has six or more
     * characters, all digits. For example, fields 1,2,3,4,5,6 give "123456", which passes, while
     * 1,a,3,4,5,6 fails the regex. otpCode is overwritten whenever all six fields are non-empty,
     * even if the check then fails.
     */
    private boolean isOtpValid() {
        if (!isEditTextEmpty(digit1) && !isEditTextEmpty(digit2)
                && !isEditTextEmpty(digit3) && !isEditTextEmpty(digit4)
                && !isEditTextEmpty(digit5) && !isEditTextEmpty(digit6)) {
            otpCode = getEditTextValue(digit1)
                    + getEditTextValue(digit2) + getEditTextValue(digit3)
                    + getEditTextValue(digit4) + getEditTextValue(digit5)
                    + getEditTextValue(digit6);
            if (otpCode.length() >= 6) {
                //checking matching
                return otpCode.matches("[0-9]+");
            }
        }
        return false;
    }



    @Override
    public void onSmsCode(final String message) {
        Log.e("ActRenreZoOTP", "OTP Received : " + message);
        // Takes the text after the first colon, trimmed, and keeps its first six characters. For
        // example, "Code: 045678 is valid" becomes "045678", which parses to the int 45678.
        final String[] tokens = message.split(":");
        final String s = tokens[1].trim().substring(0, 6);
        final int otpAsInt = Integer.parseInt(s);
        // Each field gets one decimal place by division and modulo, so leading zeros survive the
        // int parse. For 45678 the fields become 0,4,5,6,7,8.
        digit1.setText(String.valueOf(otpAsInt / 100000));
        digit2.setText(String.valueOf((otpAsInt % 100000) / 10000));
        digit3.setText(String.valueOf((otpAsInt % 10000) / 1000));
        digit4.setText(String.valueOf((otpAsInt % 1000) / 100));
        digit5.setText(String.valueOf((otpAsInt % 100) / 10));
        digit6.setText(String.valueOf(otpAsInt % 10));
        // Puts the cursor at the end of the last field.
        digit6.setSelection(digit6.getText().length());

    }


    /**
     * Routes the left icon through onBackPressed so the caller receives RESULT_CANCELED; it
     * returns true for any view.
     */
    public boolean actionBarClick(final View view) {
        boolean flag = true;
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return flag;
    }

    /**
     * Callback from OtpClearable, which this screen passes to every OtpTextWatcher. Verification
     * runs only after the token refresh answers, and the refresh response itself is not inspected.
     * verifyOtp reads otpCode as it stands at that moment.
     */
    @Override
    public void onDigitFilled() {
        if (isOtpValid()) {
            refreshNoLoginToken(new ResponseListener() {
                @Override
                public void onResponse(String response, int responseCode) {
                    verifyOtp(otpCode);
                }
            });
        }
    }

    /**
     * Posts a resend request with the fixed code "SPEED_DRAFT" and the response's upid to the
     * endpoint value from settings. A progress indicator stays up until the answer arrives.
     */
    public void resendOtp() {
        RenreZoOTPResendRequest renreZoOTPResendRequest = new RenreZoOTPResendRequest();
        renreZoOTPResendRequest.setCode("SPEED_DRAFT");
        // Needs the RenreZoResponse from the intent; if it is missing, this line throws.
        renreZoOTPResendRequest.setRenreZoUpId(response.getRenreZoUpid());
        String accessToken = app.getSettings().getRenreZoOtpResendUrl();
        String ipayId = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this)
                .post(renreZoOTPResendRequest, accessToken, ipayId, new ResponseListener() {
                    @Override
                    public void onResponse(String jsonResposne, int responseCode) {
                        showProgress(false);
                        // With HTTP 200, "000" shows the server's success message and "999" shows
                        // its error text or a generic one. Any other response code shows nothing.
                        if (responseCode == 200) {
                            try {
                                Gson gson = new Gson();
                                IpayResponseObject ipayResponse =
                                        gson.fromJson(jsonResposne,
                                                IpayResponseObject.class);
                                // check response code and render corresponding view
                                if (ipayResponse.getResponseCode().equals("000")){
                                    // 000-> success case
                                    RegisterSuccessResponse registerSuccessResponse = gson.fromJson(ipayResponse.getResponseObject()
                                            .toString(), RegisterSuccessResponse.class);
                                    showMessage(getString(R.string.success), registerSuccessResponse.getMessage(), MessageType.SUCCESS, getString(R.string.err_continue));

                                }else if (ipayResponse.getResponseCode().equals("999")) {
                                    // 999-> error
                                    IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject()
                                            .toString(), IpayError.class);
                                    if (ipayError.getErrorMessage() !=null )
                                        showMessage(getString(R.string.error), ipayError.getErrorMessage() , MessageType.ERROR, getString(R.string.close));
                                    else
                                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            } catch (Exception ignored) {
                                // Covers any parse failure, including a missing response code.
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    /**
     * Same request flow as resendOtp with the entered code added. It differs in the success
     * dialog, which uses request code 1095, and in how "999" errors are handled.
     */
    public void verifyOtp(String code) {
        RenreZoOTPVerify ipayBaseRequest = new RenreZoOTPVerify();
        ipayBaseRequest.setCode("SPEED_DRAFT");
        ipayBaseRequest.setOtp(code);
        ipayBaseRequest.setRenreZoUpId(response.getRenreZoUpid());
        String accessToken = app.getSettings().getRenreZoOtpVerifyUrl();
        String ipayId = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(ipayBaseRequest, accessToken, ipayId, new ResponseListener() {
            @Override
            public void onResponse(String jsonResposne, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject ipayResponse =
                                gson.fromJson(jsonResposne,
                                        IpayResponseObject.class);
                        // check response code and render corresponding view
                        if (ipayResponse.getResponseCode().equals("000")){
                            // 000-> verify success case
                            RegisterSuccessResponse registerSuccessResponse = gson.fromJson(ipayResponse.getResponseObject()
                                    .toString(), RegisterSuccessResponse.class);
                            // The success dialog is shown with request code 1095; onActivityResult
                            // finishes this screen with RESULT_OK when that dialog returns RESULT_OK.
                            showInfoDialog(getString(R.string.success),
                                    registerSuccessResponse.getMessage(),
                                    MessageType.SUCCESS, 1095, getString(R.string.err_continue));

                        }else if (ipayResponse.getResponseCode().equals("999")) {
                            // 999-> error
                            IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject()
                                    .toString(), IpayError.class);
                            // Error codes 111 and 112 send the user to choose another contact
                            // method instead of showing the message. They are checked only when a
                            // message is present.
                            if (ipayError.getErrorMessage() !=null )
                                    if("111".equals(ipayError.getErrorCode())) {
                                        openContactMethodSelector("otp_resend_limit_exceed");
                                    } else if("112".equals(ipayError.getErrorCode())) {
                                        openContactMethodSelector("otp_verify_limit_exceed");
                                    } else {
                                        showMessage(getString(R.string.error), ipayError.getErrorMessage() , MessageType.ERROR, getString(R.string.close));
                                    }
                            else
                                showMessage(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR, getString(R.string.close));
                        }


                    } catch (Exception ignored) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    // Any HTTP status other than 200 shows the generic server error.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        },RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success result is passed back to the caller with the original intent.
        if (requestCode == 1095 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Every back path, whether the toolbar or the hardware button, reports cancellation
        // before finishing.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Order matters here: the layout and toolbar come first, then the response extra is read, then
     * the views are bound, and only then are listeners attached to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.dorbetor.mobile.R.layout.act_speed_draft_otp);
        AppToolBar appToolBar = findViewById(com.dorbetor.mobile.R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(com.dorbetor.mobile.R.string.add_my_speed_draft));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        setupUI(findViewById(R.id.act_mobile_verification));

        response = (RenreZoResponse) getIntent().getSerializableExtra("response");

        bindViews();
        setupResendListener();
        // Each watcher gets the field it watches, the next field (null for the last one) and this
        // screen as its callback.
        digit1.addTextChangedListener(new OtpTextWatcher(digit1, digit2,this));
        digit2.addTextChangedListener(new OtpTextWatcher(digit2, digit3,this));
        digit3.addTextChangedListener(new OtpTextWatcher(digit3, digit4,this));
        digit4.addTextChangedListener(new OtpTextWatcher(digit4, digit5,this));
        digit5.addTextChangedListener(new OtpTextWatcher(digit5, digit6,this));
        digit6.addTextChangedListener(new OtpTextWatcher(digit6, null,this));

        // Fields two to six get a key listener holding the previous and current field; the first
        // field has none.
        digit2.setOnKeyListener(new OtpKeyListener(digit1, digit2));
        digit3.setOnKeyListener(new OtpKeyListener(digit2, digit3));
        digit4.setOnKeyListener(new OtpKeyListener(digit3, digit4));
        digit5.setOnKeyListener(new OtpKeyListener(digit4, digit5));
        digit6.setOnKeyListener(new OtpKeyListener(digit5, digit6));

        // The Html.fromHtml overload that takes flags exists from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            infoText.setText(Html.fromHtml(getString(R.string.sd_otp_verification_hint), Html.FROM_HTML_MODE_COMPACT));
        else
            infoText.setText(Html.fromHtml(getString(R.string.sd_otp_verification_hint)));

        // SMS listener
        smsReceiver = new SMSBroadCastReceiver();
        // The listener is set before the retriever starts, so onSmsCode and onTimeout arrive here.
        smsReceiver.setListener(this);
        smsReceiver.startSmsRetriever(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resolved by resource name on every resume, not once in onCreate.
        icon.setImageResource(getResourceId(this,"drawable","ic_otp_sms"));
        // the lookup gives a color resource id, which has to be resolved to a color value
        int themeColor = getResourceId(this,"color","theme");
        // When the lookup finds nothing it returns 0, and that 0 is then used directly as the
        // color value.
        resendButton.setTextColor(themeColor != 0 ? ContextCompat.getColor(this, themeColor) : themeColor);
    }

    private void setupResendListener() {
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();


            }
        });
    }

    @Override
    public void onTimeout() {
        // A timeout only logs, and the digits must then be typed by hand.
        Log.e("ActRenreZoOTP", "OTP Listener timed out");
    }

    @Override
    public void onPause() {
        // Adds nothing to the default pause handling; the SMS receiver is not touched here.
        super.onPause();
    }
}
