/*
 * Runs a card 3-D Secure check inside a WebView. It loads the URL passed in the "3ds" intent
 * extra, and page script reports the outcome through a JavaScript bridge. The bridge shows a
 * success or error dialog tagged with request code 1108 or 1109. onActivityResult answers either
 * code by opening the associated bank accounts screen as a fresh task and closing this one.
 */
package com.dorbetor.mobile.ui.bank.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.alert.MessageType;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;

public class Act3DSVerification extends ActCommon {

    WebView webView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes lead to the same screen; only the dialog shown before differs.
        if (requestCode == 1108) {
            Intent dispatchedIntent = new Intent(this, ActAssociatedBankAccounts.class);
            // CLEAR_TASK with NEW_TASK empties the current task, so Back cannot return to the
            // verification page.
            dispatchedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(dispatchedIntent);
            finish();
        } else if (requestCode == 1109) {
            Intent dispatchedIntent = new Intent(this, ActAssociatedBankAccounts.class);
            dispatchedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(dispatchedIntent);
            finish();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_3ds_verification);
        webView = ((WebView) findViewById(R.id.webView));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page load, including redirects during the 3DS flow.
                showProgress(false);
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("3ds"));
        // Page script reaches the bridge as the global object named JSInterface.
        webView.addJavascriptInterface(new ThreeDsJsInterface(this), "JSInterface");
    }

    public class ThreeDsJsInterface {

        Context context;

        ThreeDsJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void acknowledge3DsResponse(String responseCode, String responseMessage) {
            // Only code "A", in either case, counts as success; any other value, null included,
            // takes the error branch.
            if ("A".equalsIgnoreCase(responseCode)) {
                showInfoDialog(getString(R.string.success), responseMessage, MessageType.SUCCESS,
                        1108, getString(R.string.close));
            } else {
                showInfoDialog(getString(R.string.error), responseMessage, MessageType.ERROR,
                        1109, getString(R.string.close));
            }
        }
    }

}
