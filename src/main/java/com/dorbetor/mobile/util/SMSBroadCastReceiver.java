/*
 * Receives SMS Retriever broadcasts and pulls a four-digit one-time code out of the delivered
 * message text. startSmsRetriever asks the Play services client to begin listening, and only logs
 * whether that request started. onReceive then handles the retrieved-SMS action and passes the
 * outcome to the registered SmsListener. A success passes the code, and a timeout calls onTimeout.
 * Other status codes are ignored, and with no listener set the result is dropped.
 */
package com.dorbetor.mobile.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadCastReceiver extends BroadcastReceiver {

    private static String TAG = SMSBroadCastReceiver.class.getSimpleName();
    private SmsListener listener = null;


    /**
     * Must be called before the broadcast can arrive. The returned task reports only whether
     * listening began, not whether any message was received.
     */
    public void startSmsRetriever(Context context) {
        SmsRetrieverClient client = SmsRetriever.getClient(context);

        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "startSmsRetriever started");

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "startSmsRetriever stopped");
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Log.e("SMS", "onRecived");

            Bundle data = intent.getExtras();

            Status status = (Status) data.get(SmsRetriever.EXTRA_STATUS);

            switch (status.getStatusCode()) {

                case CommonStatusCodes.SUCCESS:
                    Log.e("SMS", "SUCCESS");

                    String msg = (String) data.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Pattern OTP_REGEX = Pattern.compile("\\b\\d{4}\\b"); // A 4 digit OTP code that starts and ends with a word boundary.
                    Matcher matcher;
                    // The pattern matches exactly four digits standing alone. For "Your code 4821
                    // expires" the text "4821" is found, but "48215" does not match. If nothing
                    // matches, msg stays as the full message text and is passed on unchanged.
                    matcher = OTP_REGEX.matcher(msg);
                    if (matcher.find()) {
                        msg = matcher.group();
                    }

                    if (listener != null) {
                        listener.onSmsCode(msg);
                    }

                    break;

                case CommonStatusCodes.TIMEOUT:
                    Log.e("SMS", "TIMEOUT");
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
            }
        }

    }

    /**
     * Replaces any earlier listener. Passing null silences callbacks without unregistering the
     * receiver.
     */
    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    public interface SmsListener{
        void onTimeout();

        void onSmsCode(String code);
    }
}
