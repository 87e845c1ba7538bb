/*
 * Interprets the server's reply to a payment request on behalf of an ActPaymentCommon screen. It
 * first hides progress, parses replies with status 200, 201 or 202 using Gson, and maps the parsed
 * response or error code to a dialog, a message or a follow-up step. Two follow-ups reuse the
 * stored request: an LC mandate challenge through BankConfirmCallback, and a device
 * re-registration and resend through RetryPaymentCallback, limited by the activity's shared
 * retryCount. Most error paths re-enable the pay button so the user can try again.
 */
package com.dorbetor.mobile.ui.merchant;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.lc.LcMandateErrorBank;
import com.dorbetor.mobile.models.merchant.PaymentSecureRequest;
import com.dorbetor.mobile.models.notification.SchedulePaymentNotification;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;

import app.ui.alert.MessageType;
import account.AccountHelper;
import app.network.ResponseListener;
import api.ResponseCode;

class PaymentResponseHandler implements ResponseListener {
   final ActPaymentCommon activity;
   final SchedulePaymentNotification notification;
   /**
    * Kept so that callbacks created here can resend the same request and reach the same screen.
    */
   final PaymentSecureRequest request;

   PaymentResponseHandler(ActPaymentCommon activity, SchedulePaymentNotification notification, PaymentSecureRequest request) {
      this.activity = activity;
      this.notification = notification;
      this.request = request;
   }

   @Override
   public void onResponse(String body, int statusCode) {
      this.activity.showProgress(false);
      if(statusCode != 200 && statusCode != 201 && statusCode != 202) {
         // Status 0 is shown as a request timeout, and any other status outside 200 to 202 as a
         // server error.
         if(statusCode == 0) {
            this.activity.payButton.setEnabled(true);
            this.activity.showMessage(this.activity.getString(R.string.error), this.activity.getString(R.string.request_timeout), MessageType.ERROR, this.activity.getString(R.string.close));
         } else {
            this.activity.payButton.setEnabled(true);
            this.activity.showMessage(this.activity.getString(R.string.error), this.activity.getString(R.string.error_server), MessageType.ERROR, this.activity.getString(R.string.close));
         }
      } else {
         Gson gson = new Gson();
         IpayResponseObject responseObject = gson.fromJson(body, IpayResponseObject.class);

         try {
            // The payload is parsed again from the response object's string form, and its code
            // decides the outcome: "A" finishes the payment, "W" opens a reversal or pending
            // dialog, and any other code shows the server's message as an error.
            if(ResponseCode.success.matches(responseObject.getResponseCode())) {
               PaymentResponse paymentResponse = gson.fromJson(responseObject.getResponseObject().toString(), PaymentResponse.class);
               if(paymentResponse.getCode().equals("A")) {
                  // A null notification simply skips marking it read.
                  if(this.notification != null) {
                     this.activity.markNotificationRead(this.notification);
                  }

                  // Gift payments show a dialog built from the raw amount text instead of going
                  // through handlePaymentResponse.
                  if(this.activity.payeeType == PayeeTypes.Gift) {
                     this.activity.showMessageDialog(this.activity.amountInput.getText().toString());
                  } else {
                     this.activity.handlePaymentResponse(paymentResponse);
                  }
               } else if(paymentResponse.getCode().equals("W")) {
                  // The pending and reversal dialogs share id 1024 and leave the pay button
                  // disabled.
                  if(paymentResponse.getMessage().contains("refunding")) {
                     this.activity.showInfoDialog(this.activity.getString(R.string.reversal), paymentResponse.getMessage(), MessageType.REVERSAL, 1024, this.activity.getString(R.string.close));
                  } else {
                     this.activity.showInfoDialog(this.activity.getString(R.string.pending), paymentResponse.getMessage(), MessageType.PENDING, 1024, this.activity.getString(R.string.close));
                  }
               } else {
                  this.activity.payButton.setEnabled(true);
                  this.activity.showMessage(this.activity.getString(R.string.error), paymentResponse.getMessage(), MessageType.ERROR, this.activity.getString(R.string.close));
               }
            } else if(responseObject.getResponseCode().equalsIgnoreCase("998") && !this.activity.app.getSettings().isLcMandateDisabled()) {
               LcMandateErrorBank errorBank = gson.fromJson(responseObject.getResponseObject().toString(), LcMandateErrorBank.class);
               this.activity.requestLcChallengeForType(AccountHelper.getSettingValue(this.activity), errorBank.getData(), new BankConfirmCallback(this));
            } else {
               IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
               if("148".equalsIgnoreCase(error.getErrorCode())) {
                  // retry the payment at most three times
                  this.activity.retryCount += 1;
                  // Example: the pay button sets retryCount to 0, so error 148 triggers
                  // re-registration and a resend at counts 1, 2 and 3, and the fourth 148 reaches
                  // 4 and shows the server error instead.
                  if(this.activity.retryCount <= 3) {
                     this.activity.registerDevice(new RetryPaymentCallback(this));
                  } else {
                     this.activity.showMessage(this.activity.getString(R.string.error), this.activity.getString(R.string.error_server), MessageType.ERROR, this.activity.getString(R.string.close));
                     this.activity.payButton.setEnabled(true);
                  }
               } else if("KYCR".equalsIgnoreCase(error.getErrorCode())) {
                  // This branch leaves the pay button disabled and uses dialog id 1090.
                  this.activity.showInfoDialog(this.activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, 1090, this.activity.getString(R.string.close));
               } else {
                  // The button is re-enabled before the code-specific dialogs. 504 maps to a
                  // connection dialog, 364 to the server message under id 1057, and 524 to a
                  // queued notice. Any other code shows the server message or, without one, a
                  // generic failure text.
                  this.activity.payButton.setEnabled(true);
                  IpayError repeatedError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                  if("504".equalsIgnoreCase(repeatedError.getErrorCode())) {
                     this.activity.showInfoDialog(this.activity.getString(R.string.oops), this.activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, this.activity.getString(R.string.close));
                  } else if("364".equalsIgnoreCase(error.getErrorCode())) {
                     this.activity.showInfoDialog(this.activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, 1057, this.activity.getString(R.string.close));
                  } else if("524".equalsIgnoreCase(error.getErrorCode())) {
                     this.activity.showInfoDialog(this.activity.getString(R.string.transaction_queued_title), this.activity.getString(R.string.transaction_queued_message), MessageType.WARNING, 1024, this.activity.getString(R.string.close));
                  } else if(error.getErrorMessage() != null) {
                     this.activity.showMessage(this.activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, this.activity.getString(R.string.close));
                  } else {
                     this.activity.showMessage(this.activity.getString(R.string.error), this.activity.getString(R.string.transaction_failed), MessageType.ERROR, this.activity.getString(R.string.close));
                  }
               }
            }
         } catch (Exception exception) {
            // Exceptions thrown in the try block above land here; the button is re-enabled and the
            // response object is read once more as an IpayError to pick a message.
            this.activity.payButton.setEnabled(true);
            // A reply without a response object shows the generic server error.
            IpayError fallbackError = responseObject.getResponseObject() == null ? new IpayError()
                  : gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
            if("504".equalsIgnoreCase(fallbackError.getErrorCode())) {
               this.activity.showInfoDialog(this.activity.getString(R.string.oops), this.activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, this.activity.getString(R.string.close));
            } else if(fallbackError.getErrorMessage() != null) {
               this.activity.showMessage(this.activity.getString(R.string.error), fallbackError.getErrorMessage(), MessageType.ERROR, this.activity.getString(R.string.close));
            } else {
               this.activity.showMessage(this.activity.getString(R.string.error), this.activity.getString(R.string.error_server), MessageType.ERROR, this.activity.getString(R.string.close));
            }
         }
      }

   }
}
