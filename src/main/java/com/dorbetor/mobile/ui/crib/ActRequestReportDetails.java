/*
 * Shows the details of a report request passed as a serialized CribReport in the "request" extra.
 * Status codes are mapped to labels and colours, and the reference row and Pay Now area are shown
 * or hidden depending on the report's fields. Pay Now fetches the utility merchant configured for
 * CRIB from the server with the account token. On success it opens a payment screen chosen by API
 * level, prefilled with the merchant details and the report's reference number and amount.
 * Failures are shown as alerts or a connection dialog.
 */
package com.dorbetor.mobile.ui.crib;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CribReport;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.v2.IPayApplication;

import kotlin.jvm.functions.Function1;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import account.AccountHelper;

import java.text.ParseException;

import org.json.JSONObject;

import kotlin.Unit;

public class ActRequestReportDetails extends ActCommon {

    TextView statusText, refNoText, dateSubmittedText, reportTypeText,
             nicText, mobileText, emailText, amountText;

    RelativeLayout payNowLayout;
    LinearLayout refAccNoLayout;
    Button payNowButton;

    CribReport report;

    public boolean actionBarClick(View view) {

        if(view.getId() == R.id.ivActionBarLeft) {
            finish();
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_request_report_details);

        // Initializing the action bar
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if(appToolBar != null) {
            appToolBar.setTitle(getString(R.string.report_request_details));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View data) {
                    onBackPressed();
                    return null;
                }
            });
        }

        statusText = findViewById(R.id.tvStatus);
        refNoText = findViewById(R.id.tvRefNo);
        dateSubmittedText = findViewById(R.id.tvDateSubmitted);
        reportTypeText = findViewById(R.id.tvReportType);
        nicText = findViewById(R.id.tvNicNo);
        mobileText = findViewById(R.id.tvMobileNo);
        emailText = findViewById(R.id.tvEmail);
        amountText = findViewById(R.id.tvAmount);
        payNowLayout = findViewById(R.id.lytPayNow);
        payNowButton = findViewById(R.id.btnPayNow);
        refAccNoLayout = findViewById(R.id.lytRefAccNo);

        report = (CribReport) getIntent().getSerializableExtra("request");

        try {

            // Status codes A, P and R, in any case, map to approved, pending and rejected with
            // matching colours; any other value leaves the text and colour from the layout.
            if ("A".equalsIgnoreCase(report.getStatus())) {
                statusText.setText(getString(R.string.approved));
                statusText.setTextColor(getResources().getColor(R.color.light_green));
            }
            else if ("P".equalsIgnoreCase(report.getStatus())) {
                statusText.setText(getString(R.string.pending));
                statusText.setTextColor(getResources().getColor(R.color.orange));
            }
            else if ("R".equalsIgnoreCase(report.getStatus())) {
                statusText.setText(getString(R.string.rejected));
                statusText.setTextColor(getResources().getColor(R.color.light_red));
            }
        }
        catch (Exception e) {
            // Any exception while resolving the status falls back to the pending label and colour.
            statusText.setText(getString(R.string.pending));
            statusText.setTextColor(getResources().getColor(R.color.orange));
        }

        // Only a non-empty reference number shows its row; otherwise the row is removed from the
        // layout with GONE.
        if (!report.getRefrenceNo().isEmpty()) {
            refAccNoLayout.setVisibility(View.VISIBLE);
            refNoText.setText(report.getRefrenceNo());
        }
        else {
            refAccNoLayout.setVisibility(View.GONE);
        }

        try {
            // Converts the server timestamp, which has a numeric zone offset, into weekday, day,
            // month name, year and 24-hour time. If parsing fails, the raw string is shown
            // unchanged.
            dateSubmittedText.setText(DateUtils.reformatDate(report.getSubmitedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy HH:mm"));
        }
        catch (ParseException e) {
            dateSubmittedText.setText(report.getSubmitedDate());
        }

        reportTypeText.setText(report.getReportType());
        nicText.setText(report.getNic());
        mobileText.setText(report.getMobile());
        emailText.setText(report.getEmail());
        // The amount is prefixed with the currency string and formatted by MoneyFormat.
        amountText.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(report.getAmount()));

        // Pay Now is offered only when the report has no transaction id yet and its transaction
        // status is P; in every other case the whole layout is hidden.
        if (report.getTransactionId().isEmpty() && "P".equalsIgnoreCase(report.getTransactionStatus())) {

            payNowLayout.setVisibility(View.VISIBLE);

            payNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payForReport(report);
                }
            });
        }
        else {
            payNowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Issues a GET to the utility merchant URL configured for CRIB, authorised by the account
     * token, and on success opens the payment screen prefilled for this report. A progress
     * indicator covers the request.
     */
    public void payForReport(final CribReport cribReport) {

        final String utilityCode = app.getSettings().getUtilityMerchantUrl("CRIB");

        final String token = AccountHelper.getSettingValue(this);

        showProgress(true);

        IPayApplication application = app;

        application.getApiClient(application.getBaseContext()).get(null, utilityCode, token, new ResponseListener() {

            @Override
            public void onResponse(final String response, int statusCode) {
                // Progress is hidden before the status is examined, so it is cleared on every
                // outcome, success or error.
                showProgress(false);

                switch (statusCode) {
                    case 200:

                        Gson gson = new Gson();

                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);

                        try {

                            // The responseObject is re-serialised through JSONObject and parsed
                            // again by Gson into UtilityMerchantRequest. Any failure in this
                            // block, including a missing responseObject, goes to the error
                            // handling below.
                            JSONObject payObj = new JSONObject(ipayResponseObject.getResponseObject().toString());

                            String payeeDetails = payObj.toString();

                            UtilityMerchantRequest utilityMerchant = gson.fromJson(payeeDetails, UtilityMerchantRequest.class);

                            Intent paymentIntent;

                            // API level 23 (Marshmallow) and above use ActPaymentUpper; older
                            // devices use ActPaymentLower.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                paymentIntent = new Intent(ActRequestReportDetails.this, ActPaymentUpper.class);
                            } else {
                                paymentIntent = new Intent(ActRequestReportDetails.this, ActPaymentLower.class);
                            }

                            String payeeLogo = Uri.parse("android.resource://com.dorbetor.mobile/2131231424").toString();

                            // The extras describe a utility-merchant payee. The merchant id, code,
                            // name, label and provider id come from the server response; the
                            // account number is the report's iPay reference number, and the amount
                            // is the report's amount.
                            paymentIntent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                            paymentIntent.putExtra("utility_merchant_id", utilityMerchant.getUtilityMerchantId());
                            paymentIntent.putExtra("util_ac_no", cribReport.getIpayRefNo());
                            paymentIntent.putExtra("util_code", utilityMerchant.getUtilityCode());
                            paymentIntent.putExtra("name", utilityMerchant.getUtilityMerchantName());
                            paymentIntent.putExtra("logo", payeeLogo);
                            paymentIntent.putExtra("label_text", utilityMerchant.getReferenceAccountLabel());
                            paymentIntent.putExtra("utilityProviderId", utilityMerchant.getUtilityProviderId());
                            paymentIntent.putExtra("amount", cribReport.getAmount());

                            startActivity(paymentIntent);

                        } catch (Exception ex) {

                            // When the payload could not be used as a merchant, the same
                            // responseObject is read as an IpayError. A null wrapper or payload
                            // gives no error object and leads to the generic server message.
                            IpayError ipayError = (ipayResponseObject != null && ipayResponseObject.getResponseObject() != null)
                                    ? gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class) : null;

                            // Error code 504 is shown as a connection dialog; any other error that
                            // carries a message shows that message, and the rest fall back to the
                            // generic server error.
                            if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                        MessageType.CONNECTION, 1012, getString(R.string.close));
                            }
                            else if (ipayError != null && ipayError.getErrorMessage() != null) {
                                showAlert(getString(R.string.error), ipayError.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                            else {
                                showAlert(getString(R.string.error), getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                        break;
                    // Every status other than 200 gets the generic server error without the body
                    // being inspected.
                    default:
                        showAlert(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, getString(R.string.close));
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen, with no state to release.
        finish();
    }

}
