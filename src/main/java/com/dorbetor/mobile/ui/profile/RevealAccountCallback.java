/*
 * Handles the server reply to a request for one bank account's full number, started by
 * RevealToggleListener for a single list row. On success it writes the number into that row,
 * switches the icon to the open eye and sets the shared revealed flag so the next tap hides it
 * again. On failure the row stays as it was and a message is shown. The activity and the row's
 * views are all reached through the listener that created this callback.
 */
package com.dorbetor.mobile.ui.profile;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccountNumber;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.ResponseCode;

class RevealAccountCallback implements ResponseListener {

    final RevealToggleListener toggleListener;

    @Override
    public void onResponse(String response, int httpCode) {
        // Always runs first, balancing the showProgress(true) made before the request.
        toggleListener.adapter.activity.showProgress(false);
        if (httpCode == 200) {

            Gson gson = new Gson();
            IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
            if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                BankAccountNumber number = gson.fromJson(ipayResponse.getResponseObject().toString(), BankAccountNumber.class);
                toggleListener.holder.accountNoText.setText(number.getBankAccount());
                toggleListener.holder.showHideIcon.setImageDrawable(toggleListener.adapter.context.getDrawable(R.drawable.eye_open_vector));
                // Written into the one-element array shared with the listener, so the listener's
                // next onClick takes the hide branch.
                toggleListener.revealed[0] = true;
            } else {


                IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                // The error code "504" in the body, not the HTTP status, selects a connection
                // dialog instead of an error message.
                if("504".equalsIgnoreCase(error.getErrorCode())){
                    toggleListener.adapter.activity.showInfoDialog(
                            toggleListener.adapter.activity.getString(R.string.oops),
                            toggleListener.adapter.activity.getString(R.string.error_internet_connection),
                            MessageType.CONNECTION,
                            1012,
                            toggleListener.adapter.activity.getString(R.string.close));
                }else if (error.getErrorMessage() != null) {
                    // If the error object returned by the server contains an error message, that error message is shown to the user;
                    toggleListener.adapter.activity.showMessage(toggleListener.adapter.activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, toggleListener.adapter.activity.getString(R.string.close));
                } else {
                    // Otherwise, the user is shown with a generic error message asking them to try again later.
                    toggleListener.adapter.activity.showMessage(toggleListener.adapter.activity.getString(R.string.error), toggleListener.adapter.activity.getString(R.string.error_server), MessageType.ERROR, toggleListener.adapter.activity.getString(R.string.close));
                }
            }
        } else {
            // On a non-200 status the generic server error is shown and the flag stays false, so
            // the next tap requests the number again.
            toggleListener.adapter.activity.showMessage(toggleListener.adapter.activity.getString(R.string.error), toggleListener.adapter.activity.getString(R.string.error_server), MessageType.ERROR, toggleListener.adapter.activity.getString(R.string.close));
        }
    }

    RevealAccountCallback(RevealToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }
}
