/*
 * Adds a second SMS receiver to the verification screen, registered at runtime for the SMS
 * Retriever broadcast action, alongside the one the parent starts.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.content.IntentFilter;
import android.os.Bundle;

import com.dorbetor.mobile.util.SMSBroadCastReceiver;

public class ActMobileVerify extends ActMobileVerification {

    private SMSBroadCastReceiver smsRetrieverReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        smsRetrieverReceiver = new SMSBroadCastReceiver();
        // The listener is set before registering, so the receiver has it from its first broadcast.
        smsRetrieverReceiver.setListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        registerReceiver(smsRetrieverReceiver, intentFilter);

        smsRetrieverReceiver.startSmsRetriever(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
