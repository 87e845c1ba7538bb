/*
 * Shows the outcome of a CRIB registration passed in through the "cribResponse" extra, and sends
 * the user on to the next step for that outcome. onCreate reads the registration status and sets
 * up the icon, message, status row and button label for "A", "P" or "R". If the status cannot be
 * read, it falls back to the pending layout. The next button checks the same status again to
 * choose the next activity, and it forwards the same CRIBResponse. If that check throws, the
 * button calls fetchCribResponse instead, which loads a fresh CRIBResponse from the server and
 * opens the application details screen.
 */
package com.dorbetor.mobile.ui.crib;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.AccountHelper;

import app.ui.alert.MessageType;

import app.network.ResponseListener;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CRIBResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class ActCribReport extends ActCommon {
    TextView messageText, statusText;
    LinearLayout statusLayout;
    /**
     * Set once in onCreate and read again by the next button's click handler. fetchCribResponse
     * never replaces it, because it parses into a local variable of the same name.
     */
    CRIBResponse cribResponse;
    ImageView statusImage;
    Button nextButton;

    /**
     * Sends a GET to the CRIB URL from settings along with the account setting value. The progress
     * indicator stays up until the callback runs.
     */
    private void fetchCribResponse() {
        String cribURL = app.getSettings().getCribUrl();
        String accountValue = AccountHelper.getSettingValue(this);
        showProgress(true);

        app.getApiClient(this).get(null, cribURL, accountValue, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // Progress is hidden before any branch runs, so success, error payloads and
                // non-200 statuses all end with it hidden.
                ActCribReport.this.showProgress(false);

                if (statusCode == 200) {
                    Gson gson = new Gson();
                    // The body is an IpayResponseObject wrapper whose responseObject holds either
                    // an error payload or the CRIBResponse itself.
                    IpayResponseObject ipayResponseData = gson.fromJson(response, IpayResponseObject.class);
                    try {

                        // Throws when the response object carries an error code or does not parse
                        // as a CRIBResponse; that case is treated as an error body below.
                        IpayError ipayError = gson.fromJson(ipayResponseData.getResponseObject().toString(), IpayError.class);
                        // An error code means the payload is an error. Throwing here sends it to
                        // the same catch block as parse failures, so both are reported the same
                        // way.
                        if (ipayError != null && ipayError.getErrorCode() != null) {
                            throw new IllegalStateException(ipayError.getErrorCode());
                        }
                        // This local shadows the field, so the fetched response only travels in
                        // the intent to ActCribApplicationDetails.
                        CRIBResponse cribResponse = gson.fromJson(ipayResponseData.getResponseObject(), CRIBResponse.class);

                        Intent intent = new Intent(ActCribReport.this, ActCribApplicationDetails.class);
                        intent.putExtra("cribResponse", cribResponse);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The error is read by parsing the whole response string again rather than
                        // reusing ipayResponseData.
                        IpayError error = gson.fromJson(gson.fromJson(response, IpayResponseObject.class).getResponseObject().toString(), IpayError.class);

                        // The error code is compared as a string. "504" shows the connection
                        // dialog with 504 as its numeric argument. Otherwise the server's message
                        // is preferred, and the generic server error is used when the message is
                        // null.
                        if("504".equalsIgnoreCase(error.getErrorCode())){
                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    504,
                                    getString(R.string.close));
                        }else if (error.getErrorMessage() != null){
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Any HTTP status other than 200 shows the generic server error without
                    // reading the body.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Only the left action-bar icon does anything, and it goes home. The method returns true for
     * every view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            openHome2();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crib_report);

        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            // Title bar
            appToolBar.setTitle(getString(R.string.crib_report));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        statusImage = (ImageView) findViewById(R.id.ivStatus);
        messageText = (TextView) findViewById(R.id.tvMessage);
        statusText = (TextView) findViewById(R.id.tvStatus);
        statusLayout = (LinearLayout) findViewById(R.id.lytStatus);
        cribResponse = (CRIBResponse) getIntent().getSerializableExtra("cribResponse");
        nextButton = (Button) findViewById(R.id.btnNext);

        try {
            // The comparison ignores case, so "a" also counts as approved. A status other than A,
            // P or R matches no branch and leaves the views as the layout defines them.
            if("A".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                statusLayout.setVisibility(View.GONE);
                SpannableString spannableString = new SpannableString(getString(R.string.crib_submitted_has_been)+" "+getString(R.string.approved));
                // The coloured span starts at the length of the "has been" text and runs to the
                // end, so it covers the joining space and the outcome word. For example, a
                // 10-character prefix plus a space and "approved" gives 19 characters, and indices
                // 10 to 19 are tinted.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_green)), getString(R.string.crib_submitted_has_been).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.setText(spannableString);
                statusImage.setImageDrawable(getDrawable(R.drawable.ic_tick));
                nextButton.setText(getString(R.string.err_continue));

            } else if ("P".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                statusLayout.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.crib_submitted));
                statusText.setText(getString(R.string.pending));
                statusText.setTextColor(getResources().getColor(R.color.orange));
                statusImage.setImageDrawable(getDrawable(R.drawable.ic_time));
                nextButton.setText(getString(R.string.view_application));

            } else if ("R".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                statusLayout.setVisibility(View.GONE);
                SpannableString spannableString = new SpannableString(getString(R.string.crib_submitted_has_been)+" "+getString(R.string.rejected));
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), getString(R.string.crib_submitted_has_been).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.setText(spannableString);
                statusImage.setImageDrawable(getDrawable(R.drawable.ic_cross));
                nextButton.setText(getString(R.string.resubmit));
            }
        }catch (Exception e) {
            statusLayout.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.crib_submitted));
            statusText.setText(getString(R.string.pending));
            statusText.setTextColor(getResources().getColor(R.color.orange));
            statusImage.setImageDrawable(getDrawable(R.drawable.ic_time));
            nextButton.setText(getString(R.string.view_application));
        }

        // A opens ActCrib, P opens the application details and R opens ActCribRegisterNICPhoto,
        // each carrying the current CRIBResponse. Any other status does nothing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    if ("A".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                        Intent intent = new Intent(ActCribReport.this, ActCrib.class);
                        intent.putExtra("cribResponse", cribResponse);
                        startActivity(intent);
                    } else if ("P".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                        Intent intent = new Intent(ActCribReport.this, ActCribApplicationDetails.class);
                        intent.putExtra("cribResponse", cribResponse);
                        startActivity(intent);
                    } else if ("R".equalsIgnoreCase(cribResponse.getCribRegistrationDetails().getStatus())) {
                        Intent intent = new Intent(ActCribReport.this, ActCribRegisterNICPhoto.class);
                        intent.putExtra("cribResponse", cribResponse);
                        startActivity(intent);
                    }
                } catch (Exception e){
                    // When the status cannot be read, a fresh copy is fetched from the server
                    // instead.
                    fetchCribResponse();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The button background is resolved by name through getResourceId and applied again on
        // every resume.
        Drawable button = ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp"));
        nextButton.setBackground(button);
    }

    @Override
    public void onBackPressed(){
        // The default back behaviour is replaced by openHome2, the same action as the toolbar's
        // left icon.
        openHome2();
    }
}
