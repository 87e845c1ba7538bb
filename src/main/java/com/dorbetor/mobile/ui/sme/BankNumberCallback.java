/*
 * Handles the server reply to the account number lookup started by AccountToggleListener. It hides
 * progress first, then on HTTP 200 parses the IpayResponseObject wrapper. A success code leads to
 * a second parse of the inner object into BankAccountNumber, whose value replaces the masked text
 * in the listener's row while the eye icon opens and the shared flag becomes true. Any failure
 * leaves the row masked and shows a dialog chosen by the error code or message instead.
 */
package com.dorbetor.mobile.ui.sme;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccountNumber;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;

import app.ui.alert.MessageType;

import api.ResponseCode;

import java.net.HttpURLConnection;

import app.network.ResponseListener;

/**
 * Web Service response handler for Get Bank Account Number
 *
 */
class BankNumberCallback implements ResponseListener {
    final AccountToggleListener toggleListener;
    final ActBusinessBankAccounts activity;

    BankNumberCallback(AccountToggleListener toggleListener, ActBusinessBankAccounts activity) {
        this.toggleListener = toggleListener;
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, int responseCode) {
        // Progress is hidden before any branch, so the spinner started by the listener is cleared
        // on success and on every error path.
        activity.showProgress(false);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            Gson gson = new Gson();

            IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
            if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                // The inner response object is turned back into a string and parsed a second time
                // into the concrete type.
                BankAccountNumber num = gson.fromJson(ipayResponseObject.getResponseObject().toString(), BankAccountNumber.class);

                // Change the text to unmasked number
                toggleListener.holder.numberText.setText(num.getBankAccount());

                toggleListener.holder.eyeIcon.setImageDrawable(toggleListener.adapter.context.getDrawable(R.drawable.ic_sme_eye_open));
                // Setting the flag only after a successful reply means a failed lookup keeps the
                // next tap on the request path.
                toggleListener.selected[0] = true;
            } else {
                IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                // Error code "504" gets the connection dialog; otherwise the server's own message
                // is shown, falling back to the generic server error text when that message is
                // null.
                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                    activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                }
                else if (error.getErrorMessage() != null)
                    activity.showMessage(activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                else
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
            }

        } else {
            // A non-200 status skips JSON parsing entirely and shows the generic server error.
            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
        }
    }
}
