/*
 * Collects a guest's name, ID type (NIC or passport) and ID number, mobile number and email
 * address, and posts them to the guest registration URL. Text watchers filter input as it is
 * typed. The ID field rolls back any edit that does not fit the selected type's pattern, and the
 * mobile field is kept starting with "07". Next validates the fields in order, refreshes the
 * no-login token and then submits. onActivityResult handles request code 1092, the same code
 * passed to the success dialog, by opening ActMobileVerify with the phone. Back and the action-bar
 * back icon go to a confirmation dialog instead of closing the screen.
 */
package com.dorbetor.mobile.ui.guest;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.alert.MessageType;
import api.RequestPriority;
import api.ResponseCode;
import app.format.NricInfo;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.guest.GuestRegRequest;
import com.dorbetor.mobile.models.guest.GuestRegResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.ekyc.ActMobileVerify;
import app.network.ResponseListener;

import javax.net.ssl.HttpsURLConnection;

public class ActGuestRegister extends ActCommon {

    private RadioButton rbNic, rbPassport;
    private EditText etIdDocNo, etMobileNo, etName, etPassword;
    private TextView btnNext;

    /**
     * Mirrors the checked radio button and decides which rules the ID watcher applies. It starts
     * as "nic" to match rbNic being checked in initViews.
     */
    private String documentType = "nic";

    private void initViews() {

        etName = (EditText) findViewById(R.id.etName);
        rbNic = (RadioButton) findViewById(R.id.rbNIC);
        rbPassport = (RadioButton) findViewById(R.id.rbPassport);
        etIdDocNo = (EditText) findViewById(R.id.etIdDocNo);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnNext = (TextView) findViewById(R.id.btnNext);

        enableSuggestions(etName);
        enableSuggestions(etIdDocNo);
        enableSuggestions(etMobileNo);
        enableSuggestions(etPassword);

        // The "07" prefix is filled in here. The mobile watcher restores it, and validateInputs
        // treats a bare "07" as an empty number.
        etMobileNo.setText("07");
        // initViews runs before setListeners, so this check does not fire the radio listener and
        // does not clear the ID field.
        rbNic.setChecked(true);
    }

    /**
     * Saves the trimmed text before each edit. After the edit, the new text is either kept or
     * replaced by that saved text, so a rejected keystroke is undone.
     */
    private final TextWatcher idDocTextWatcher = new TextWatcher() {
        String previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s != null && !s.toString().trim().isEmpty()) {
                previousText = s.toString().trim();
            } else {
                previousText = "";
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            try {
                // Detaching first stops the replacements below from calling afterTextChanged
                // again. The watcher is attached again on both the normal path and the exception
                // path.
                etIdDocNo.removeTextChangedListener(this);

                if (editable != null && !editable.toString().trim().isEmpty()) {

                    // All whitespace is removed, so "12 34" becomes "1234". The field is
                    // overwritten with the result, which makes text.length() match the field
                    // length in the replacements below.
                    String text = editable.toString().replaceAll("\\s", "").trim();
                    etIdDocNo.getText().replace(0, etIdDocNo.getText().length(), text);

                    if ("nic".equals(documentType)) {

                        // NIC rules by length. Under 10 characters, only digits are kept, so
                        // "12345678A" rolls back to "12345678". At exactly 10, either 9 digits
                        // plus V, v, X or x, or 10 digits. Above 10, only 11 or 12 digits, so a
                        // 13th digit is dropped.
                        if (text.length() < 10) {
                            if (text.matches("^([0-9]{1,9})$"))
                                etIdDocNo.getText().replace(0, text.length(), text, 0, text.length());
                            else
                                etIdDocNo.getText().replace(0, text.length(), previousText, 0, previousText.trim() != null ? previousText.length() : text.length());

                        } else if (text.length() == 10) {
                            if (text.matches("^([0-9]{9}[VvXx])$") || text.matches("^([0-9]{10})$")) {
                                etIdDocNo.getText().replace(0, text.length(), text, 0, text.length());
                            } else
                                etIdDocNo.getText().replace(0, text.length(), previousText, 0, previousText != null ? previousText.length() : text.length());

                        } else {
                            if (text.matches("^([0-9]{11,12})$"))
                                etIdDocNo.getText().replace(0, text.length(), text, 0, text.length());
                            else
                                etIdDocNo.getText().replace(0, text.length(), previousText, 0, previousText != null ? previousText.length() : text.length());
                        }
                    } else if ("passport".equals(documentType)) {
                        // A passport number is 1 to 20 letters or digits and is upper-cased, so
                        // "ab12" becomes "AB12". Any other character rolls back.
                        if (text.matches("^([A-Za-z0-9]{1,20})$"))
                            etIdDocNo.getText().replace(0, text.length(), text.toUpperCase(), 0, text.length());
                        else
                            etIdDocNo.getText().replace(0, text.length(), previousText, 0, previousText != null ? previousText.length() : text.length());
                    }
                    // Puts the caret at the end after the replacement, because rewriting the text
                    // moves it.
                    etIdDocNo.setSelection(getEditTextValue(etIdDocNo).length());
                }

                etIdDocNo.addTextChangedListener(this);

            } catch (Exception e) {
                e.printStackTrace();
                etIdDocNo.addTextChangedListener(this);
            }
        }

    };

    private void setListeners() {

        // Only the callback of the button that becomes checked acts. It clears the ID field, since
        // a number valid for one type may break the other type's rules, and then switches
        // documentType.
        rbNic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rbNic.isChecked()) {
                    etIdDocNo.setText(null);
                    documentType = "nic";
                }
            }
        });

        rbPassport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rbPassport.isChecked()) {
                    etIdDocNo.setText(null);
                    documentType = "passport";
                }
            }
        });

        // Shows the hint only while the field has focus and is empty, and clears it otherwise.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus && isEditTextEmpty(etName)) {

                    etName.setHint(getString(R.string.enter_your_name));

                    etName.setHintTextColor(ContextCompat.getColor(ActGuestRegister.this, R.color.hint_color));
                } else
                    etName.setHint("");
            }
        });

        etIdDocNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus && isEditTextEmpty(etIdDocNo)) {

                    etIdDocNo.setHint(getString(R.string.enter_id_doc_num));

                    etIdDocNo.setHintTextColor(ContextCompat.getColor(ActGuestRegister.this, R.color.hint_color));
                } else
                    etIdDocNo.setHint("");
            }
        });

        etIdDocNo.addTextChangedListener(idDocTextWatcher);

        etMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that removes the prefix resets the field to "07". For example, deleting
                // the 7 leaves "0", which becomes "07". Setting the text calls this watcher again,
                // but "07" passes the check, so it does not loop.
                if (!etMobileNo.getText().toString().startsWith("07")) {
                    etMobileNo.setText("07");

                    Selection.setSelection(etMobileNo.getText(), etMobileNo.getText().length());
                }
            }
        });

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus && isEditTextEmpty(etPassword)) {
                    // The field named etPassword holds the email address. Its hint, validation and
                    // use in the request all treat it as an email.
                    etPassword.setHint(getString(R.string.enter_email_address));
                    etPassword.setHintTextColor(ContextCompat.getColor(ActGuestRegister.this, R.color.hint_color));
                } else
                    etPassword.setHint("");
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateInputs()) {

                    // The callback ignores the refresh's status and body and always goes on to
                    // submit.
                    refreshNoLoginToken(new ResponseListener() {
                        @Override
                        public void onResponse(String responseBody, int httpCode) {

                            submitRegistration();
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks the name, ID type, ID number, mobile number and email in that order. The first
     * failure sets an error, focuses the field and returns false.
     */
    private boolean validateInputs() {
        if (isEditTextEmpty(etName)) {
            etName.setError(getString(R.string.please_enter_your_name));
            etName.requestFocus();
            return false;
        }
        if (!rbNic.isChecked() && !rbPassport.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.error_select_id_type),
                    MessageType.ERROR, getString(R.string.close));
        }
        if (isEditTextEmpty(etIdDocNo)) {
            etIdDocNo.setError(getString(R.string.error_input_id_no));
            etIdDocNo.requestFocus();
            return false;
        } else if (rbNic.isChecked() && !new NricInfo(getEditTextValue(etIdDocNo)).isValid()) {
            etIdDocNo.setError(getString(R.string.error_invalid_nic));
            etIdDocNo.requestFocus();
            return false;
        } else {
            String mobile = getEditTextValue(etMobileNo);
            if (mobile.equals("07")) {
                etMobileNo.setError(getString(R.string.please_enter_your_mobile_number));
                etMobileNo.requestFocus();
                return false;
            } else if (mobile.length() >= 10 && mobile.matches("[0-9]+")) {

                if (isEditTextEmpty(etPassword)) {
                    etPassword.setError(getString(R.string.email_required));
                    etPassword.requestFocus();
                    return false;
                } else if (!isValidEmail(getEditTextValue(etPassword))) {
                    etPassword.setError(getString(R.string.error_invalid_email));
                    etPassword.requestFocus();
                    return false;
                }
            } else {
                etMobileNo.setError(getString(R.string.error_invalid_mobile));
                etMobileNo.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void submitRegistration() {

        // The lower-cased email and the phone are saved to settings before the request is sent,
        // whatever the outcome.
        app.getSettings().setGuestEmail(getEditTextValue(etPassword).toLowerCase());
        app.getSettings().setGuestPhone(getEditTextValue(etMobileNo));

        GuestRegRequest req = new GuestRegRequest();

        req.setCustomerName(getEditTextValue(etName));
        // The request uses upper-case "NIC" or "PASSPORT", separate from the lower-case
        // documentType used by the watcher.
        req.setDocumentType(rbNic.isChecked() ? "NIC" : rbPassport.isChecked() ? "PASSPORT" : null);
        req.setDocumentNo(getEditTextValue(etIdDocNo));
        req.setPhone(getEditTextValue(etMobileNo));
        req.setEmail(getEditTextValue(etPassword).toLowerCase());

        String noLoginToken = app.getSettings().getClientAccessToken();
        String deviceId = app.getSettings().getDeviceId();

        showProgress(true);

        app.getApiClient(this).post(req, app.getSettings().getGuestRegisterUrl(), noLoginToken, new ResponseListener() {
            @Override
            public void onResponse(String responseBody, int httpCode) {
                showProgress(false);

                // A 200 with a success code shows the success dialog under request code 1092. A
                // 200 with any other code is read as an error object.
                if (httpCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayObjResp = gson.fromJson(responseBody, IpayResponseObject.class);
                    if (ResponseCode.success.matches(ipayObjResp.getResponseCode())) {

                        GuestRegResponse regRes = gson.fromJson(ipayObjResp.getResponseObject(), GuestRegResponse.class);

                        showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1092, getString(R.string.err_continue));

                    } else {
                        IpayError responseObject = gson.fromJson(ipayObjResp.getResponseObject().toString(), IpayError.class);
                        // Error code "504" shows the connection dialog. Any other error shows the
                        // server message, or the generic server error when the message is null.
                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {

                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), responseObject.getErrorMessage() != null ? responseObject.getErrorMessage() : getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // A status other than 200 shows the generic server error without reading the
                    // body.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    public boolean actionBarClick(View v) {
        // The left action-bar icon goes through onBackPressed, so it also asks for confirmation.
        // The click counts as handled for every view.
        if (v.getId() == R.id.ivActionBarLeft)
            onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues to mobile verification only for request code 1092 returned with RESULT_OK. It
        // passes the phone currently in the field and marks the source as guest registration.
        if (requestCode == 1092 && resultCode == RESULT_OK) {

            Intent intent = new Intent(this, ActMobileVerify.class);
            intent.putExtra("guest_registration", "Y");
            intent.putExtra("phone", getEditTextValue(etMobileNo));
            intent.putExtra("redirectedFrom", "guest_registration");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_guest_register);
        setupUI(findViewById(R.id.act_guest_register));
        setupActionBar(getString(R.string.guest_details), R.drawable.back, true, 0, false);
        // The views must be found before setListeners attaches to them. The initial "07" text and
        // the NIC check are set before any listener exists.
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button background is looked up by drawable name each time the screen resumes.
        btnNext.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of finishing the activity directly.
        showBackConfirmDialog("guest_registration", "reg_incomplete");
    }
}
