/*
 * Lets the user confirm contact details and pay for the CRIB report type passed in. onCreate fills
 * the mobile, email and amount fields from the "cribResponse" and "reportType" extras, and the
 * submit control is enabled only while both checkboxes are ticked. Submitting runs two requests in
 * order. First, requestReport posts a CribReportRequest and stores the returned CribReportResponse
 * in reportResponse. Then startUtilityPayment fetches the CRIB utility merchant and opens the
 * payment screen with the report's reference number and amount. The terms link opens ActCribTnC
 * with type "P".
 */
package com.dorbetor.mobile.ui.crib;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import api.RequestPriority;
import api.ResponseCode;

import account.AccountHelper;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CRIBResponse;
import com.dorbetor.mobile.models.crib.CribReportRequest;
import com.dorbetor.mobile.models.crib.CribReportResponse;
import com.dorbetor.mobile.models.crib.CribReportType;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import kotlin.Unit;

public class ActCribReportGeneration extends ActCommon {
    EditText mobileField, emailField, amountField;
    TextView submitButton;
    CribReportType reportType;
    CRIBResponse cribResponse;
    /**
     * Written by requestReport on success and read by startUtilityPayment, so it must be set
     * before that method runs.
     */
    CribReportResponse reportResponse;
    CheckBox tncCheckBox, mobileEmailCheckBox;
    TextView tncLink;

    private void requestReport() {
        final CribReportRequest reportRequest = new CribReportRequest();
        // Email and mobile come from the registration details, not from the text fields, so edits
        // made in mobileField or emailField are not sent.
        reportRequest.setEmail(cribResponse.getCribRegistrationDetails().getEmail());
        reportRequest.setMobile(cribResponse.getCribRegistrationDetails().getMobile());
        // The report id is the report type's id turned into a string; an id of 3 is sent as "3".
        reportRequest.setReportId(String.valueOf(reportType.getId()));

        // The report endpoint is the CRIB base URL with "/report" appended.
        String cribURL = app.getSettings().getCribUrl()+"/report";
        String accountValue = AccountHelper.getSettingValue(this);
        showProgress(true);

        app.getApiClient(this).post(reportRequest, cribURL, accountValue, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // Progress is hidden first on every path. For a non-200 status nothing else
                // happens after that.
                ActCribReportGeneration.this.showProgress(false);

                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseData = gson.fromJson(response, IpayResponseObject.class);
                    // Success is decided by matching the wrapper's response code against
                    // ResponseCode.success, not by the HTTP status alone.
                    if (ResponseCode.success.matches(ipayResponseData.getResponseCode())) {
                        reportResponse = gson.fromJson(ipayResponseData.getResponseObject(), CribReportResponse.class);
                        // The payment step starts only after reportResponse has been assigned on
                        // the line above, because it reads the reference number and amount from
                        // it.
                        startUtilityPayment();

                    } else {
                        IpayError error = gson.fromJson(ipayResponseData.getResponseObject().toString(), IpayError.class);

                        // The error code "504" shows the connection dialog with 0 as its numeric
                        // argument. Otherwise the server's message is shown, or the generic server
                        // error when that message is null.
                        if("504".equalsIgnoreCase(error.getErrorCode())){
                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    0,
                                    getString(R.string.close));
                        }else if(error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        }, RequestPriority.NORMAL);

    }

    private void startUtilityPayment() {
        // The merchant details are looked up under the "CRIB" key of the utility merchant URL
        // setting.
        String cribURL = app.getSettings().getUtilityMerchantUrl("CRIB");
        String accountValue = AccountHelper.getSettingValue(this);
        showProgress(true);

        // This request's client is built from the application's base context rather than from the
        // activity.
        app.getApiClient(app.getBaseContext()).get(null, cribURL, accountValue, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                ActCribReportGeneration.this.showProgress(false);

                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseData = gson.fromJson(response, IpayResponseObject.class);
                    try {
                        // The payload goes through JSONObject before Gson. A payload that is not a
                        // JSON object throws JSONException, which lands in the catch block and is
                        // read as an error payload.
                        UtilityMerchantRequest utilityMerchantRequest = gson.fromJson(new JSONObject(ipayResponseData.getResponseObject().toString()).toString(), UtilityMerchantRequest.class);

                        Intent targetIntent;
                        // API level 23 (M) and above use ActPaymentUpper; older devices use
                        // ActPaymentLower. Both receive the same extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            targetIntent = new Intent(ActCribReportGeneration.this, ActPaymentUpper.class);
                        } else {
                            targetIntent = new Intent(ActCribReportGeneration.this, ActPaymentLower.class);
                        }
                        // The logo is passed as an android.resource URI string for this package.
                        // Below it is parsed and turned back into text.
                        String uri = "android.resource://com.dorbetor.mobile/2131231424";
                        targetIntent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                        targetIntent.putExtra("utility_merchant_id", utilityMerchantRequest.getUtilityMerchantId());
                        // The account number slot carries the report's reference number, which
                        // links the payment to the report that was just requested.
                        targetIntent.putExtra("util_ac_no", reportResponse.getIpayCribReportRefNo());
                        targetIntent.putExtra("util_code", utilityMerchantRequest.getUtilityCode());
                        targetIntent.putExtra("name", utilityMerchantRequest.getUtilityMerchantName());
                        targetIntent.putExtra("logo", Uri.parse(uri).toString());
                        targetIntent.putExtra("label_text", utilityMerchantRequest.getReferenceAccountLabel());
                        targetIntent.putExtra("utilityProviderId", utilityMerchantRequest.getUtilityProviderId());
                        // The amount sent for payment comes from the server's report response, not
                        // from amountField.
                        targetIntent.putExtra("amount", reportResponse.getAmount());
                        startActivity(targetIntent);

                    } catch (Exception e) {
                        // Any failure while building the intent is handled by parsing the payload
                        // as an IpayError. A 504 code shows the connection dialog with 1012 as its
                        // numeric argument.
                        IpayError error = gson.fromJson(ipayResponseData.getResponseObject().toString(), IpayError.class);

                        if("504".equalsIgnoreCase(error.getErrorCode())){
                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    getString(R.string.close));
                        }else if (error.getErrorMessage() != null){
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // A non-200 status shows the generic server error.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Only the left action-bar icon acts, closing the screen. The method returns true for every
     * view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crib_report_generation);
        // Sets up keyboard hiding on the root view when the screen starts.
        hideKeyboardPopupOnStartingUI(findViewById(R.id.parent));

        mobileField = (EditText) findViewById(R.id.etMobileNo);
        emailField = (EditText) findViewById(R.id.etPassword);
        amountField = (EditText) findViewById(R.id.etAmount);
        submitButton = (TextView) findViewById(R.id.btnSubmit);
        tncCheckBox = (CheckBox) findViewById(R.id.cBoxTandC);
        mobileEmailCheckBox = (CheckBox) findViewById(R.id.cBoxMobileEmail);
        tncLink = (TextView) findViewById(R.id.linkTandC);

        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            // Title bar
            appToolBar.setTitle(getString(R.string.report_generation));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Both extras are read before the fields are filled below, which dereference them
        // directly.
        reportType = (CribReportType) getIntent().getSerializableExtra("reportType");
        cribResponse = (CRIBResponse) getIntent().getSerializableExtra("cribResponse");

        mobileField.setText(cribResponse.getCribRegistrationDetails().getMobile());
        emailField.setText(cribResponse.getCribRegistrationDetails().getEmail());
        // The amount shown is the report type's price formatted by MoneyFormat. It is display
        // only, and the charged amount comes from the server.
        amountField.setText(MoneyFormat.formatAmount(reportType.getReportAmount()));

        // Ticking this box enables submit only if the terms box is already ticked, and unticking
        // it always disables submit and greys it. For example, ticking terms first changes
        // nothing, ticking this box then enables submit, and unticking either box disables it
        // again.
        mobileEmailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    if (tncCheckBox.isChecked()) {
                        submitButton.setEnabled(true);
                        Drawable button = ContextCompat.getDrawable(ActCribReportGeneration.this, getResourceId(ActCribReportGeneration.this, "drawable", "bg_btn_solid_10dp"));
                        submitButton.setBackground(button);
                    }
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_gray));
                }
            }
        });

        // Mirrors the mobile/email listener, so submit is enabled only while both boxes are
        // ticked.
        tncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    if (mobileEmailCheckBox.isChecked()) {
                        submitButton.setEnabled(true);
                        Drawable button = ContextCompat.getDrawable(ActCribReportGeneration.this, getResourceId(ActCribReportGeneration.this, "drawable", "bg_btn_solid_10dp"));
                        submitButton.setBackground(button);
                    }
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_gray));
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking starts the report request, followed by the payment lookup. No field
                // validation happens here.
                requestReport();
            }
        });

        tncLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActCribReportGeneration.this, ActCribTnC.class);
                // Type "P" makes ActCribTnC load the report terms PDF rather than the registration
                // one.
                intent.putExtra("type", "P");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Back simply closes this screen and returns to whatever started it.
        finish();
    }
}
