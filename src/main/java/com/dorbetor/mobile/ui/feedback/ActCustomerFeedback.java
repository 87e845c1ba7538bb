/*
 * Shows a customer feedback screen that asks whether the customer will join a focus group and
 * collects a free-text comment. Each time the screen resumes, it fetches the stored focus-group
 * answer with a GET, and a stored "Y" hides the yes/no question. The send button requires a
 * focus-group answer, either stored or picked on screen, and at least five characters of text.
 * submitFeedback then posts the text, the answer and the customer id. The GET result is kept in
 * customerFeedbackStatus, so it decides both what the screen shows and what is sent.
 */
package com.dorbetor.mobile.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.feedback.CustomerFeedbackFocusGrpRequest;
import com.dorbetor.mobile.models.feedback.CustomerFeedbackStatus;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActCustomerFeedback extends ActCommon {

    private Button btnSend;
    private Button btnClose;
    private EditText etFeedBack;
    private RadioButton rBtnYes;
    private RadioButton rBtnNo;
    private ImageView ivbtnInfo;
    private ImageView ivInfo2;
    /**
     * Holds the yes/no focus-group question; loadFocusGroupStatus hides it once the server reports
     * "Y" and shows it for any other answer.
     */
    private LinearLayout lytFocusGroup;
    /**
     * Info popup: the info icon makes it visible and btnClose hides it, and nothing else in this
     * class touches it.
     */
    private LinearLayout lytPopUp;
    /**
     * Stays null until the status request succeeds, and the send handler and submitFeedback treat
     * null as no stored answer.
     */
    private CustomerFeedbackStatus customerFeedbackStatus;

    /**
     * Requests the stored answer with the feedback-status token and the server token from account
     * settings, showing a progress indicator until the response arrives. Only status 200 is
     * parsed; any other status just hides the indicator.
     */
    private void loadFocusGroupStatus() {
        String SToken = app.getSettings().getFeedbackStatusToken();
        String serverToken = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, SToken, serverToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject resp = gson.fromJson(response, IpayResponseObject.class);
                    // On success, the payload is turned back into text with toString and parsed a
                    // second time as CustomerFeedbackStatus, which is then kept for the send
                    // handler and submitFeedback.
                    if (ResponseCode.success.matches(resp.getResponseCode())) {
                        customerFeedbackStatus = gson.fromJson(resp.getResponseObject().toString(), CustomerFeedbackStatus.class);
                        // The comparison ignores case, so "y" also hides the question; any other
                        // value, including null, shows it.
                        if ("Y".equalsIgnoreCase(customerFeedbackStatus.getCustomerFocusGroupStatus())) {
                            lytFocusGroup.setVisibility(View.GONE);
                        } else {
                            lytFocusGroup.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failed response carries an error object. Error code "504" opens the
                        // connection dialog; otherwise the server's message is shown, or a generic
                        // server error when the message is null.
                        IpayError err = gson.fromJson(resp.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(err.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 0, getString(R.string.close));
                        } else {
                            if (err.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), err.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView and before setListeners, because setListeners and onResume
     * dereference these fields.
     */
    private void bindViews() {
        etFeedBack = findViewById(R.id.etFeedBack);
        btnSend = findViewById(R.id.btnSend);
        rBtnYes = findViewById(R.id.rBtnYes);
        rBtnNo = findViewById(R.id.rBtnNo);
        ivbtnInfo = findViewById(R.id.btnInfo);
        ivInfo2 = findViewById(R.id.info2);
        lytFocusGroup = findViewById(R.id.lytFocusGroup);
        lytPopUp = findViewById(R.id.lytPopUp);
        btnClose = findViewById(R.id.btnClose);
    }

    private void setListeners() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The focus-group check passes when the stored status is "Y" or either radio
                // button is checked. The stored value is null-checked because the status request
                // may not have finished yet or may have failed.
                if ((customerFeedbackStatus != null && "Y".equalsIgnoreCase(customerFeedbackStatus.getCustomerFocusGroupStatus())) || rBtnYes.isChecked() || rBtnNo.isChecked()) {
                    // Length counts the raw text, whitespace included. For example, "ok" (2 chars)
                    // gets the five-character error, while "thanks" (6) reaches submitFeedback.
                    if (etFeedBack.getText().toString().isEmpty()) {
                        showMessage(getString(R.string.error), getString(R.string.please_enter_your_feedback), MessageType.ERROR, getString(R.string.close));
                    } else if(etFeedBack.getText().toString().length() < 5){
                        showMessage(getString(R.string.error), getString(R.string.feedback_minimum_5_chars), MessageType.ERROR, getString(R.string.close));
                    } else {
                        submitFeedback();
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.please_select_focus_group_involvement), MessageType.ERROR, getString(R.string.close));

                }
            }
        });
        ivbtnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lytPopUp.setVisibility(View.VISIBLE);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lytPopUp.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the request from the current text and focus-group answer and posts it with the
     * focus-group feedback token. It relies on the send handler having already validated both.
     */
    private void submitFeedback() {
        CustomerFeedbackFocusGrpRequest request = new CustomerFeedbackFocusGrpRequest();
        request.setFeedback(etFeedBack.getText().toString());
        // A stored "Y" wins over the radio buttons. Otherwise Yes sends "Y" and No sends "N"; the
        // send handler has already ensured one of them is checked.
        if (customerFeedbackStatus != null && "Y".equalsIgnoreCase(customerFeedbackStatus.getCustomerFocusGroupStatus())) {
            request.setFocusGroupStatus("Y");
        } else {
            if (rBtnYes.isChecked()) {
                request.setFocusGroupStatus("Y");
            } else {
                request.setFocusGroupStatus("N");
            }
        }
        request.setCustomerId(app.getSettings().getCustomerId());
        String SToken = app.getSettings().getFocusGroupFeedbackToken();
        String serverToken = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(request, SToken, serverToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject resp = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(resp.getResponseCode())) {
                        showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1029, getString(R.string.err_continue));
                    } else {
                        // Error handling matches loadFocusGroupStatus: "504" opens the connection
                        // dialog, otherwise the server message or a generic server error is shown.
                        IpayError err = gson.fromJson(resp.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(err.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 0, getString(R.string.close));
                        } else {
                            if (err.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), err.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }

                    }
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Only the left action bar icon does anything, going back; the method returns true for every
     * view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request or result code, coming back to this screen moves on through
        // openHome2.
        super.onActivityResult(requestCode, resultCode, data);
        openHome2();

    }

    /**
     * Order matters: the layout is set before any view lookup, and bindViews runs before
     * setListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer_feedback);
        setupUI(findViewById(R.id.parent));
        setupActionBar(getString(R.string.customer_feedback), R.drawable.back, true, 0, false);
        bindViews();
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetched on every resume, so the focus-group question follows the latest server
        // answer. The backgrounds below are resolved by resource name through getResourceId.
        loadFocusGroupStatus();

        btnSend.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        btnClose.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        ivbtnInfo.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_info")));
        ivInfo2.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_info")));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
