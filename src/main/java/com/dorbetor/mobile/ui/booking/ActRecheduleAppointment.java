/*
 * Shows a rescheduled appointment's details from intent extras and lets the user accept or decline
 * it. Both buttons send an AppointmentApprovalRequest to the API with the booking reference and
 * the customer name, and with status APPROVED or REJECTED. A successful reply shows a message and
 * closes the screen; a failure shows an error and keeps it open.
 */
package com.dorbetor.mobile.ui.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.AppointmentApprovalRequest;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.format.DateUtils;

import app.ui.alert.MessageType;

import java.text.ParseException;

import app.network.ResponseListener;

import account.AccountHelper;

public class ActRecheduleAppointment extends ActCommon {
    /**
     * Bound by bindViews in onCreate before any text is set or listener is attached.
     */
    TextView merchantNameView, serviceNameView, dateView, timeView, staffView;
    Button declineButton, acceptButton;
    private void bindViews() {
        merchantNameView = (TextView) findViewById(R.id.etMerchantName);
        serviceNameView = (TextView) findViewById(R.id.etServiceName);
        dateView = (TextView) findViewById(R.id.etAppointmentDate);
        timeView = (TextView) findViewById(R.id.etAppointmentTime);
        staffView = (TextView) findViewById(R.id.etBookWith);
        declineButton = (Button) findViewById(R.id.btnDecline);
        acceptButton = (Button) findViewById(R.id.btnAccept);
    }

    /**
     * approvalRequest is captured by the listener and read again in the reply to pick the success
     * message.
     */
    private void sendApprovalRequest(String bookingReferenceNum, String approvalStatus, String customerName) {
        AppointmentApprovalRequest approvalRequest = new AppointmentApprovalRequest();
        approvalRequest.setApprovalStatus(approvalStatus);
        approvalRequest.setBookingRefNumber(bookingReferenceNum);
        approvalRequest.setRequestFrom(customerName);

        String token = app.getSettings().getAccessToken();
        final String settingId = AccountHelper.getSettingValue(this);

        // show Progressbar
        showProgress(true);

        // call APIs
        app.getApiClient(this).submitAppointmentApproval(approvalRequest, token, settingId, new ResponseListener() {
            @Override
            public void onResponse(String jsonResponse, int statusCode) {
                // The progress indicator is hidden first, so it closes on every outcome.
                ActRecheduleAppointment.this.showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(jsonResponse, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        PaymentResponse appointmentApprovalResponse = gson.fromJson(responseObject
                                .getResponseObject().toString(), PaymentResponse.class);
                        // APPROVED shows the success title with empty text and REJECTED shows the
                        // decline-success string. Any other status shows nothing but still
                        // finishes; this class only ever passes those two values.
                        if(approvalRequest.getApprovalStatus().equalsIgnoreCase("APPROVED"))
                            showMessage(getString(R.string.success),"",MessageType.SUCCESS,getString(R.string.close));
                        else if(approvalRequest.getApprovalStatus().equalsIgnoreCase("REJECTED"))
                            showMessage(getString(R.string.success),getString(R.string.booking_reshedule_decline_success),MessageType.SUCCESS,getString(R.string.close));
                        // The screen finishes only on success; both error branches leave it open
                        // so the user can try again.
                        ActRecheduleAppointment.this.finish();
                    }
                    else {
                        showMessage(getString(R.string.error),getString(R.string.error_server), MessageType.ERROR,getString(R.string.close));
                    }
                } else {
                    // Any status other than 200 gets the generic server error without reading the
                    // body.
                    showMessage(getString(R.string.error),getString(R.string.error_server), MessageType.ERROR,getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);

    }
    public boolean actionBarClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft:
                finish();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rechedule_appointment);
        setupActionBar(getString(R.string.rechedule_appointment),R.drawable.back, true, 0, false);
        bindViews();
        String bookingReferenceNum = getIntent().getStringExtra("bookingRefNumber");
        String merchantName = getIntent().getStringExtra("merchantName");
        String serviceName = getIntent().getStringExtra("serviceName");
        String appointmentDate = getIntent().getStringExtra("date");
        String appointmentTime = getIntent().getStringExtra("time");
        String bookWith = getIntent().getStringExtra("merchantStaffName");

        String customerName = getIntent().getStringExtra("customerName");
        merchantNameView.setText(merchantName);
        serviceNameView.setText(serviceName);
        staffView.setText(bookWith);
        // Each value stays null when parsing fails, and setText(null) leaves the view empty.
        String formattedDate = null, formattedTime = null;
        try {
            // The date extra must be a local timestamp in the yyyy-MM-dd'T'HH:mm:ss pattern. It is
            // shown as day, short month name and year.
            formattedDate = DateUtils.reformatDate(appointmentDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy");
        } catch (ParseException e) { }
        dateView.setText(formattedDate);

        try {
            // The time extra uses a different pattern: a full timestamp with a numeric zone offset
            // (Z). It is shown as a 12-hour clock with an AM/PM marker.
            formattedTime = DateUtils.reformatDate(appointmentTime, "yyyy-MM-dd'T'HH:mm:ssZ", "hh:mm a");
        } catch (ParseException e) { }
        timeView.setText(formattedTime);
        // The reference and customer name are captured from onCreate's locals, so both buttons
        // send the values read at creation.
        acceptButton.setOnClickListener(view -> onAcceptClicked(bookingReferenceNum, customerName, view));
        declineButton.setOnClickListener(view -> onDeclineClicked(bookingReferenceNum, customerName, view));
    }

    private void approveAppointment(String bookingRefNumber, String fromCustomer) {
        sendApprovalRequest(bookingRefNumber, "APPROVED", fromCustomer);
    }

    private void rejectAppointment(String bookingRefNumber, String fromCustomer) {
        sendApprovalRequest(bookingRefNumber, "REJECTED", fromCustomer);
    }

    private void onAcceptClicked(String bookingReferenceNum, String customerName, View view) {
        approveAppointment(bookingReferenceNum, customerName);
    }

    private void onDeclineClicked(String bookingReferenceNum, String customerName, View view) {
        rejectAppointment(bookingReferenceNum, customerName);
    }
}
