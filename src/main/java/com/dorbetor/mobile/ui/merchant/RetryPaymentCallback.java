/*
 * Resends the stored payment request once device registration completes, continuing the retry
 * started for error code 148.
 */
package com.dorbetor.mobile.ui.merchant;

import app.qr.DeviceRegisterCallback;

class RetryPaymentCallback implements DeviceRegisterCallback {
   final PaymentResponseHandler handler;

   RetryPaymentCallback(PaymentResponseHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onRegistered() {
      this.handler.activity.invokePaymentRequest(this.handler.request);
   }
}
