/*
 * Shows one pay-by-link payment request, fetched by the "ref" intent extra, and lets the user pay,
 * reject or share it. onCreate binds the views, starts the asynchronous load and wires the proceed
 * and reject buttons. The load callback fills paymentRequest, which every later handler reads, and
 * shows or hides the action controls by the request's status. Proceed either opens a payment
 * screen straight away with merchant extras or, for source "E", first fetches utility merchant
 * details and then opens it. A successful reject shows a dialog under request code 1115, which
 * onActivityResult answers by going home.
 */
package com.dorbetor.mobile.ui.deep_link;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.deep_link.PaymentRequestByLink;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import account.AccountHelper;
import app.dialog.DialogCallback;
import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import api.RequestPriority;
import app.ui.alert.MessageType;

import java.util.Locale;

import org.json.JSONArray;

public class ActPaymentRequestByLink extends ActCommon {

    /**
     * View references are assigned in bindViews, so they stay null until onCreate has called it
     * after setContentView.
     */
    ImageView merchantLogoImage;
    TextView merchantNameText;
    TextView amountText;
    TextView statusText;
    TextView createdDateText;
    TextView linkSentViaText;
    TextView accountNoText;
    TextView dueDateText;
    TextView expireText;
    TextView expiryDateText;
    TextView descriptionText;
    TextView linkSentViaLabel;
    LinearLayout accountNoLayout;
    ImageView solroLixLogo;
    ImageView masterCardLogo;
    ImageView visaLogo;
    TextView shortLinkText;
    ImageView shareIcon;
    Button proceedButton;
    Button rejectButton;
    TextView detailText;

    /**
     * Assigned only on the success path of loadPaymentRequest, from the first element of the
     * response array; the proceed, reject, short link and share handlers all read it when they
     * run.
     */
    PaymentRequestByLink paymentRequest;
    LinearLayout shareLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews, because every findViewById lookup there
        // resolves against it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment_request_by_link);
        setupActionBar(getString(R.string.pay_by_link), R.drawable.back, true, 0, false);
        bindViews();



        // The fetch is asynchronous, so the listeners below are installed before paymentRequest
        // has a value.
        loadPaymentRequest(getIntent().getStringExtra("ref"));

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Source "E" cannot open the payment screen directly: it first needs utility
                // merchant details, which startUtilityPayment fetches using the merchant id.
                if ("E".equalsIgnoreCase(paymentRequest.getSource())) {

                    startUtilityPayment(paymentRequest.getMerchantId());

                } else {
                    Intent intent;
                    // API level M (23) and above use ActPaymentUpper, lower levels use
                    // ActPaymentLower; both receive the same extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent(ActPaymentRequestByLink.this, ActPaymentUpper.class);
                    } else {
                        intent = new Intent(ActPaymentRequestByLink.this, ActPaymentLower.class);
                    }


                    // Source "M" is sent as a search merchant with no upid extra; any other
                    // non-"E" source is sent as a normal merchant together with the business
                    // account payee as "upid".
                    if ("M".equalsIgnoreCase(paymentRequest.getSource())) {
                        intent.putExtra("payee_type", PayeeTypes.Search_merchant.name());
                    } else {
                        intent.putExtra("payee_type", PayeeTypes.Normal_merchant.name());
                        intent.putExtra("upid", paymentRequest.getBusinessAccPayee());
                    }

                    // These extras are set for every non-"E" source; "PAY_BY_LINK" carries the
                    // request's reference number and "amount" passes the transaction amount as
                    // returned by the server.
                    intent.putExtra("id", paymentRequest.getMerchantId());
                    intent.putExtra("branch_id", paymentRequest.getMerchantBranchId());
                    intent.putExtra("name", paymentRequest.getMerchantName());
                    intent.putExtra("logo", paymentRequest.getMerchantLogo());
                    intent.putExtra("PAY_BY_LINK", paymentRequest.getReferenceNo());
                    intent.putExtra("amount", paymentRequest.getTransactionAmount());

                    startActivity(intent);
                }
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first button ("no") does nothing and only closes the dialog; the second
                // ("yes") sends the reject request.
                PopupDialog.showTwoButtonDialog(ActPaymentRequestByLink.this, null, getString(R.string.reject_confirm_message), getString(R.string.no), getString(R.string.yes), new DialogCallback2() {
                    @Override
                    public void onSecondButton() {
                        rejectRequest();
                    }

                    @Override
                    public void onFirstButton() {

                    }
                });
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving this screen ends the shared session flag and drops any queued action held in
        // ActCommon, because both are static and outlive this activity.
        ActCommon.isSessionActive = false;
        ActCommon.pendingAction = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resource is found at runtime by type and name through getResourceId and is applied
        // again on every resume, not once in onCreate.
        shortLinkText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        shareIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_txn_share")));
        proceedButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));

    }

    /**
     * Builds the request URL from the reference and the header from AccountHelper, shows progress,
     * then issues a GET whose callback fills the whole screen.
     */
    private void loadPaymentRequest(String ref) {


        String url = app.getSettings().getPaymentRequestByLinkUrl(ref);
        String header = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).get(null, url, header, new ResponseListener() {
            @Override
            public void onResponse(String response, int resCode) {

                // Progress is hidden first so it is cleared on both the success and the error
                // branches.
                showProgress(false);
                Gson gson = new Gson();

                if (resCode == 200) {

                    try {
                        // The response object is an array and only its first element is used; an
                        // empty array throws here and falls into the catch below, which shows an
                        // error message.
                        IpayResponseArray res = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray jsonArray = new JSONArray(res.getResponseObject().toString());
                        paymentRequest = gson.fromJson(jsonArray.get(0).toString(), PaymentRequestByLink.class);

                        if (paymentRequest.getMerchantLogo() != null) {
                            Glide.with(ActPaymentRequestByLink.this).load(paymentRequest.getMerchantLogo()).into(merchantLogoImage);
                        }
                        merchantNameText.setText(paymentRequest.getMerchantName());

                        // A separate try keeps a failed amount format from aborting the rest of
                        // the binding; only the amount text is left unset.
                        try {
                            amountText.setText(getString(R.string.total_amount) + ":" + getString(R.string.rs) + MoneyFormat.formatAmount(paymentRequest.getTransactionAmount()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Status codes map to a colour, a label and action visibility: "P" shows
                        // the actions, while "S", "R", "C" and "E" hide them. Any other code
                        // leaves the status text and the actions as the layout defines them.
                        if ("P".equalsIgnoreCase(paymentRequest.getStatus())) {
                            statusText.setTextColor(getResources().getColor(R.color.orange));
                            statusText.setText(getString(R.string.pending));
                            ActPaymentRequestByLink.this.showActions();
                        } else if ("S".equalsIgnoreCase(paymentRequest.getStatus())) {
                            statusText.setTextColor(getResources().getColor(R.color.dark_green));
                            statusText.setText(getString(R.string.paid));
                            ActPaymentRequestByLink.this.hideActions();
                        } else if ("R".equalsIgnoreCase(paymentRequest.getStatus())) {
                            statusText.setTextColor(getResources().getColor(R.color.dark_red));
                            statusText.setText(getString(R.string.rejected));
                            ActPaymentRequestByLink.this.hideActions();
                        } else if ("C".equalsIgnoreCase(paymentRequest.getStatus())) {
                            statusText.setTextColor(getResources().getColor(R.color.dark_red));
                            statusText.setText(getString(R.string.canceled));
                            ActPaymentRequestByLink.this.hideActions();
                        } else if ("E".equalsIgnoreCase(paymentRequest.getStatus())) {
                            statusText.setTextColor(getResources().getColor(R.color.black));
                            statusText.setText(getString(R.string.expired));
                            ActPaymentRequestByLink.this.hideActions();
                        }

                        // The server date pattern has a zone offset and the output is day, short
                        // month name and year.
                        createdDateText.setText(getString(R.string.created_on) + " " + DateUtils.reformatDate(paymentRequest.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));

                        // Mobile is checked before email, so when both are non-empty the email and
                        // its label overwrite the mobile values.
                        if (paymentRequest.getMobileNo() != null && !paymentRequest.getMobileNo().isEmpty()) {
                            linkSentViaText.setText(paymentRequest.getMobileNo());
                            linkSentViaLabel.setText(getString(R.string.customer_mobile));
                        }

                        if (paymentRequest.getEmail() != null && !paymentRequest.getEmail().isEmpty()) {
                            linkSentViaText.setText(paymentRequest.getEmail());
                            linkSentViaLabel.setText(getString(R.string.customer_email));
                        }

                        // The account number row appears only when queryParam1Val is non-null and
                        // non-empty; otherwise the whole row is removed.
                        if (paymentRequest.getQueryParam1Val() != null && !paymentRequest.getQueryParam1Val().isEmpty()) {
                            accountNoLayout.setVisibility(View.VISIBLE);
                            accountNoText.setText(paymentRequest.getQueryParam1Val());
                        } else {
                            accountNoLayout.setVisibility(View.GONE);
                        }

                        // Card logos are shown only when merchantCardStatus is "Y"; the same flag
                        // later decides whether the short link can be opened.
                        if ("Y".equalsIgnoreCase(paymentRequest.getMerchantCardStatus())) {
                            masterCardLogo.setVisibility(View.VISIBLE);
                            visaLogo.setVisibility(View.VISIBLE);
                        } else {
                            masterCardLogo.setVisibility(View.GONE);
                            visaLogo.setVisibility(View.GONE);
                        }

                        // A null due date hides the row, and so does any exception thrown while
                        // reformatting it, so a malformed date removes the row and does not reach
                        // the outer catch.
                        final LinearLayout dueDateLayout = ((LinearLayout) findViewById(R.id.lytDueDate));
                        try {
                            if (paymentRequest.getDueDate() != null) {
                                dueDateText.setText(DateUtils.reformatDate(paymentRequest.getDueDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
                            } else {
                                dueDateLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            dueDateLayout.setVisibility(View.GONE);
                        }

                        // Same rule as the due date: a null value or a failed reformat hides the
                        // expiry row.
                        final LinearLayout expDateLayout = ((LinearLayout) findViewById(R.id.lytExpDate));
                        try {
                            if (paymentRequest.getExpirayDate() != null) {
                                expiryDateText.setText(DateUtils.reformatDate(paymentRequest.getExpirayDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
                            } else {
                                expDateLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            expDateLayout.setVisibility(View.GONE);
                        }


                        shortLinkText.setText(paymentRequest.getShortLink());
                        shortLinkText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The original "ref" extra, not the short link text, is opened in
                                // the browser, and only for merchants whose card status is "Y";
                                // others get an informational dialog.
                                if ("Y".equalsIgnoreCase(paymentRequest.getMerchantCardStatus())) {
                                    openInBrowser(getIntent().getStringExtra("ref"));
                                } else {
                                    PopupDialog.showOneButtonDialog(ActPaymentRequestByLink.this, null, getString(R.string.this_merchant_cannot_accept_card_payment), getString(R.string.close), new DialogCallback() {
                                        @Override
                                        public void onButtonClick() {

                                        }
                                    });
                                }
                            }
                        });

                        shareIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The short link is shared as plain extra text through the system
                                // chooser, so the user picks the target app.
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/html");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, paymentRequest.getShortLink());
                                startActivity(Intent.createChooser(shareIntent, "Share using"));
                            }
                        });

                        // An empty or null description hides only the lblDescription view;
                        // descriptionText keeps whatever the layout gives it.
                        if (paymentRequest.getDescription() != null && !paymentRequest.getDescription().isEmpty()) {
                            descriptionText.setText(paymentRequest.getDescription());
                        } else {
                            ((TextView) findViewById(R.id.lblDescription)).setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Any exception in the success path, including JSON parsing and view
                        // binding, ends here. The body is reread as an error, and each check
                        // guards against a null result before showing the connection dialog, the
                        // server's message or a generic server error.
                        IpayError err = IpayError.fromResponse(response);
                        if (err != null && "504".equalsIgnoreCase(err.getErrorCode())) {
                            // Error code "504" is shown as a connection problem under dialog code
                            // 1012 rather than as a server error.
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (err != null && err.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), err.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                } else {

                    // On a non-200 code the body is read as a response object whose inner object
                    // is parsed as an error; the same three-way choice follows, with no null guard
                    // on the parsed error.
                    IpayError err = gson.fromJson(gson.fromJson(response, IpayResponseObject.class).getResponseObject().toString(), IpayError.class);
                    if ("504".equalsIgnoreCase(err.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else if (err.getErrorMessage() != null) {
                        showMessage(getString(R.string.error), err.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });

    }

    /**
     * Hides the proceed, reject, share and detail controls; showActions makes the same four
     * visible again, so the pair must stay in step.
     */
    private void hideActions() {
        proceedButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
    }

    /**
     * Runs once from onCreate after setContentView; each later method assumes these fields are
     * assigned.
     */
    private void bindViews() {

        merchantLogoImage = (ImageView) findViewById(R.id.ivLogo);
        merchantNameText = (TextView) findViewById(R.id.tvMerchantName);
        amountText = (TextView) findViewById(R.id.tvAmount);
        statusText = (TextView) findViewById(R.id.tvStatus);
        createdDateText = (TextView) findViewById(R.id.tvCreatedDate);
        linkSentViaText = (TextView) findViewById(R.id.tvLinkSentVia);
        accountNoText = (TextView) findViewById(R.id.tvAccNo);
        dueDateText = (TextView) findViewById(R.id.tvDueDate);
        expireText = (TextView) findViewById(R.id.tvExpire);
        expiryDateText = (TextView) findViewById(R.id.tvExpiryDate);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        linkSentViaLabel = (TextView) findViewById(R.id.lblLinkSentVia);
        accountNoLayout = (LinearLayout) findViewById(R.id.lytAccNo);
        solroLixLogo = (ImageView) findViewById(R.id.solroLix);
        masterCardLogo = (ImageView) findViewById(R.id.master);
        visaLogo = (ImageView) findViewById(R.id.visa);
        shortLinkText = (TextView) findViewById(R.id.tvUrl);
        shareIcon = (ImageView) findViewById(R.id.ivShare);
        proceedButton = (Button) findViewById(R.id.btnProceed);
        rejectButton = (Button) findViewById(R.id.btnReject);
        detailText = (TextView) findViewById(R.id.tvDetail);
        shareLayout = (LinearLayout) findViewById(R.id.lytShare);
    }

    /**
     * Fetches the utility merchant by id and, on success, opens the payment screen as a coop
     * payment, mixing the merchant's name, logo and keyboard type with values from paymentRequest.
     */
    private void startUtilityPayment(int merchantId) {

        String url = (app.getSettings().getUtilityMerchantUrl(merchantId));
        String header = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).get(null, url, header, new ResponseListener() {
            @Override
            public void onResponse(String response, int resCode) {

                showProgress(false);

                if (resCode == 200) {

                    Gson gson = new Gson();
                    // The response wrapper is parsed outside the try so the catch block can reuse
                    // its inner object as an error payload.
                    final IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);

                    try {
                        UtilityMerchantRequest utilityMerchant = gson.fromJson(ipayResponseObject.getResponseObject().toString(), UtilityMerchantRequest.class);

                        Intent intent;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(ActPaymentRequestByLink.this, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(ActPaymentRequestByLink.this, ActPaymentLower.class);
                        }

                        intent.putExtra("name", utilityMerchant.getUtilityMerchantName());
                        intent.putExtra("logo", utilityMerchant.getLogoImagePath());
                        intent.putExtra("payee_type", PayeeTypes.Coop_Payment.name());
                        intent.putExtra("label_text", getString(R.string.acc_no));
                        intent.putExtra("utility_merchant_id", paymentRequest.getMerchantId());
                        intent.putExtra("util_ac_no", paymentRequest.getQueryParam1Val());
                        // The amount string is parsed and reformatted with two decimals under
                        // Locale.US so the separator is always a dot: "1500" becomes "1500.00" and
                        // "12.5" becomes "12.50". A non-numeric amount throws and lands in the
                        // catch below.
                        intent.putExtra("amount", String.format(Locale.US, "%.2f", Double.parseDouble(paymentRequest.getTransactionAmount())));
                        intent.putExtra("ref_val", paymentRequest.getBillReferenceCode());
                        intent.putExtra("keyboardType", utilityMerchant.getKeyboardType());
                        startActivity(intent);

                    } catch (Exception ex) {

                        // The catch treats the same inner response object as an error, so a
                        // failure anywhere above, amount parsing included, is reported through the
                        // server error fields.
                        IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }


                } else {

                    // Non-200 responses get a generic server error without the body being parsed.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                }

            }
        });

    }

    /**
     * Sends a PUT with the request id at normal priority; a 200 with response code "000" counts as
     * success, and any other code is parsed as an error object.
     */
    private void rejectRequest() {

        String url = app.getSettings().getRejectPaymentRequestUrl(paymentRequest.getId());
        String header = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).put(null, url, header, new ResponseListener() {
            @Override
            public void onResponse(String response, int resCode) {

                showProgress(false);

                if (resCode == 200) {

                    Gson gson = new Gson();
                    final IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);

                    if (ipayResponseObject.getResponseCode().equals("000")) {

                        // Request code 1115 here is the same code onActivityResult checks before
                        // sending the user home.
                        showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1115, getString(R.string.err_continue));

                    } else {

                        IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                } else {

                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                }

            }
        }, RequestPriority.NORMAL);
    }

    private void showActions() {
        proceedButton.setVisibility(View.VISIBLE);
        rejectButton.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.VISIBLE);
    }

    /**
     * Only the left action bar icon is handled: it goes home when the screen was opened with
     * "from" set to "LINK" and simply finishes otherwise. The method returns true for every view.
     */
    public boolean actionBarClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft:

                if("LINK".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
                    openHome2();
                } else {
                    finish();
                }

                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only 1115, the success dialog code after a reject, is acted on; other request codes fall
        // through with no effect.
        if (requestCode == 1115) {
            openHome2();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first, and then the same "from" rule as the action bar back
        // icon chooses between going home and finishing.
        super.onBackPressed();

        if("LINK".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
            openHome2();
        } else {
            finish();
        }
    }
}
