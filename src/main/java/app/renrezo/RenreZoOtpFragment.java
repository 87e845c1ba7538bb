/*
 * Collects a six-digit one-time code for the contract upid produced by AddRenreZoFragment and
 * sends it for verification. Digits arrive either by typing into six single-digit fields, which
 * OtpTextWatcher and OtpKeyListener chain together, or from the SMS retriever, whose onSmsCode
 * callback writes them into the fields. Whenever onDigitFilled finds all six fields holding
 * digits, the no-login token is refreshed and verifyOtp posts the code; the resend link refreshes
 * the token the same way before resendOtp. Results arrive as a responseCode of "000" for success
 * or "999" for an error body, and are shown through the host ActAccounts.
 */
package app.renrezo;

import app.pin.OtpKeyListener;
import app.pin.OtpTextWatcher;
import app.pin.OtpClearable;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoOTPResendRequest;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoOTPVerify;
import com.dorbetor.mobile.models.profile.RegisterSuccessResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.dorbetor.mobile.util.SMSBroadCastReceiver;

import app.ui.alert.MessageType;
import account.AccountHelper;
import app.network.ResponseListener;
import api.RequestPriority;

/**
 * Listener for SMSBroadCastReceiver and for the OtpTextWatcher instances created in onCreateView,
 * which are each given this fragment.
 */
public class RenreZoOtpFragment extends Fragment implements SMSBroadCastReceiver.SmsListener, OtpClearable {

    ActAccounts accountsActivity;

    View rootView;
    private TextView infoView;
    private EditText digit1Field, digit2Field, digit3Field, digit4Field, digit5Field, digit6Field;
    private TextView resendButton;
    private ImageView iconView;

    private SMSBroadCastReceiver smsReceiver;
    String renreZoUpid;
    /**
     * Written by isOtpComplete as a side effect and read by onDigitFilled, so it holds the last
     * six-field entry that was checked.
     */
    private String otpCode;

    private void initViews() {
        infoView = (TextView) rootView.findViewById(R.id.tvInfo);
        digit1Field = (EditText) rootView.findViewById(R.id.etDigit1);
        digit2Field = (EditText) rootView.findViewById(R.id.etDigit2);
        digit3Field = (EditText) rootView.findViewById(R.id.etDigit3);
        digit4Field = (EditText) rootView.findViewById(R.id.etDigit4);
        digit5Field = (EditText) rootView.findViewById(R.id.etDigit5);
        digit6Field = (EditText) rootView.findViewById(R.id.etDigit6);
        resendButton = (TextView) rootView.findViewById(R.id.btnResend);
        iconView = (ImageView) rootView.findViewById(R.id.ivIcon);

        accountsActivity.enableSuggestions(digit1Field);
        accountsActivity.enableSuggestions(digit2Field);
        accountsActivity.enableSuggestions(digit3Field);
        accountsActivity.enableSuggestions(digit4Field);
        accountsActivity.enableSuggestions(digit5Field);
        accountsActivity.enableSuggestions(digit6Field);
    }

    /**
     * Concatenates the fields only when none is empty, then accepts the result if it has at least
     * six characters, all 0-9. Fields holding 1,2,3,4,5,6 give "123456", which passes. If one
     * field held "a", otpCode is still overwritten with the mixed text but false is returned. A
     * field holding two digits makes seven characters, which also passes.
     */
    private boolean isOtpComplete() {
        if (!accountsActivity.isEditTextEmpty(digit1Field) && !accountsActivity.isEditTextEmpty(digit2Field)
                && !accountsActivity.isEditTextEmpty(digit3Field) && !accountsActivity.isEditTextEmpty(digit4Field)
                && !accountsActivity.isEditTextEmpty(digit5Field) && !accountsActivity.isEditTextEmpty(digit6Field)) {

            otpCode = accountsActivity.getEditTextValue(digit1Field) + accountsActivity.getEditTextValue(digit2Field) + accountsActivity.getEditTextValue(digit3Field) +
                    accountsActivity.getEditTextValue(digit4Field) + accountsActivity.getEditTextValue(digit5Field) + accountsActivity.getEditTextValue(digit6Field);
            if (otpCode.length() >= 6 && otpCode.matches("[0-9]+")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSmsCode(String smsCode) {
        Log.e("ActRenreZoOTP", "OTP Received");
        String smsSubString;
        // Keeps the first six characters of the trimmed text after the first colon: "Code: 048213
        // valid" gives "048213". A message with no colon, or fewer than six characters there,
        // throws here, and non-digits make parseInt throw.
        smsSubString = smsCode.split(":")[1].trim().substring(0, 6);
        // Spread the six-digit code across the digit fields
        int code = Integer.parseInt(smsSubString);
        // Each field gets one decimal place of the number. For "048213" the int is 48213, and the
        // fields get 48213/100000=0, 48213%100000/10000=4, 8213/1000=8, 213/100=2, 13/10=1 and 3,
        // so a leading zero still fills the first field.
        digit1Field.setText(String.valueOf(code / 100000));
        digit2Field.setText(String.valueOf((code % 100000)/ 10000));
        digit3Field.setText(String.valueOf((code % 10000) / 1000));
        digit4Field.setText(String.valueOf((code % 1000) / 100));
        digit5Field.setText(String.valueOf((code % 100) / 10));
        digit6Field.setText(String.valueOf(code % 10));

        // Leaves the cursor after the digit in the sixth field.
        digit6Field.setSelection(digit6Field.getText().length());
    }

    /**
     * Asks the server to send a new code for the same upid; progress is shown until the response
     * arrives.
     */
    public void resendOtp() {
        RenreZoOTPResendRequest request = new RenreZoOTPResendRequest();
        request.setCode("SPEED_DRAFT");
        request.setRenreZoUpId(renreZoUpid);

        String url = accountsActivity.app.getSettings().getRenreZoOtpResendUrl();
        String deviceId = AccountHelper.getSettingValue(accountsActivity);

        accountsActivity.showProgress(true);
        accountsActivity.app.getApiClient(accountsActivity).post(request, url, deviceId, new ResponseListener() {
            @Override
            public void onResponse(String body, int statusCode) {
                accountsActivity.showProgress(false);
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject ipayResponseObject = gson.fromJson(body, IpayResponseObject.class);
                        // Only "000" and "999" produce a message; any other response code just
                        // hides the progress indicator.
                        if (ipayResponseObject.getResponseCode().equals("000")) {
                            RegisterSuccessResponse registerSuccessResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(),
                                    RegisterSuccessResponse.class);
                            accountsActivity.showMessage(getString(R.string.success), registerSuccessResponse.getMessage(),
                                    MessageType.SUCCESS, getString(R.string.err_continue));
                        } else if (ipayResponseObject.getResponseCode().equals("999")) {
                            IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                            if (ipayError.getErrorMessage() != null) {
                                accountsActivity.showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            } else {
                                accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body, such as a missing responseObject,
                        // ends in the generic server error.
                        accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    @Override
    public void onDigitFilled() {
        // Nothing is sent until all six fields hold digits. The verify call waits for the token
        // refresh and runs whatever status that refresh returns, reading otpCode when the refresh
        // completes.
        if (isOtpComplete()) {
            accountsActivity.refreshNoLoginToken(new ResponseListener() {
                @Override
                public void onResponse(String body, int statusCode) {
                    verifyOtp(otpCode);
                }
            });
        }
    }

    /**
     * Posts the code with the upid. On "000" a success dialog with id 1095 is shown. On "999" with
     * a message, codes 111 and 112 open the contact method selector instead of a message. A "999"
     * without message text shows the verify-code error, and other response codes show nothing.
     */
    public void verifyOtp(String otp) {
        RenreZoOTPVerify verifyOTP = new RenreZoOTPVerify();
        verifyOTP.setCode("SPEED_DRAFT");
        verifyOTP.setOtp(otp);
        verifyOTP.setRenreZoUpId(renreZoUpid);

        String url = accountsActivity.app.getSettings().getRenreZoOtpVerifyUrl();
        String deviceId = AccountHelper.getSettingValue(accountsActivity);

        accountsActivity.showProgress(true);

        accountsActivity.app.getApiClient(accountsActivity).post(verifyOTP, url, deviceId, new ResponseListener() {
            @Override
            public void onResponse(String body, int statusCode) {
                accountsActivity.showProgress(false);
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject ipayResponseObject = gson.fromJson(body, IpayResponseObject.class);
                        if (ipayResponseObject.getResponseCode().equals("000")) {
                            RegisterSuccessResponse registerSuccessResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(),
                                    RegisterSuccessResponse.class);
                            accountsActivity.showInfoDialog(getString(R.string.success), registerSuccessResponse.getMessage(),
                                    MessageType.SUCCESS, 1095, getString(R.string.err_continue));
                        } else if (ipayResponseObject.getResponseCode().equals("999")) {
                            IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                            if (ipayError.getErrorMessage() != null) {
                                if ("111".equals(ipayError.getErrorCode())) {// Resend OTP limit reached
                                    accountsActivity.openContactMethodSelector("otp_resend_limit_exceed");
                                } else if ("112".equals(ipayError.getErrorCode())) {// OTP verification limit exceeded
                                    accountsActivity.openContactMethodSelector("otp_verify_limit_exceed");
                                } else {
                                    accountsActivity.showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                            MessageType.ERROR, getString(R.string.close));
                                }
                            } else {
                                accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_verify_code),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                            accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Host flags are set on every build; AddRenreZoFragment sets isOpenFromCard and
        // isSelectMode the other way.
        accountsActivity = (ActAccounts) getActivity();
        accountsActivity.backToStart = false;
        accountsActivity.isOpenFromCard = false;
        accountsActivity.isSelectMode = true;

        rootView = inflater.inflate(R.layout.frag_speed_draft_otp, container, false);
        accountsActivity.setupUI(rootView.findViewById(R.id.act_mobile_verification));

        // Requires the "upid" argument set by AddRenreZoFragment; resend and verify both send
        // it.
        renreZoUpid = getArguments().getString("upid");
        // initViews must run before setupResendButton and the listener setup below, which all use
        // the fields it assigns.
        initViews();
        setupResendButton();

        // Each watcher links a field to the next and reports to this fragment; the sixth gets null
        // because no field follows it.
        digit1Field.addTextChangedListener(new OtpTextWatcher(digit1Field, digit2Field, this));
        digit2Field.addTextChangedListener(new OtpTextWatcher(digit2Field, digit3Field, this));
        digit3Field.addTextChangedListener(new OtpTextWatcher(digit3Field, digit4Field, this));
        digit4Field.addTextChangedListener(new OtpTextWatcher(digit4Field, digit5Field, this));
        digit5Field.addTextChangedListener(new OtpTextWatcher(digit5Field, digit6Field, this));
        digit6Field.addTextChangedListener(new OtpTextWatcher(digit6Field, null, this));

        // Key listeners pair each field from the second on with the one before it; the first field
        // has none.
        digit2Field.setOnKeyListener(new OtpKeyListener(digit1Field, digit2Field));
        digit3Field.setOnKeyListener(new OtpKeyListener(digit2Field, digit3Field));
        digit4Field.setOnKeyListener(new OtpKeyListener(digit3Field, digit4Field));
        digit5Field.setOnKeyListener(new OtpKeyListener(digit4Field, digit5Field));
        digit6Field.setOnKeyListener(new OtpKeyListener(digit5Field, digit6Field));

        // The flags argument of Html.fromHtml exists only from API 24 (N); earlier versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoView.setText(Html.fromHtml(getString(R.string.sd_otp_verification_hint), Html.FROM_HTML_MODE_COMPACT));
        } else {
            infoView.setText(Html.fromHtml(getString(R.string.sd_otp_verification_hint)));
        }

        // init broadcast
        smsReceiver = new SMSBroadCastReceiver();

        // A new receiver is created and started each time the view is built, and this fragment
        // becomes its listener for onSmsCode and onTimeout.
        smsReceiver.startSmsRetriever(getActivity());
        smsReceiver.setListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon is resolved by drawable name on every resume.
        iconView.setImageResource(accountsActivity.getResourceId(accountsActivity, "drawable", "ic_otp_sms"));
        // getResourceId returns a resource id, not a colour value, so it is resolved to a colour
        // before being passed to setTextColor.
        resendButton.setTextColor(accountsActivity.getResources().getColor(accountsActivity.getResourceId(accountsActivity, "color", "theme")));
    }

    private void setupResendButton() {
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend request waits for the no-login token refresh and is sent whatever
                // status the refresh returns.
                accountsActivity.refreshNoLoginToken(new ResponseListener() {
                    @Override
                    public void onResponse(String body, int statusCode) {
                        resendOtp();
                    }
                });
            }
        });
    }

    @Override
    public void onTimeout() {
        // On timeout only a log line is written; the fields are left as they are for manual entry.
        Log.e("ActRenreZoOTP", "OTP Listener timed out");
    }
}
