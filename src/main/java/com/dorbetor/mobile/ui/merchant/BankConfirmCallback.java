/*
 * Resumes a payment after the LC mandate challenge: a confirmed result resends the handler's
 * stored request, and a declined one re-enables the pay button.
 */
package com.dorbetor.mobile.ui.merchant;

import android.util.Log;

import callbacks.ResultCallback;

class BankConfirmCallback implements ResultCallback {
   final PaymentResponseHandler handler;

   @Override
   public void onResult(boolean confirmed) {
      if(confirmed) {
         Log.i("////ActPaymentCommon : ", "invoking payment request");
         this.handler.activity.invokePaymentRequest(this.handler.request);
      } else {
         this.handler.activity.payButton.setEnabled(true);
      }

   }

   BankConfirmCallback(PaymentResponseHandler handler) {
      this.handler = handler;
   }
}
