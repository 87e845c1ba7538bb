/*
 * Shows a summary of a channelling booking passed in through intent extras (doctor, specialty,
 * hospital, session time, the fees and their total) and lets the user pay for it or cancel it.
 * initViews fills the views from the extras and wires the two buttons. Pay calls submitBooking,
 * which fetches merchant details through the app's API client and opens one of two payment
 * screens, chosen by SDK level, with the merchant fields and the total amount. Cancel and the back
 * key both return to ActEChannelingMain with a "tempBookingCancelled" flag set to "Y". onResume
 * recolors some views from resources looked up by name.
 */
package com.dorbetor.mobile.ui.echanneling;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The pay and cancel controls are TextViews with click listeners, not Button widgets.
 */
public class ActPaymentDetails extends ActCommon {
    private TextView tvDocName;
    private TextView tvSpecName;
    private TextView tvHosName;
    private TextView tvDateTime;
    private TextView tvDocFee;
    private TextView tvHosFee;
    private TextView tvEchFee;
    private TextView tvTotalFee;
    private TextView tvNotice;
    private TextView btnCancel;
    private TextView btnPay;

    /**
     * On action bar item click
     */
    public boolean actionBarClick(View v) {
        // Only the left action bar icon does anything, and it goes through onBackPressed, so it
        // cancels the booking like the back key; the method reports every click as handled.
        if(v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment_details);

        setupActionBar(getString(R.string.payment_details), R.drawable.back, true, 0, false);

        // Must run after setContentView, because every findViewById in initViews needs the
        // inflated layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme color and the pay button background are resolved by resource name on every
        // resume, not fixed in the layout.
        tvSpecName.setTextColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        tvDateTime.setTextColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        btnPay.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable", "bg_btn_solid_6dp")));

    }

    private void initViews() {
        tvDocName = (TextView) findViewById(R.id.tvDocName);
        tvSpecName = (TextView) findViewById(R.id.tvSpecName);
        tvHosName = (TextView) findViewById(R.id.tvHosName);
        tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        tvDocFee = (TextView) findViewById(R.id.tvDocFee);
        tvHosFee = (TextView) findViewById(R.id.tvHosFee);
        tvEchFee = (TextView) findViewById(R.id.tvEchannelFee);
        tvTotalFee = (TextView) findViewById(R.id.tvTotalFee);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        btnPay = (TextView) findViewById(R.id.btnPay);
        btnCancel = (TextView) findViewById(R.id.btnCancel);

        tvDocName.setText(getIntent().getStringExtra("docName"));
        tvSpecName.setText(getIntent().getStringExtra("specName"));
        tvHosName.setText(getIntent().getStringExtra("hosName"));
        try {
            // Neither format is given a locale, so both use the device default locale, and the day
            // and month names shown follow it.
            SimpleDateFormat displayFormat = new SimpleDateFormat("E dd MMM yyyy, HH:mm");
            SimpleDateFormat extrasFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

            // The date and time extras are joined with a space to match the extrasFormat pattern, e.g.
            // "05-03-2024" and "14:30" give "Tue 05 Mar 2024, 14:30"; on a parse error the field
            // keeps its layout text.
            Date sessionDate = extrasFormat.parse(getIntent().getStringExtra("theDate") + " " + getIntent().getStringExtra("startTime"));
            tvDateTime.setText(displayFormat.format(sessionDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A missing fee extra defaults to 0, and the float is turned into text before formatting,
        // so 1500.5f reaches MoneyFormat.formatAmount as "1500.5".
        tvHosFee.setText(MoneyFormat.formatAmount(getIntent().getFloatExtra("hosCharge",0)+""));
        tvDocFee.setText(MoneyFormat.formatAmount(getIntent().getFloatExtra("docCharge",0)+""));
        tvEchFee.setText(MoneyFormat.formatAmount(getIntent().getFloatExtra("echCharge",0)+""));
        tvTotalFee.setText(MoneyFormat.formatAmount(getIntent().getFloatExtra("totalAmount",0)+""));

        // Builds the refund notice text followed by the hospital name and a full stop, e.g.
        // "<notice> City Hospital.".
        String notice = String.format("%s %s.", getString(R.string.payment_refund_notice),
                getIntent().getStringExtra("hosName"));
        tvNotice.setText(notice);

        // The pay button only starts the request; the whole result is handled in submitBooking's
        // callback.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBooking();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActPaymentDetails.this,ActEChannelingMain.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if ActEChannelingMain is already in the task, the
                // activities above it, this one included, are finished and it receives the
                // cancelled flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tempBookingCancelled","Y");
                startActivity(intent);
            }
        });

    }

    /**
     * The URL comes from the "ECHA" merchant setting and the payer code from AccountHelper. The
     * response is read as an IpayResponseObject, and its inner object is then read as a
     * UtilityMerchantRequest whose fields are forwarded to the payment screen.
     */
    private void submitBooking(){
        String bookingNumber = app.getSettings().getUtilityMerchantUrl("ECHA");
        String payerCode = AccountHelper.getSettingValue(this);
        // The progress indicator is hidden first thing in the callback, whatever the status code.
        showProgress(true);
        app
                .getApiClient(app.getBaseContext())
                .get(null, bookingNumber, payerCode, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        showProgress(false);
                        // Any status other than 200 skips parsing and shows the generic server
                        // error.
                        if (statusCode == 200) {
                            Gson gson = new Gson();
                            IpayResponseObject ipayObject = gson.fromJson(response, IpayResponseObject.class);

                            try {
                                // The inner object is round-tripped through JSONObject. If
                                // ipayObject or its response object is null, or the text is not a
                                // JSON object, the exception lands in the catch block below and is
                                // treated as an error payload.
                                String responseObject = new JSONObject(ipayObject.getResponseObject().toString()).toString();
                                UtilityMerchantRequest request = gson.fromJson(responseObject, UtilityMerchantRequest.class);
                                Intent intent;
                                // API level 23 (Marshmallow) and above opens ActPaymentUpper;
                                // older devices open ActPaymentLower.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    intent = new Intent(ActPaymentDetails.this, ActPaymentUpper.class);
                                }else {
                                    intent = new Intent(ActPaymentDetails.this, ActPaymentLower.class);
                                }

                                // The logo is passed as an android.resource URI built from this
                                // app's package name and a fixed numeric resource id.
                                String image_url=Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131232057").toString();

                                intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                                intent.putExtra("utility_merchant_id", request.getUtilityMerchantId());
                                // The account number comes from the incoming "refNo" extra, not
                                // from the server response.
                                intent.putExtra("util_ac_no", getIntent().getStringExtra("refNo"));
                                intent.putExtra("util_code", request.getUtilityCode());
                                intent.putExtra("name", request.getUtilityMerchantName());
                                intent.putExtra("logo", image_url);
                                intent.putExtra("label_text", request.getReferenceAccountLabel());
                                intent.putExtra("utilityProviderId", request.getUtilityProviderId());
                                // Locale.US keeps a dot as the decimal separator with two decimals
                                // on every device, e.g. 1500.5f becomes "1500.50".
                                intent.putExtra("amount", String.format(Locale.US, "%.2f", getIntent().getFloatExtra("totalAmount", 0)));

                                startActivity(intent);

                            } catch (Exception e) {
                                // The same response object is read as an error payload; when it
                                // or its error code is missing, a generic server error is shown.
                                IpayError ipayError = null;
                                if (ipayObject != null && ipayObject.getResponseObject() != null) {
                                    ipayError = gson.fromJson(ipayObject.getResponseObject().toString(), IpayError.class);
                                }
                                // An error code of "504", compared ignoring case, gets the
                                // connection dialog with id 1012 instead of the error message.
                                if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops),
                                            getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION, 1012,
                                            getString(R.string.close));
                                } else {
                                    if (ipayError != null && ipayError.getErrorMessage() != null) {
                                        showMessage(getString(R.string.error),
                                                ipayError.getErrorMessage(),
                                                MessageType.ERROR,
                                                getString(R.string.close));
                                    } else {
                                        showMessage(getString(R.string.error),
                                                getString(R.string.error_server),
                                                MessageType.ERROR,
                                                getString(R.string.close));
                                    }
                                }


                            }
                        } else {
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the cancel button's listener, so leaving this screen always sends
        // the same cancelled flag to ActEChannelingMain.
        btnCancel.performClick();
    }
}
