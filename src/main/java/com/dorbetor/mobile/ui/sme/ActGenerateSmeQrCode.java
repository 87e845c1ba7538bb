/*
 * A screen that asks the server to create a QR instrument for the business account passed in
 * through its intent, then closes itself once the server confirms. onCreate reads the account from
 * the "businessAccount" extra, and both back paths and generateBusinessQr depend on it.
 * generateBusinessQr posts the request and handles the reply in two stages: first the HTTP status,
 * then the code inside the response body. Back navigation, whether from the action bar's left icon
 * or the system back key, reopens ActBusinessAccountSettings with the same account instead of
 * simply closing this screen.
 */
package com.dorbetor.mobile.ui.sme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.models.sme.GenerateQrRequest;
import com.dorbetor.mobile.models.sme.GenerateQrResponse;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.ui.alert.MessageType;

import java.net.HttpURLConnection;

import account.AccountHelper;

public class ActGenerateSmeQrCode extends ActCommon {

    ImageView qrImageView;
    TextView generateButton;
    /**
     * Read once in onCreate and never replaced, so it is null when the extra is absent.
     */
    BusinessAccount businessAccount;

    /**
     * Only the left action bar icon triggers navigation, but the method returns true for every
     * view it receives.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            Intent intent = new Intent(this, ActBusinessAccountSettings.class);
            // CLEAR_TOP removes the activities above an existing ActBusinessAccountSettings in the
            // task, so going back does not stack another copy of the settings screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("businessAccount", businessAccount);
            startActivity(intent);
        }

        return true;
    }

    /**
     * The View parameter lets this method serve as a click handler. The request body carries only
     * the instrument type and the upid, while the account id goes into the URL.
     */
    public void generateBusinessQr(View v) {
        final GenerateQrRequest request = new GenerateQrRequest();
        request.setInstrumentType("QR");
        request.setUpid(businessAccount.getUpid());

        String url = app.getSettings().getBusinessInstrumentsUrl(String.valueOf(businessAccount.getId()));
        String authToken = AccountHelper.getSettingValue(ActGenerateSmeQrCode.this);

        showProgress(true);
        app.getApiClient(ActGenerateSmeQrCode.this).post(request, url, authToken, (responseString, responseCode) -> {
            // The progress indicator is hidden before any branch runs, so every outcome clears it.
            showProgress(false);

            Gson gson = new Gson();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                IpayResponseObject responseObj = gson.fromJson(responseString, IpayResponseObject.class);

                String ipayResponseCode = responseObj.getResponseCode();
                // An HTTP 200 can still carry a failure; only body code "000" counts as success
                // here.
                if (ipayResponseCode.equals("000")) {
                    GenerateQrResponse qrResponse = gson.fromJson(responseObj.getResponseObject(), GenerateQrResponse.class);

                    // Closing returns to the screen that launched this one, and the return keeps
                    // the success path from reaching the error parsing below.
                    finish();

                    return;
                }

                // For any other body code, the response object is read as an IpayError. An error
                // code of "504" is reported as lost connectivity even though HTTP itself returned
                // 200.
                final IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);
                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                } else if (error.getErrorMessage() != null) {
                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
                return;
            }

            // Reached for every non-200 HTTP status, and the response body is not read.
            showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));

        }, RequestPriority.NORMAL);
    }

    @Override
    public void onBackPressed() {
        // Back does what the action bar's left icon does rather than the default close, so the
        // settings screen receives the account again.
        Intent intent = new Intent(this, ActBusinessAccountSettings.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("businessAccount", businessAccount);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_generate_sme_qr_code);
        setupActionBar(getResources().getString(R.string.manage_qr_code), R.drawable.back, true, 0, false);

        qrImageView = findViewById(R.id.ivQr);
        // Requires the launcher to put a BusinessAccount under this exact key, because
        // actionBarClick and onBackPressed pass it on under the same key.
        businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
        generateButton = findViewById(R.id.btnGenerate);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Drawables are looked up by name through getResourceId each time the screen comes to the
        // front.
        qrImageView.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "manageqr")));
        generateButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }
}
