/*
 * Shows the details of one transaction passed in through intent extras, and lets the user rate
 * merchant payments and download a PDF receipt. onCreate runs bindViews, then readIntentExtras,
 * then setupViews; that order matters because setupViews reads both the bound views and the extra
 * fields. setupViews picks the status icon and the source and destination texts from the
 * transaction type, status and method, and may start two server calls: one fills the destination
 * account for fund transfers and one decides whether the rating row is shown. download enqueues
 * the receipt with the system DownloadManager. A receiver registered in setupViews and removed in
 * onDestroy matches each completion broadcast against the stored download id.
 */
package com.dorbetor.mobile.ui.history;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.history.DownloadTracker;
import app.history.ReceiptHelper;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.history.BMBankAccountsDetails;
import com.dorbetor.mobile.models.history.TransactionRating;
import com.dorbetor.mobile.models.history.TransactionRatingRequest;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

public class ActHistoryDetail extends ActCommon {
    private TextView amountText, transIdText, fromAccountText, toAccountText, dateText, toBankText, fromBankText,
            payStatusText, remarkText, toNameText;
    private ImageView statusImage, star1, star2, star3, star4, star5;
    LinearLayout rateLayout, remarkLayout;

    /**
     * Raw transaction values copied from the intent extras by readIntentExtras. setupViews calls
     * methods on transactionType, status and transactionMethod without null checks, so those
     * extras must be present.
     */
    String transactionId, amount, status, createdDate, transactionType, ownerAccount, ownerBank, otherAccount, otherBank,
            otherUsername, remark, transactionMethod;
    /**
     * The five star views in display order, index 0 being the leftmost; built in setupViews and
     * read by onStarSelected.
     */
    ArrayList<ImageView> starViews;
    Button shareButton;

    DownloadTracker downloadTracker;
    private ReceiptHelper receiptHelper;
    BroadcastReceiver downloadReceiver;
    /**
     * Id returned by DownloadManager.enqueue for the latest receipt download; it stays 0 until
     * download runs. The receiver compares each completion against it so that other downloads are
     * ignored.
     */
    private long downloadId;
    /**
     * Shown in the status text of an incoming reversal.
     */
    int referenceTxnId;
    /**
     * Sent as the merchant id when a rating is submitted.
     */
    int refId;

    /**
     * Fetches the destination account for a transaction and writes it into toAccountText. The body
     * is decoded twice: first as the IpayResponseObject wrapper, then its responseObject as
     * BMBankAccountsDetails. The progress indicator is hidden before either outcome, and any
     * status other than 200 shows a server-error dialog.
     */
    private void loadBankAccountDetails(int transID) {
        String merchantApi = app.getSettings().getBankAccountDetailsUrl(transID);
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, merchantApi,
                token, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        showProgress(false);
                        if (statusCode == 200) {
                            Gson gson = new Gson();
                            IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                            BMBankAccountsDetails bankAccountsDetails = gson.fromJson(ipayResponseObject.getResponseObject(), BMBankAccountsDetails.class);
                            toAccountText.setText(bankAccountsDetails.getBankAccount());
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Copies the launch extras into fields. getString yields null for an absent key, and getInt
     * yields 0 for an absent referenceTxnId or refId.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        transactionId = extras.getString("transactionId");
        amount = extras.getString("amount");
        status = extras.getString("status");
        createdDate = extras.getString("createdDate");
        transactionType = extras.getString("transactionType");
        ownerAccount = extras.getString("ownerAcc");
        ownerBank = extras.getString("ownerBank");
        otherAccount = extras.getString("otherAcc");
        otherBank = extras.getString("otherBank");
        otherUsername = extras.getString("otherUsername");
        remark = extras.getString("remark");
        transactionMethod = extras.getString("transactionMethod");
        referenceTxnId = extras.getInt("referenceTxnId");
        refId = extras.getInt("refId");
    }

    /**
     * Asks the server whether this transaction was already rated. If isRated is Y in any case, the
     * rating row is hidden. Otherwise the row is shown, with its background chosen by whether the
     * remark row is visible. A non-200 response leaves the row unchanged.
     */
    private void loadRatingStatus(String transactionId) {
        String merchantApi = app.getSettings().getTransactionRatingUrl(transactionId);
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, merchantApi,
                token, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        showProgress(false);
                        if (statusCode == 200) {
                            Gson gson = new Gson();
                            IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                            TransactionRating transactionRating = gson.fromJson(ipayResponseObject.getResponseObject(), TransactionRating.class);
                            if ("Y".equalsIgnoreCase(transactionRating.getIsRated())) {
                                rateLayout.setVisibility(View.GONE);
                            } else {
                                if(remarkLayout.getVisibility() == View.VISIBLE){
                                    rateLayout.setBackgroundColor(getResources().getColor(R.color.accounts_background));
                                }else{
                                    rateLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                rateLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Looks up every view used later and creates the download tracker and receipt helper. It must
     * run before setupViews and before any click can reach download or the stars.
     */
    private void bindViews() {
        payStatusText = (TextView) findViewById(R.id.tvPayStatus);
        statusImage = (ImageView) findViewById(R.id.ivTransactionStatus);
        transIdText = (TextView) findViewById(R.id.tvTransId);
        amountText = (TextView) findViewById(R.id.tvAmount);
        fromBankText = (TextView) findViewById(R.id.tvFromBank);
        fromAccountText = (TextView) findViewById(R.id.tvFromAcc);
        toAccountText = (TextView) findViewById(R.id.tvToAcc);
        toBankText = (TextView) findViewById(R.id.tvToBank);
        dateText = (TextView) findViewById(R.id.tvDate);
        remarkText = (TextView) findViewById(R.id.tvRemark);
        toNameText = (TextView) findViewById(R.id.tvToName);
        shareButton = (Button) findViewById(R.id.btnShare);
        rateLayout = (LinearLayout) findViewById(R.id.lytRate);
        remarkLayout = findViewById(R.id.lytRemark);

        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);

        downloadTracker = new DownloadTracker(this);
        receiptHelper = new ReceiptHelper(this);
    }

    /**
     * selectedIndex is 1-based. Stars whose index is below it become solid and the rest become
     * outlined, so selecting 3 fills stars 0, 1 and 2 and outlines 3 and 4. The rating is then
     * posted at once, with refId as the merchant id.
     */
    private void onStarSelected(int selectedIndex) {
        for (int i = 0; i < 5; i++) {
            if (i < selectedIndex) {
                starViews.get(i).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_star_solid")));
                continue;
            }
            starViews.get(i).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_star_outline")));
        }
        // transactionId must parse as an int, or parseInt throws NumberFormatException here.
        submitRating(refId, Integer.parseInt(transactionId), selectedIndex);
    }

    /**
     * Posts the rating request at NORMAL priority. The response is only logged, so the screen
     * shows nothing on success or failure.
     */
    private void submitRating(int merchantId, int transactionId, int rating) {
        TransactionRatingRequest transactionRatingRequest = new TransactionRatingRequest();
        transactionRatingRequest.setTransactionId(transactionId);
        transactionRatingRequest.setMerchantId(merchantId);
        transactionRatingRequest.setRating(rating);
        String merchantApi = app.getSettings().getRateTransactionUrl();
        String token = AccountHelper.getSettingValue(this);
        app.getApiClient(this).post(transactionRatingRequest, merchantApi, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                Log.d("ActHistoryDetail", response);
            }
        }, RequestPriority.NORMAL);
    }

    private void setupViews() {
        // Requests storage permissions with request code 1. The answer arrives in
        // onRequestPermissionsResult, which enables or disables the share button.
        androidx.core.app.ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, 1);

        starViews = new ArrayList<>();
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);
        for (int i = 0; i < 5; i++) {
            // finalI captures the loop index for the listener, and adding 1 turns it into the
            // 1-based count that onStarSelected expects.
            final int finalI = i;
            starViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStarSelected(finalI + 1);
                }
            });
        }
        // Only CUSTOMER_MERCHANT transactions can be rated, and for them the server response
        // decides whether the row is shown. For every other method the row is hidden now.
        if ("CUSTOMER_MERCHANT".equalsIgnoreCase(transactionMethod)) {
            loadRatingStatus(transactionId);
        } else {
            rateLayout.setVisibility(View.GONE);
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // end runs for every completion broadcast this receiver gets, whether or not the
                // id matches; only a matching id reaches the receipt helper.
                downloadTracker.end();
                // Only react to the receipt download started from this screen
                long finalId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                if (finalId == downloadId) {
                    receiptHelper.onDownloadCompleted(transactionId);
                }
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // A blank remark hides the whole remark row instead of showing an empty label.
        if (isBlank(remark)) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(remark);
        }


        transIdText.setText(transactionId);
        // The amount is prefixed with the currency string resource and formatted by MoneyFormat.
        amountText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(amount)));
        // createdDate is parsed with the pattern yyyy-MM-dd'T'HH:mm:ssZ and shown in the
        // configured display format. If parsing fails, the exception is only logged and the date
        // text keeps its layout value.
        try {
            String dateTxt = DateUtils.reformatDate(createdDate, "yyyy-MM-dd'T'HH:mm:ssZ", app.getSettings().getDisplayDateFormat());
            dateText.setText(dateTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For PAID transactions the user's own bank and account are the source and the
        // counterparty is the destination; the else branch of this check swaps the sides.
        if (transactionType.equalsIgnoreCase("PAID")) {
            // Statuses A, SP and SD count as a completed payment and get the tick icon. RV and
            // every other status get the ico_delete_bank_acc icon.
            if (status.equalsIgnoreCase("A") || status.equalsIgnoreCase("SP") || status.equalsIgnoreCase("SD")) {
                statusImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_tick")));
                payStatusText.setText(transactionType);
                fromBankText.setText(ownerBank);
                fromAccountText.setText(ownerAccount);
                // The method checks use contains and run in this order, so a method string holding
                // several of these substrings takes the first branch that matches.
                if (transactionMethod.contains("UTILITY_PAYMENT")) {
                    toBankText.setText(otherUsername);
                    // A utility payee whose name contains CRIB shows no account line; any other
                    // payee shows otherAccount.
                    if (otherUsername.contains("CRIB")) {
                        toAccountText.setVisibility(View.GONE);
                    } else {
                        toAccountText.setVisibility(View.VISIBLE);
                        toAccountText.setText(otherAccount);
                    }
                } else if (transactionMethod.contains("FUND_TRANSFER")) {
                    toBankText.setText(otherBank);
                    // For fund transfers the destination account is fetched from the server
                    // instead of being read from the extras; transactionId must parse as an int.
                    loadBankAccountDetails(Integer.parseInt(transactionId));
                } else if (transactionMethod.contains("FD_PAYMENT")) {
                    // For FD payments otherAccount is split on single whitespace characters: the
                    // third token is the account and the first two form the bank text. For
                    // example, "AB CD 123" gives the bank "AB CD" and the account "123". Two
                    // adjacent spaces produce an empty token, and fewer than three tokens throw
                    // ArrayIndexOutOfBoundsException.
                    toAccountText.setText(otherAccount.split("\\s")[2]);
                    toBankText.setText(String.format("%s %s", otherAccount.split("\\s")[0], otherAccount.split("\\s")[1]));
                } else {
                    toBankText.setText(otherUsername);
                    toAccountText.setVisibility(View.GONE);
                }
            } else if (status.equalsIgnoreCase("RV")) {
                statusImage.setImageDrawable(getDrawable(R.drawable.ico_delete_bank_acc));
                payStatusText.setText(transactionType);
                fromBankText.setText(ownerBank);
                fromAccountText.setText(ownerAccount);
                if (transactionMethod.contains("UTILITY_PAYMENT")) {
                    toBankText.setText(otherUsername);
                    if (otherUsername.contains("CRIB")) {
                        toAccountText.setVisibility(View.GONE);
                    } else {
                        toAccountText.setVisibility(View.VISIBLE);
                        toAccountText.setText(otherAccount);
                    }
                } else if (transactionMethod.contains("FUND_TRANSFER")) {
                    toBankText.setText(otherBank);
                    loadBankAccountDetails(Integer.parseInt(transactionId));
                } else {
                    toBankText.setText(otherUsername);
                    toAccountText.setVisibility(View.GONE);
                }
            } else {
                statusImage.setImageDrawable(getDrawable(R.drawable.ico_delete_bank_acc));
                payStatusText.setText(transactionType);
                fromBankText.setText(ownerBank);
                fromAccountText.setText(ownerAccount);
                if (transactionMethod.contains("UTILITY_PAYMENT")) {
                    toBankText.setText(otherUsername);
                    if (otherUsername.contains("CRIB")) {
                        toAccountText.setVisibility(View.GONE);
                    } else {
                        toAccountText.setVisibility(View.VISIBLE);
                        toAccountText.setText(otherAccount);
                    }
                } else if (transactionMethod.contains("FUND_TRANSFER")) {
                    toBankText.setText(otherBank);
                    loadBankAccountDetails(Integer.parseInt(transactionId));
                } else {
                    toBankText.setText(otherUsername);
                    toAccountText.setVisibility(View.GONE);
                }
            }
        } else {
            // An incoming transaction counts as complete when its status is A, or when it is SP
            // and the launching intent's from extra equals sme in any case.
            if (status.equalsIgnoreCase("A") || ("sme".equalsIgnoreCase(getIntent().getStringExtra("from")) && status.equalsIgnoreCase("SP"))) {
                statusImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_tick")));
                payStatusText.setText(transactionType);
                // Either branch shows otherUsername as the source and hides the source account
                // line. The user's own bank and account are shown as the destination.
                if (transactionMethod.contains("CUSTOMER_CUSTOMER") || transactionMethod.contains("CUSTOMER_SEND_ANYONE_WITHDRAWAL") || transactionMethod.contains("CUSTOMER_BUSINESS_ACCOUNT") || transactionMethod.contains("VENDOR_BUSINESS_ACCOUNT")) {
                    fromBankText.setText(otherUsername);
                    fromAccountText.setVisibility(View.GONE);
                } else {
                    fromBankText.setText(otherUsername);
                    fromAccountText.setVisibility(View.GONE);
                }
                toBankText.setText(ownerBank);
                toAccountText.setText(ownerAccount);
            } else if (status.equalsIgnoreCase("RV")) {
                statusImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_tick")));
                // The status line joins the reversal string with referenceTxnId, which reads 0 if
                // that extra was absent.
                payStatusText.setText(getString(R.string.reversal) + " : " + referenceTxnId);
                fromBankText.setText(otherUsername);
                fromAccountText.setVisibility(View.GONE);
                toBankText.setText(ownerBank);
                toAccountText.setText(ownerAccount);

                // An incoming reversal offers neither sharing nor rating.
                shareButton.setVisibility(View.GONE);
                rateLayout.setVisibility(View.GONE);
            } else {
                // Any other incoming status gets the ico_delete_bank_acc icon while keeping the
                // same source and destination layout as a completed transaction.
                statusImage.setImageDrawable(getDrawable(R.drawable.ico_delete_bank_acc));
                payStatusText.setText(transactionType);
                if (transactionMethod.contains("CUSTOMER_CUSTOMER") || transactionMethod.contains("CUSTOMER_SEND_ANYONE_WITHDRAWAL") || transactionMethod.contains("CUSTOMER_BUSINESS_ACCOUNT")) {
                    fromBankText.setText(otherUsername);
                    fromAccountText.setVisibility(View.GONE);
                } else {
                    fromBankText.setText(otherUsername);
                    fromAccountText.setVisibility(View.GONE);
                }
                toBankText.setText(ownerBank);
                toAccountText.setText(ownerAccount);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_history_detail_new);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.transaction_details));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        bindViews();

        readIntentExtras();

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when onCreate failed before setupViews registered it. The
            // catch only logs that case.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the left action-bar icon is handled, and it closes the screen. Every click is reported
     * as handled.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Notifies the receipt helper and tracker, then enqueues the receipt URL with DownloadManager.
     * The saved token is sent as a Bearer Authorization header, and the file goes to the app's
     * external files directory under a name built from transactionId. The returned id replaces
     * downloadId, so only the newest download's completion reaches onDownloadCompleted.
     */
    public void download(View view) {
        receiptHelper.onDownloadStarted(transactionId);
        downloadTracker.begin();
        String txnInquiryApi = app.getSettings().getTransactionReceiptUrl(transactionId);
        String token = AccountHelper.getSettingValue(this);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(txnInquiryApi))
                .setTitle("Nimbus Transaction")
                .setDescription("Transaction Details")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setAllowedOverMetered(true)
                .setDestinationInExternalFilesDir(this.getApplicationContext(), null, "nimbus_" + transactionId + ".pdf");
        request.setMimeType("application/pdf")
                .addRequestHeader("Authorization", "Bearer " + token);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The share button is enabled whenever the result array is non-empty, whatever the grant
        // values are. Android delivers an empty array when the request is cancelled, and that
        // disables the button and greys it out.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                shareButton.setEnabled(true);
                shareButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
            } else {
                shareButton.setEnabled(false);
                shareButton.setBackground(getDrawable(R.drawable.bg_gray));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The star tints are reapplied on every resume from the colour resource named theme, which
        // getResourceId looks up by name.
        star1.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        star2.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        star3.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        star4.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        star5.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
    }

    public void closePopup(View view) {
        finish();
    }

    /**
     * Finishes directly without calling the superclass's back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
