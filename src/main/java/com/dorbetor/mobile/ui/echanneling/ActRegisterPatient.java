/*
 * Books an e-channelling appointment. The session identifiers from the launching intent and the
 * patient's typed details are posted to the booking URL. On a success code the screen opens
 * payment details with the reference number, the session labels and any fees from the response,
 * then closes. A validation failure or a server failure shows an error dialog and leaves the form
 * open for another try.
 */
package com.dorbetor.mobile.ui.echanneling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.echanneling.HistoryResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;
import api.ResponseCode;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Takes the patient's details for the session chosen on ActDoctorSessions, books the appointment
 * and opens ActPaymentDetails with the booking's reference number and the session labels.
 */
public class ActRegisterPatient extends ActCommon {
    private EditText nameField;
    private EditText nicField;
    private EditText mobileField;
    private EditText emailField;
    /**
     * One instance parses the wrapper response, the booked appointment and any error body.
     */
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_patient);
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.echannel));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        nameField = findViewById(R.id.etPatientName);
        nicField = findViewById(R.id.etPatientNic);
        mobileField = findViewById(R.id.etPatientMobile);
        emailField = findViewById(R.id.etPatientEmail);
        findViewById(R.id.btnBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookAppointment();
            }
        });
    }

    private void bookAppointment() {
        // Only the name and the mobile number are required. Input made of whitespace counts as
        // empty because of trim. NIC and email may be blank and are then sent as empty strings.
        if (nameField.getText().toString().trim().isEmpty() || mobileField.getText().toString().trim().isEmpty()) {
            showInfoDialog(getString(R.string.error), getString(R.string.err_enter_patient_details), MessageType.ERROR, 1057, getString(R.string.close));
            return;
        }
        JsonObject request = new JsonObject();
        // Some intent extras go out under other keys: docId as docNo, theDay as appDay and theDate
        // as appDate. A missing extra becomes JSON null through addProperty.
        request.addProperty("hosId", getIntent().getStringExtra("hosId"));
        request.addProperty("docNo", getIntent().getStringExtra("docId"));
        request.addProperty("appDay", getIntent().getStringExtra("theDay"));
        request.addProperty("appDate", getIntent().getStringExtra("theDate"));
        request.addProperty("startTime", getIntent().getStringExtra("startTime"));
        request.addProperty("patientName", nameField.getText().toString().trim());
        request.addProperty("patientNic", nicField.getText().toString().trim());
        request.addProperty("patientMobile", mobileField.getText().toString().trim());
        request.addProperty("patientEmail", emailField.getText().toString().trim());

        showProgress(true);
        app.getApiClient(this).post(request, app.getSettings().getBookAppointmentUrl(), AccountHelper.getSettingValue(this), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                // The spinner is hidden before any parsing, so it goes away on success and on
                // error alike.
                showProgress(false);
                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                // Success needs both HTTP status 200 and a response code that matches
                // ResponseCode.success. Any other status or code falls through to the error
                // branch.
                if (status == 200 && ResponseCode.success.matches(responseObject.getResponseCode())) {
                    // The inner response object is turned back into JSON and parsed as
                    // HistoryResponse. Here it is used only for its reference number.
                    HistoryResponse appointment = gson.fromJson(responseObject.getResponseObject().toString(), HistoryResponse.class);
                    Intent intent = new Intent(ActRegisterPatient.this, ActPaymentDetails.class);
                    intent.putExtra("refNo", appointment.getEchannellingRefNo());
                    intent.putExtra("docName", getIntent().getStringExtra("docName"));
                    intent.putExtra("specName", getIntent().getStringExtra("specName"));
                    intent.putExtra("hosName", getIntent().getStringExtra("hosName"));
                    intent.putExtra("startTime", getIntent().getStringExtra("startTime"));
                    intent.putExtra("theDate", getIntent().getStringExtra("theDate"));
                    // The fees of the booked session, as the payment details screen reads them.
                    for (String fee : new String[]{"docCharge", "hosCharge", "echCharge", "totalAmount"}) {
                        // A fee missing from the response is left out of the intent rather than
                        // sent as zero. Each fee that is present is passed as a float.
                        if (responseObject.getResponseObject().has(fee)) {
                            intent.putExtra(fee, responseObject.getResponseObject().get(fee).getAsFloat());
                        }
                    }
                    startActivity(intent);
                    // Finishing takes this form off the back stack, so going back from the payment
                    // screen does not reopen it.
                    finish();
                } else {
                    // If the response object or its error message is missing, the dialog shows the
                    // generic server error text instead.
                    IpayError error = responseObject.getResponseObject() != null ? gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class) : null;
                    String message = error != null && error.getErrorMessage() != null ? error.getErrorMessage() : getString(R.string.error_server);
                    showInfoDialog(getString(R.string.error), message, MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        });
    }
}
