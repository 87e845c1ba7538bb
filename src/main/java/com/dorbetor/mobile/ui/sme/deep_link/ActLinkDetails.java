/*
 * Shows the details of one payment request sent by link, taken from the "link" and
 * "businessAccount" intent extras. populateDetails formats dates, amount, recipient and status
 * into the views, hiding rows whose dates fail to parse, and picks the visible actions by status.
 * Sharing sends the short link through a chooser. Cancelling asks for confirmation, calls the
 * server, marks the request "C" locally and closes the screen.
 */
package com.dorbetor.mobile.ui.sme.deep_link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.deep_link.RequestByLink;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;

import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.ui.alert.MessageType;

import app.network.ResponseListener;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * View fields are bound once in bindViews; populateDetails can run a second time after
 * cancellation and reuses them.
 */
public class ActLinkDetails extends ActCommon {
    TextView dateText;
    TextView amountText;
    TextView toText;
    TextView statusText;
    TextView requestIdText;
    TextView linkSentViaText;
    TextView accountNoText;
    TextView dueDateText;
    TextView expireText;
    TextView expiryDateText;
    TextView descriptionText;
    TextView urlText;
    TextView cancelButton;
    TextView toNameText;
    TextView modifiedDateText;
    TextView modifiedDateLabel;
    ImageView shareIcon;
    LinearLayout accountNoLayout;
    LinearLayout modifiedDateLayout;

    /**
     * Both objects are read from intent extras in onCreate and used directly by populateDetails
     * and cancelRequest, so the launching screen must supply both.
     */
    RequestByLink requestByLink;
    BusinessAccount businessAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_link_details);

        setupActionBar(getString(R.string.request_detail), R.drawable.back, true, 0, false);
        // Views are bound before the extras are read and populateDetails runs, because
        // populateDetails writes into every bound view.
        bindViews();

        requestByLink = (RequestByLink) getIntent().getSerializableExtra("link");
        businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
        populateDetails();

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                // Only the short link is shared, the same value shown in the URL row for pending
                // requests.
                sendIntent.putExtra(Intent.EXTRA_TEXT, requestByLink.getShortLink());
                startActivity(Intent.createChooser(sendIntent, "Share using"));

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The No callback is empty; only Yes calls cancelRequest.
                PopupDialog.showTwoButtonDialog(ActLinkDetails.this, null,
                        getString(R.string.request_cancel_message), getString(R.string.no),
                        getString(R.string.yes), new DialogCallback2() {
                            @Override
                            public void onFirstButton() {

                            }

                            @Override
                            public void onSecondButton() {
                                cancelRequest();
                            }
                        });
            }
        });

    }

    private void cancelRequest() {
        // The URL is the business account's request-by-link base with "/" and the request id
        // appended; for example, id 42 gives base + "/42".
        String url = app.getSettings().getRequestByLinkUrl(businessAccount.getId()) + "/" + requestByLink.getId();

        String headers = AccountHelper.getSettingValue(this);

        app.getApiClient(this).get(null,url, headers, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                // No progress indicator is shown for this call; the reply alone decides between
                // the success path and the error messages.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {

                        showMessage(getString(R.string.success), null,
                                MessageType.SUCCESS, getString(R.string.close));

                        // The local copy is marked "C" and redrawn so the canceled state shows,
                        // then finish closes the screen right after the success message is
                        // requested.
                        requestByLink.setStatus("C");
                        populateDetails();

                        finish();
                    }
                    else {
                        IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);

                        // A server message is shown when present; otherwise the fallback string
                        // resource is used.
                        if (error.getErrorMessage() != null)
                            showMessage(getString(R.string.error), error.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        else
                            showMessage(getString(R.string.error), getResources().getString(R.string.ad_create_failed_msg),
                                    MessageType.ERROR, getString(R.string.close));
                    }
                }
                else {
                    showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }


    private void bindViews() {
        dateText = findViewById(R.id.tvDate);
        amountText = findViewById(R.id.tvAmount);
        toText = findViewById(R.id.tvTo);
        statusText = findViewById(R.id.tvStatus);
        requestIdText = findViewById(R.id.tvRequestId);
        linkSentViaText = findViewById(R.id.tvLinkSentVia);
        accountNoText = findViewById(R.id.tvAccNo);
        dueDateText = findViewById(R.id.tvDueDate);
        expireText = findViewById(R.id.tvExpire);
        expiryDateText = findViewById(R.id.tvExpiryDate);
        descriptionText = findViewById(R.id.tvDescription);
        urlText = findViewById(R.id.tvUrl);
        toNameText = findViewById(R.id.tvToName);
        shareIcon = findViewById(R.id.ivShare);
        accountNoLayout = findViewById(R.id.lytAccNo);
        cancelButton = findViewById(R.id.btnCancel);
        modifiedDateLayout = findViewById(R.id.lytModifiedDate);
        modifiedDateText = findViewById(R.id.tvModifiedDate);
        modifiedDateLabel = findViewById(R.id.lblModifiedDate);
    }

    private void populateDetails() {
        try {
           // A created date that can't be reformatted is shown as the raw string rather than
           // hiding the row.
           dateText.setText(DateUtils.reformatDate(requestByLink.getCreatedDate(), "yyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy HH:mm"));
        } catch (Exception e) {
           dateText.setText(requestByLink.getCreatedDate());
       }

        try {
            // The amount comes from the second query parameter, prefixed with the currency string;
            // a formatting failure leaves the amount view unchanged.
            amountText.setText(getString(R.string.rs) + MoneyFormat.formatAmount(requestByLink.getQueryParam2Val()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mobile is checked before email, so when both are set the email overwrites the recipient
        // text and channel; the name row is shown or hidden only in the mobile branch.
        if (requestByLink.getMobileNo() != null && !requestByLink.getMobileNo().isEmpty()) {
            toText.setText(getString(R.string.to) + " : " + requestByLink.getMobileNo());
            linkSentViaText.setText("Mobile");

            if (requestByLink.getQueryParam3Val() != null && !requestByLink.getQueryParam3Val().isEmpty()) {
                toNameText.setVisibility(View.VISIBLE);
                toNameText.setText(requestByLink.getQueryParam3Val());
            }
            else {
                toNameText.setVisibility(View.GONE);
            }
        }
        if (requestByLink.getEmail() != null && !requestByLink.getEmail().isEmpty()) {
            toText.setText(getString(R.string.to) + " : " + requestByLink.getEmail());
            linkSentViaText.setText("Email");
        }

        // Status codes map to labels: P pending, A paid, R rejected, C canceled, E expired. Every
        // status except P hides cancel, share and URL. An unknown code changes none of these views
        // and keeps the layout defaults.
        if ("P".equalsIgnoreCase(requestByLink.getStatus())) {
            statusText.setTextColor(getResources().getColor(R.color.orange));
            statusText.setText(getString(R.string.pending));
            shareIcon.setVisibility(View.VISIBLE);
            urlText.setText(requestByLink.getShortLink());
            urlText.setVisibility(View.VISIBLE);
            modifiedDateLayout.setVisibility(View.GONE);
        }
        else if ("A".equalsIgnoreCase(requestByLink.getStatus())) {
            statusText.setTextColor(getResources().getColor(R.color.light_green));
            statusText.setText(getString(R.string.paid));
            cancelButton.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            urlText.setVisibility(View.GONE);

            // The modified-date row shows the payment date for A, the reject date for R and the
            // cancel date for C, with the label switched to match; a parse failure hides the whole
            // row.
            modifiedDateLayout.setVisibility(View.VISIBLE);
            try {
                modifiedDateLabel.setText(getString(R.string.payment_date));
                modifiedDateText.setText(DateUtils.reformatDate(requestByLink.getPaymentDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
            } catch (Exception e) {
                modifiedDateLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        else if ("R".equalsIgnoreCase(requestByLink.getStatus())) {
            statusText.setTextColor(getResources().getColor(R.color.light_red));
            statusText.setText(getString(R.string.rejected));
            cancelButton.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            urlText.setVisibility(View.GONE);

            modifiedDateLayout.setVisibility(View.VISIBLE);
            try {
                modifiedDateLabel.setText(getString(R.string.reject_date));
                modifiedDateText.setText(DateUtils.reformatDate(requestByLink.getLinkRejectedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
            } catch (Exception e) {
                modifiedDateLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        else if ("C".equalsIgnoreCase(requestByLink.getStatus())) {
            statusText.setTextColor(getResources().getColor(R.color.light_red));
            statusText.setText(getString(R.string.canceled));
            cancelButton.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            urlText.setVisibility(View.GONE);

            modifiedDateLayout.setVisibility(View.VISIBLE);
            try {
                modifiedDateLabel.setText(getString(R.string.cancel_date));
                modifiedDateText.setText(DateUtils.reformatDate(requestByLink.getLinkCanceledDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
            } catch (Exception e) {
                modifiedDateLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        else if ("E".equalsIgnoreCase(requestByLink.getStatus())) {
            // Expired has no modified date, so that row keeps its layout visibility.
            statusText.setTextColor(getResources().getColor(R.color.black));
            statusText.setText(getString(R.string.expired));
            cancelButton.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            urlText.setVisibility(View.GONE);
        }

        requestIdText.setText(String.valueOf(requestByLink.getId()));

        accountNoText.setText(requestByLink.getQueryParam1Val());

        try {
            // An unparseable due date hides the due-date row rather than showing raw text.
            dueDateText.setText(DateUtils.reformatDate(requestByLink.getDueDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
        }
        catch (Exception e) {
            ((LinearLayout)findViewById(R.id.lytDueDate)).setVisibility(View.GONE);
        }

        // The suffix is singular only when daysSince returns exactly 1: 1 gives "In 1 Day" and 3
        // gives "In 3 Days". Any parse failure hides the row.
        String day = " Days";

        // Locale.ENGLISH keeps parsing independent of the device language, and the Z pattern
        // expects a numeric offset such as -0800.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        try {
            if (DateUtils.daysSince(sdf.parse(requestByLink.getExpirayDate())) == 1)
                day = " Day";
            expireText.setText("In " + String.valueOf(DateUtils.daysSince(sdf.parse(requestByLink.getExpirayDate()))) + day);
        } catch (Exception e) {
            ((LinearLayout)findViewById(R.id.lytExpLinkIn)).setVisibility(View.GONE);
        }

        try {
            expiryDateText.setText(DateUtils.reformatDate(requestByLink.getExpirayDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
        } catch (Exception e) {
            ((LinearLayout)findViewById(R.id.linkExpDate)).setVisibility(View.GONE);
        }

        // The account row is visible only for a non-empty first query parameter, and its text is
        // set again here.
        if (requestByLink.getQueryParam1Val() != null && !requestByLink.getQueryParam1Val().isEmpty()) {
            accountNoLayout.setVisibility(View.VISIBLE);
            accountNoText.setText(requestByLink.getQueryParam1Val());
        }
        else {
            accountNoLayout.setVisibility(View.GONE);
        }

        // Without a description, only the label view is hidden; the description view keeps its
        // layout state.
        if (requestByLink.getDescription() != null && !requestByLink.getDescription().isEmpty()) {
            descriptionText.setText(requestByLink.getDescription());
        } else {
            ((TextView)findViewById(R.id.lblDescription)).setVisibility(View.GONE);
        }

    }

    /**
     * Closes the screen; the back button does the same, so no result is returned to the caller.
     */
    public void actionBarClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
