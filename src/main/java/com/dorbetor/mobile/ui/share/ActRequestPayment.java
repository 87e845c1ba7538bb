/*
 * Lets the user ask a given payer for money. onCreate sets the toolbar, binds the fields, wires
 * the listeners, fills in the payer from the intent extras and fetches the allowed amount range,
 * whose maximum is shown under the amount field. Proceed validates the payer name and the amount
 * against any loaded minimum and maximum. It then posts a RequestPayment built from the stored
 * payer ids, the formatted amount and an optional remark. Success opens a dialog with code 1029,
 * and onActivityResult turns an OK result for that code into openHome2; failures show a connection
 * dialog or an error message.
 */
package com.dorbetor.mobile.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.share.RequestPayment;
import com.dorbetor.mobile.models.share.RequestPaymentAmountLimits;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import ui.swipe.AmountTextWatcher;

public class ActRequestPayment extends ActCommon {

/**
 * Filled from the "upid" and "username" extras in readIntentExtras and copied into the request
 * built by submitPaymentRequest; each is null if its extra is missing.
 */
private String payerUpId;
private EditText receiverNameInput, amountInput, remarkInput;
TextView proceedButton, cancelButton, amountLimitText;
/**
 * Stays null until requestAmountLimits parses a successful response; while it is null,
 * validateInputs skips both bounds checks.
 */
private RequestPaymentAmountLimits amountLimits;
private String payerUserName;

/**
 * Only the body's response code is checked here. A success body whose object cannot be read as
 * limits drops into the catch, which rereads that object as an IpayError.
 */
private void requestAmountLimits() {

    String authToken = app.getSettings().getRequestPaymentLimitsUrl();
    String passcode = AccountHelper.getSettingValue(this);
    showProgress(true);

    app.getApiClient(this).get(null, authToken, passcode, new ResponseListener() {
        @Override
        public void onResponse(String response, int responseCode) {

            showProgress(false);

            Gson gson = new Gson();

            IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

            if (ResponseCode.success.matches(responseObject.getResponseCode())) {

                try {

                    // The inner object is turned back into JSON text with toString and parsed
                    // again; its maximum, formatted by MoneyFormat, is appended to the limit
                    // label.
                    amountLimits = gson.fromJson(responseObject.getResponseObject().toString(), RequestPaymentAmountLimits.class);
                    //DEFAULT AMOUNT LIMIT IS DISPLAYED HERE
                    String amountText = getString(R.string.requesting_amount_limit) + MoneyFormat.formatAmount(amountLimits.getMaximum());
                    amountLimitText.setText(amountText);

                } catch (Exception e) {
                    e.printStackTrace();
                    IpayError errorRes = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    // A 504 error code is shown as a connection problem with dialog code 1012,
                    // which onActivityResult here does not act on; otherwise the server's own
                    // message is preferred over the generic one.
                    if ("504".equalsIgnoreCase(errorRes.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops),
                                getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else if (errorRes.getErrorMessage() != null) {
                        showMessage(getString(R.string.error), errorRes.getErrorMessage(), MessageType.ERROR,
                                getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                getString(R.string.close));
                    }
                }

            } else {

                // A non-success response code leaves amountLimits null, so no bounds are applied
                // later.
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                        getString(R.string.close));
            }
        }
    });
}

private void bindViews() {

    receiverNameInput = findViewById(R.id.etReceiverName);
    amountInput = findViewById(R.id.etRequestingAmount);
    remarkInput = findViewById(R.id.etRequestRemark);
    proceedButton = findViewById(R.id.btnRequestProceed);
    cancelButton = findViewById(R.id.btnRequestCancel);
    amountLimitText = findViewById(R.id.tvAmountLimit);
}

/**
 * Combines the user's own id from settings, the payer ids from the intent and the entered amount,
 * then posts them with NORMAL priority.
 */
private void submitPaymentRequest() {

    RequestPayment paymentRequest = new RequestPayment();

    paymentRequest.setRequestUpId(app.getSettings().getUpId());
    paymentRequest.setPayerUpId(payerUpId);
    paymentRequest.setPayerUserName(payerUserName);
    // The field text goes through formatTwoDecimalsStripped, so the server receives MoneyFormat's
    // two-decimal form rather than the raw text.
    paymentRequest.setRequestAmount(MoneyFormat.formatTwoDecimalsStripped(getEditTextValue(amountInput)));

    // The remark is trimmed, and input that is empty or only spaces, e.g. "   ", is sent as null
    // instead of an empty string.
    if (remarkInput.getText() != null && !remarkInput.getText().toString().trim().isEmpty()) {

        paymentRequest.setRemark(remarkInput.getText().toString().trim());

    } else {

        paymentRequest.setRemark(null);
    }

    String sessionIndex = app.getSettings().getActiveIndex();
    String authToken = app.getSettings().getRequestPaymentUrl();
    String passcode = AccountHelper.getSettingValue(this);

    showProgress(true);

    // Proceed stays disabled until the callback re-enables it, so a second tap cannot post a
    // duplicate request while the first is still pending.
    proceedButton.setEnabled(false);

    app.getApiClient(this).post(paymentRequest, authToken, passcode, new ResponseListener() {
        @Override
        public void onResponse(String response, int responseCode) {

            showProgress(false);

            proceedButton.setEnabled(true);

            // Only an HTTP 200 body is parsed; any other status shows the generic server error
            // without reading the body.
            if (responseCode == 200) {

                Gson gson = new Gson();

                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                if (ResponseCode.success.matches(responseObject.getResponseCode())) {

                    // Dialog code 1029 is matched in onActivityResult, where an OK result goes
                    // home through openHome2.
                    showInfoDialog(getString(R.string.success), getString(R.string.request_money_success), MessageType.SUCCESS, 1029, "Done");

                } else {

                    // A 200 with a non-success code carries an IpayError, handled in the same
                    // order as in the limits call: 504, then the server message, then the generic
                    // fallback.
                    IpayError errorRes = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    if ("504".equalsIgnoreCase(errorRes.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops),
                                getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else if (errorRes.getErrorMessage() != null) {
                        showMessage(getString(R.string.error), errorRes.getErrorMessage(), MessageType.ERROR,
                                getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                getString(R.string.close));
                    }
                }

            } else {

                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                        getString(R.string.close));
            }
        }
    }, RequestPriority.NORMAL);
}

private void setupListeners() {

    // validateInputs later passes the amount text through this watcher class's stripGrouping
    // before parsing it.
    amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

    cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            finish();
        }
    });

    proceedButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A failed check has already set an error on its field, so nothing is sent.
            if (validateInputs()) {

                submitPaymentRequest();
            }

        }
    });
}

/**
 * Must run after bindViews because it writes into receiverNameInput, which is then disabled so the
 * payer from the extras cannot be edited.
 */
private void readIntentExtras() {

    String payerName = getIntent().getStringExtra("name");
    payerUpId = getIntent().getStringExtra("upid");
    payerUserName = getIntent().getStringExtra("username");

    receiverNameInput.setText(payerName);
    receiverNameInput.setEnabled(false);
}

/**
 * Checks run in order and stop at the first failure: name present, amount present, then the amount
 * within any loaded, non-blank bounds. With limits "10" and "5000", 5 fails the minimum and 6000
 * fails the maximum, while 10 and 5000 pass because both comparisons are strict.
 */
private boolean validateInputs() {

    if (isEditTextEmpty(receiverNameInput)) {

        receiverNameInput.setError(getString(R.string.payer_name_required));
        return false;
    }

    if (isEditTextEmpty(amountInput)) {

        amountInput.setError(getString(R.string.requesting_amount_required));
        amountInput.requestFocus();
        return false;
    }

    // Grouping is removed so the text can be given to Double.parseDouble in both bound checks.
    String amount = AmountTextWatcher.stripGrouping(amountInput.getText().toString());

    // Limits may be missing when loading them failed
    if (amountLimits != null && !isBlank(amountLimits.getMinimum()) && Double.parseDouble(amount) < Double.parseDouble(amountLimits.getMinimum())) {

        String minimumAmountMsg = getString(R.string.requesting_amount_minimum) + MoneyFormat.formatAmount(amountLimits.getMinimum());
        amountInput.setError(minimumAmountMsg);
        amountInput.requestFocus();
        return false;
    }

    if (amountLimits != null && !isBlank(amountLimits.getMaximum()) && Double.parseDouble(amount) > Double.parseDouble(amountLimits.getMaximum())) {

        String maximumAmountMsg = getString(R.string.requesting_amount_maximum) + MoneyFormat.formatAmount(amountLimits.getMaximum());
        amountInput.setError(maximumAmountMsg);
        amountInput.requestFocus();
        return false;
    }

    return true;
}

/**
 * Closes the screen only for the action bar's left icon, and returns true for any view.
 */
public boolean actionBarClick(View view) {

    if (view.getId() == R.id.ivActionBarLeft) {

        finish();
    }

    return true;
}


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the success dialog's code 1029 together with RESULT_OK leads home; other results leave
    // this screen open.
    if (requestCode == 1029 && resultCode == Activity.RESULT_OK) {

        openHome2();
    }
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_request_payment);
    setupUI(findViewById(R.id.actRequestPayment));

    AppToolBar toolBar = findViewById(R.id.app_tool_bar);

    // When the toolbar is found, its back button routes to onBackPressed, which here just
    // finishes.
    if (toolBar != null) {
        toolBar.setTitle(getString(R.string.request_money));

        toolBar.setBackButtonListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View payload) {
                onBackPressed();
                return null;
            }
        });
    }

    // bindViews must come first, because the listeners, the intent extras and the limits callback
    // all use the bound fields.
    bindViews();
    setupListeners();
    readIntentExtras();
    requestAmountLimits();
}

@Override
protected void onResume() {
    super.onResume();
    // The proceed background is reapplied on every resume and looked up by drawable name through
    // getResourceId.
    proceedButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
}

@Override
public void onBackPressed() {
    // Back only finishes this activity and does not call the superclass.
    finish();
}
}
