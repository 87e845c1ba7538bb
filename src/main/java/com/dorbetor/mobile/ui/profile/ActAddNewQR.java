/*
 * Shows a QR image whose address comes in the "qr" intent extra, asks for a title and a
 * description, and posts them with that same address to save a custom QR code. The save button
 * runs validateInputs and then submitQrRequest, and a successful reply only reveals the success
 * layout. The "view other" button is the only path that sets RESULT_OK; cancel, the close icon and
 * back finish without setting a result.
 */
package com.dorbetor.mobile.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import api.RequestPriority;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.CustomQrResponse;
import com.dorbetor.mobile.models.profile.CustomerQRCodeRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import api.ResponseCode;

public class ActAddNewQR extends ActCommon {

    private ImageView qrImage, closePopUpImage;
    private EditText titleInput;
    private EditText descriptionInput;
    private Button saveButton, cancelButton, viewOtherButton;
    private RelativeLayout successLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_new_qr);
        setupUI(findViewById(R.id.parent));
        setupActionBar(getString(R.string.add_new_qr), R.drawable.back, false, 0, false);

        qrImage = findViewById(R.id.ivQr);
        titleInput = findViewById(R.id.etTitle);
        descriptionInput = findViewById(R.id.etDescription);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        successLayout = findViewById(R.id.lytSuccess);
        closePopUpImage = findViewById(R.id.btnClosePopUp);
        viewOtherButton = findViewById(R.id.btnViewOtherQr);

        viewOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the intent that started this screen as the result data, so the caller
                // gets its own extras back with RESULT_OK.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                ActAddNewQR.this.finish();
            }
        });

        closePopUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActAddNewQR.this.finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInputs()){
                    submitQrRequest();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActAddNewQR.this.finish();
            }
        });

        // The same extra is sent as the image path in submitQrRequest, so displaying and saving
        // use one value.
        String qr = getIntent().getStringExtra("qr");
        Glide.with(ActAddNewQR.this).load(qr).into(qrImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background drawable is looked up by name at runtime on every resume, not by a
        // compiled resource id.
        int id = getResourceId(this, "drawable", "bg_btn_solid_10dp");
        saveButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, id));
    }

    /**
     * Checks the title first and then the description, stopping at the first empty field, so only
     * one message appears even when both are empty.
     */
    private boolean validateInputs(){
        if (isEditTextEmpty(titleInput)){
            showMessage(getString(R.string.error), getString(R.string.please_enter_qr_code_title), MessageType.ERROR, getString(R.string.error));
            return false;
        }
        if (isEditTextEmpty(descriptionInput)){
            showMessage(getString(R.string.error), getString(R.string.please_enter_qr_code_description), MessageType.ERROR, getString(R.string.error));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Builds the request from the current input text, shows progress and posts at normal priority;
     * the reply hides progress before anything else.
     */
    private void submitQrRequest(){
        String url = app.getSettings().getAddCustomQrUrl();
        String token = AccountHelper.getSettingValue(this);

        CustomerQRCodeRequest request = new CustomerQRCodeRequest();
        request.setQrTitle(titleInput.getText().toString());
        request.setQrDescription(descriptionInput.getText().toString());
        request.setImagePath(getIntent().getStringExtra("qr"));
        showProgress(true);
        app.getApiClient(this).post(request, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {
                showProgress(false);
                if (httpCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    // On success the full body is parsed as CustomQrResponse, but only the
                    // visibility change affects the screen.
                    if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        CustomQrResponse qrResponse = gson.fromJson(response, CustomQrResponse.class);
                        successLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A failure code on a 200 reply carries an error object; its message is
                        // shown when present, and a generic server error otherwise.
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        // If the error object returned by the server contains an error message, that error message is shown to the user;
                        if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            // Otherwise, the user is shown with a generic error message asking them to try again later.
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Any non-200 status gets the generic server error, without parsing the body.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);

    }
}
