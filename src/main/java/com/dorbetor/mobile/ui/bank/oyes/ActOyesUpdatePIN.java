/*
 * Lets a user change a PIN: it reads an employee id from the launching intent, checks three PIN
 * fields on the device, and then posts the old and new PIN to a URL taken from the app settings.
 * The server reply is parsed with Gson in two stages: first an envelope carrying a response code,
 * then its inner object read either as a status or as an error. On success an info dialog is shown
 * with request code 1121, and onActivityResult watches for that same code. initViews must run
 * before bindUpdateClick and onResume, because both use the view fields it fills in.
 */
package com.dorbetor.mobile.ui.bank.oyes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.ui.alert.MessageType;

import app.network.ResponseListener;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.oyes.OyesUpdatePINRequest;
import com.dorbetor.mobile.models.bank.oyes.OyesUpdatePINResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

public class ActOyesUpdatePIN extends ActCommon {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_oyes_update_pin);

        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.update_pin));
            toolbar.setBackButtonListener(view -> {
                onBackPressed();
                return null;
            });
        }
        // A missing extra gives 0, which is still sent to the server as "0". initViews has to come
        // before bindUpdateClick, or updateButton would still be null when the listener is
        // attached.
        empId = getIntent().getIntExtra("empId", 0);
        initViews();
        bindUpdateClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1121 is the code passed to showInfoDialog after a successful update; only RESULT_OK
        // closes this screen and hands RESULT_OK with an empty intent to the caller, and any other
        // result leaves the screen open.
        if (requestCode == 1121) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    EditText oldPinField, newPinField, confirmPinField;
    Button updateButton;
    int empId;

    private void initViews() {
        oldPinField = findViewById(R.id.etOldPinNumber);
        newPinField = findViewById(R.id.etNewPinNumber);
        confirmPinField = findViewById(R.id.etConfirmPinNumber);
        updateButton = findViewById(R.id.btnUpdatePin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is looked up by resource name on every resume; updateButton is already
        // set because onCreate runs before onResume.
        updateButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceIdByName(this, "drawable", "bg_btn_solid_10dp")));

    }

    private void bindUpdateClick() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePinInputs()) {
                    submitPinUpdate();
                }
            }
        });
    }

    /**
     * Checks run in this order and stop at the first failure, so only one alert appears. The
     * confirm check ignores case, so "12ab" and "12AB" count as matching; a value of only spaces
     * is not empty and passes.
     */
    private boolean validatePinInputs() {
        if (oldPinField.getText().toString().isEmpty()) {
            showAlert(getString(R.string.error), getString(R.string.err_enter_old_pin_number), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (newPinField.getText().toString().isEmpty()) {
            showAlert(getString(R.string.error), getString(R.string.err_enter_new_pin_number), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (confirmPinField.getText().toString().isEmpty()) {
            showAlert(getString(R.string.error), getString(R.string.err_enter_confirm_pin_number), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (!confirmPinField.getText().toString().equalsIgnoreCase(newPinField.getText().toString())) {
            showAlert(getString(R.string.error), getString(R.string.err_mismatch_pin_number), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        return true;
    }

    private void submitPinUpdate() {
        OyesUpdatePINRequest oyesUpdatePINRequest = new OyesUpdatePINRequest();
        oyesUpdatePINRequest.setEmp_id(String.valueOf(empId));
        oyesUpdatePINRequest.setPin(newPinField.getText().toString());
        oyesUpdatePINRequest.setOldPin(oldPinField.getText().toString());
        // The URL comes from the settings and the second value from AccountHelper; both are passed
        // unchanged as the second and third arguments to post.
        final String xpie = app.getSettings().getOyesPinUrl();
        String sa = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(oyesUpdatePINRequest, xpie, sa, new ResponseListener() {
            @Override
            public void onResponse(String val, int code) {
                // The progress indicator is hidden before anything else, so it closes on every
                // outcome.
                showProgress(false);
                // Any HTTP code other than 200 shows the generic server error, and the body is not
                // read.
                if (code == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(val, IpayResponseObject.class);
                        String response_code = responseObject.getResponseCode();

                        // "000" leads to the status check, "999" leads to the error object, and
                        // any other code leads to the generic error. A null response code throws
                        // here and is handled by the catch below.
                        if (response_code.equals("000")) {

                            // The inner object is turned back into a string and parsed again as
                            // the target type.
                            String response = responseObject.getResponseObject().toString();
                            OyesUpdatePINResponse updatePinResponse = gson.fromJson(response, OyesUpdatePINResponse.class);
                            String ipayResponse = updatePinResponse.getStatus();


                            // The status is compared without regard to case, so "SUCCESS" also
                            // counts as success.
                            if ("success".equalsIgnoreCase(ipayResponse)) {
                                showInfoDialog(getString(R.string.success),
                                        getString(R.string.pin_updated_successfully),
                                        MessageType.SUCCESS, 1121,
                                        getString(R.string.err_continue)
                                );
                            } else {
                                showAlert(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }

                        } else if (response_code.equals("999")) {
                            String response = responseObject.getResponseObject().toString();
                            IpayError ipayError = gson.fromJson(response, IpayError.class);
                            // When the server error has no message, a fixed fallback string is
                            // shown instead.
                            if (ipayError.getErrorMessage() != null) {
                                showAlert(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showAlert(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR, getString(R.string.close));
                            }
                        } else {
                            showAlert(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    } catch (Exception e) {
                        showAlert(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showAlert(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Returns true whatever view was clicked; only the left action-bar icon triggers back
     * navigation.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft)
            onBackPressed();
        return true;
    }
}
