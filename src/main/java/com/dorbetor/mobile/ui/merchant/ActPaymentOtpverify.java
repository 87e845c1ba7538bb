/*
 * Extends the payment code screen with its own SMS retriever receiver. The receiver is registered
 * for SMS_RETRIEVED_ACTION after the base setup, passes codes to the inherited onSmsCode, and is
 * unregistered in onDestroy before the base teardown.
 */
package com.dorbetor.mobile.ui.merchant;

import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.dorbetor.mobile.util.SMSBroadCastReceiver;

    public class ActPaymentOtpverify extends ActPaymentOtpVerifyCommon {
    private SMSBroadCastReceiver smsRetrieverReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize otp broadcast receiver
        smsRetrieverReceiver  = new SMSBroadCastReceiver();
        smsRetrieverReceiver.setListener(ActPaymentOtpverify.this);

        //register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // This receiver is registered on every creation and unregistered in onDestroy.
        registerReceiver(smsRetrieverReceiver, intentFilter);
        smsRetrieverReceiver.startSmsRetriever(ActPaymentOtpverify.this);

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration made in onCreate.
        unregisterReceiver(smsRetrieverReceiver);
        super.onDestroy();
    }

}
