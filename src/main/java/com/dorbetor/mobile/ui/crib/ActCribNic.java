/*
 * Collects a national identity number, checks it locally and posts a CRIB report request for it.
 * The submit button runs the checks and calls requestCribReport only when both pass. The server's
 * wrapped response then either opens ActCrib on its request tab or shows an error chosen from the
 * parsed IpayError. The request is sent with the access token from settings at normal priority.
 */
package com.dorbetor.mobile.ui.crib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import account.AccountHelper;
import app.network.ResponseListener;
import api.RequestPriority;
import app.ui.alert.MessageType;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CribLofinReportRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActCribNic extends ActCommon {
    private EditText nicInput;
    private TextView submitButton;

    /**
     * The NIC is sent exactly as typed, without trimming. Progress is shown before the post and
     * hidden first in the callback, so it is cleared for every status.
     */
    private void requestCribReport() {
        CribLofinReportRequest request = new CribLofinReportRequest();
        request.setIdentityNumber(nicInput.getText().toString());
        String token = app.getSettings().getAccessToken();
        String deviceId = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(request, app.getSettings().getCribReportsUrl(), token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                Gson gson = new Gson();
                if (statusCode == 200) {
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    // Success here means the literal response code "000". ActCrib is then started
                    // with open=report, which makes it show the request tab, and this screen stays
                    // on the stack below it.
                    if (responseObject.getResponseCode().equals("000")) {
                        Intent intent = new Intent(ActCribNic.this, ActCrib.class);
                        intent.putExtra("open", "report");
                        startActivity(intent);
                    } else {
                        // For any other code the inner object is read as an IpayError. An error
                        // code of 504 shows the connection dialog with code 1012, a server message
                        // is shown as given, and a missing message falls back to the generic
                        // server error.
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Any status other than 200 skips parsing and shows the server error dialog
                    // with code 1057.
                    showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crib_nic);
        setupUI(findViewById(R.id.parent));
        // Keeps the soft keyboard hidden when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AppToolBar uba = findViewById(R.id.app_tool_bar);
        if (uba != null) {
            uba.setTitle(getString(R.string.nic_number));
            uba.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActCribNic.this.onBackPressed();
                    return null;
                }
            });
        }

        nicInput = findViewById(R.id.etNic);
        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked before format so that each case gets its own message. A
                // blank field gets please_enter_nic and text rejected by isValidNic gets
                // error_invalid_nic. In both cases the field takes focus and no request is sent.
                if (nicInput.getText().toString().isEmpty()) {
                    nicInput.requestFocus();
                    nicInput.setError(getString(R.string.please_enter_nic));
                } else if (!isValidNic(nicInput.getText().toString())) {
                    nicInput.requestFocus();
                    nicInput.setError(getString(R.string.error_invalid_nic));
                } else {
                    requestCribReport();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on each resume, with the drawable looked up by name as on the other CRIB
        // screens.
        submitButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
