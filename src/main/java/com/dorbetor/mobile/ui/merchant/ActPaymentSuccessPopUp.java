/*
 * Shows the outcome screen after a payment, filled from intent extras, and returns a result code
 * to the caller for whichever button ends it. onCreate runs in a fixed order: bindViews looks up
 * the views, setClickListeners wires the buttons, initData reads the extras and sets visibility,
 * and applyTheme sets the images and colours. The share button downloads a PDF receipt through
 * DownloadManager, and a broadcast receiver registered in initData reports completion to
 * ReceiptHelper and DownloadTracker. For merchant payments, tapping a star fills the stars up to
 * that one and posts the rating to the server.
 */
package com.dorbetor.mobile.ui.merchant;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.history.TransactionRatingRequest;
import com.dorbetor.mobile.ui.common.ActCommon;
import account.AccountHelper;
import app.format.MoneyFormat;
import app.history.DownloadTracker;
import app.history.ReceiptHelper;
import api.RequestPriority;
import app.network.ResponseListener;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ActPaymentSuccessPopUp extends ActCommon {
    private TextView amountText;
    private TextView feesText;
    private TextView messageText;
    private LinearLayout backToHomeButton;
    private LinearLayout setupBillButton;
    private LinearLayout scheduleButton;
    private LinearLayout saveFavButton;
    private LinearLayout shareButton;
    private LinearLayout ratingLayout;
    private TextView requestSentToText;
    private TextView merchantNameText;
    private TextView policyNoText;

    private ImageView successIcon;
    private TextView successText;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private ImageView shareIcon;

    /**
     * Filled only when the "isMerchant" extra is true, so updateRating must only run from the star
     * listeners set up in that branch.
     */
    ArrayList<ImageView> starViews;

    private String txnId;
    /**
     * Id returned by DownloadManager.enqueue in downloadReceipt, and compared in the completion
     * receiver so other downloads' broadcasts are not reported as this receipt.
     */
    private long downloadId;

    /**
     * Taken from the "requestCode" extra; goHome returns it as the result code when it is
     * positive.
     */
    private int callerRequestCode;

    private BroadcastReceiver downloadReceiver;
    private DownloadTracker downloadTracker;
    private ReceiptHelper receiptStore;

    private void bindViews(){
        backToHomeButton = (LinearLayout) this.findViewById(R.id.btnBackToHome);
        setupBillButton = (LinearLayout) this.findViewById(R.id.btnSetupBill);
        saveFavButton = (LinearLayout) this.findViewById(R.id.btnSaveFav);
        scheduleButton = (LinearLayout) this.findViewById(R.id.btnSchedule);
        shareButton = (LinearLayout) this.findViewById(R.id.btnShare);
        amountText = (TextView) this.findViewById(R.id.tvAmount);
        policyNoText = (TextView) this.findViewById(R.id.tvPolicyNo);
        feesText = (TextView) this.findViewById(R.id.tvFees);
        messageText = (TextView) this.findViewById(R.id.tvMessage);
        requestSentToText = (TextView) this.findViewById(R.id.tvRequestSentTo);
        merchantNameText = (TextView) this.findViewById(R.id.tvMerchantName);
        ratingLayout = (LinearLayout) this.findViewById(R.id.lytRating);

        successIcon = (ImageView) findViewById(R.id.ivSuccess);
        successText = (TextView) findViewById(R.id.tvSuccess);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
        shareIcon = (ImageView) findViewById(R.id.icShare);

    }

    /**
     * Stars are 1-based in the rating but indexed from 0 here. For example, tapping the third star
     * gives rating 3, so indexes 0 to 2 get the solid drawable and 3 to 4 get the outline one. The
     * rating is sent on every tap, including a repeat of the same value.
     */
    private void updateRating(int merchenatId, int txnId, int rating) {
        for (int i = 0; i < 5; i++) {
            if (i < rating) {
                starViews.get(i).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(ActPaymentSuccessPopUp.this, getResourceId(ActPaymentSuccessPopUp.this, "drawable", "ic_star_solid")));
            } else {
                starViews.get(i).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(ActPaymentSuccessPopUp.this, getResourceId(ActPaymentSuccessPopUp.this, "drawable", "ic_star_outline")));
            }
        }
        submitRating(merchenatId, txnId, rating);
    }

    private void submitRating(int merchenatId, int txnId, int rating) {
        // The request carries the transaction id, merchant id and star count. It is posted with
        // the user's token at the rating URL from app settings, and the response is ignored, so a
        // failed post leaves the stars shown as chosen.
        TransactionRatingRequest ratingRequest = new TransactionRatingRequest();
        ratingRequest.setTransactionId(txnId);
        ratingRequest.setMerchantId(merchenatId);
        ratingRequest.setRating(rating);
        String apiKey = app.getSettings().getRateTransactionUrl();
        String userToken = AccountHelper.getSettingValue(this);
        app.getApiClient(this).post(ratingRequest, apiKey, userToken, new ResponseListener() {
            @Override
            public void onResponse(String s, int i) {

            }
        }, RequestPriority.NORMAL);
    }

    private void setClickListeners(){
        this.backToHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActPaymentSuccessPopUp.this.goHome();
            }
        });

        this.setupBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActPaymentSuccessPopUp.this.setupBill();
            }
        });

        this.saveFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActPaymentSuccessPopUp.this.saveFavourite();
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActPaymentSuccessPopUp.this.downloadReceipt();
            }
        });
    }

    private void initData(){
        // Asks for storage read and write permission with request code 1. Nothing here waits for
        // the answer before a download can be started.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        this.downloadTracker = new DownloadTracker(this);
        this.receiptStore = new ReceiptHelper(this);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The tracker is ended for every completed download broadcast. The receipt store
                // is told only when the id matches this screen's enqueued download. The intent
                // default of -1 keeps a broadcast without an id from matching.
                downloadTracker.end();
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadId) {
                    receiptStore.onDownloadCompleted(txnId);
                }
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The intent is expected to carry extras; the "txnId" read just below would fail if there
        // were none.
        final Bundle extras= this.getIntent().getExtras();
        txnId = extras.getString("txnId");

        if(extras.containsKey("msg")){
            if(!isBlank(extras.getString("msg"))){
                messageText.setText(extras.getString("msg"));
            }
        }

        // Without a transaction id there is no receipt URL to build, so sharing is hidden.
        if(!isBlank(txnId)){
            this.shareButton.setVisibility(View.VISIBLE);
        }
        else{
            this.shareButton.setVisibility(View.GONE);
        }

        if (this.getIntent().getBooleanExtra("isMerchant", false)) {
            this.ratingLayout.setVisibility(View.VISIBLE);
            starViews = new ArrayList<>();
            starViews.add(star1);
            starViews.add(star2);
            starViews.add(star3);
            starViews.add(star4);
            starViews.add(star5);

            int merId = this.getIntent().getIntExtra("merId", 0);
            for (int i = 0; i < 5; i++) {
                final int starIndex = i;
                starViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read again from the intent and parsed as an int on each tap. A
                        // non-numeric or missing "txnId" is ignored and no rating is sent.
                        try {
                            updateRating(getIntent().getIntExtra("merId", 0), Integer.parseInt(getIntent().getStringExtra("txnId")), starIndex + 1);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
        else {
            this.ratingLayout.setVisibility(View.GONE);
        }

        // Setup-bill and save-favourite are hidden only when their flag is exactly "Y". A missing
        // key or any other value shows the button.
        if(extras.containsKey("isBill") && "Y".equals(extras.getString("isBill"))){
            setupBillButton.setVisibility(View.GONE);
        }
        else{
            setupBillButton.setVisibility(View.VISIBLE);
        }


        if(extras.containsKey("isFav") && "Y".equals(extras.getString("isFav"))){
            saveFavButton.setVisibility(View.GONE);
        }
        else{
            saveFavButton.setVisibility(View.VISIBLE);
        }

        if(extras.containsKey("fees")){
            // A fee of 0 or less hides the fee line. A positive fee is shown as the fees label, "
            // : " and "Rs. " followed by the formatted amount. If the key is absent, the line
            // keeps its layout state.
            double feesAmount = this.getIntent().getDoubleExtra("fees", 0);

            if(feesAmount > 0){
                String amount = MoneyFormat.formatAmount(String.valueOf(feesAmount));
                amount = MessageFormat.format("{0} : {1}", this.getString(com.dorbetor.mobile.R.string.fees), String.format("Rs. %s", amount));
                feesText.setText(amount);
            }
            else{
                feesText.setVisibility(View.GONE);
            }
        }

        if(extras.containsKey("amount")){
            String amt = this.getIntent().getStringExtra("amount");

            if(!isBlank(amt)){
                amt = MoneyFormat.formatAmount(amt);
                amt = MessageFormat.format("{0} : {1}", this.getString(com.dorbetor.mobile.R.string.amount), String.format("Rs. %s", amt));
                this.amountText.setText(amt);
            }
        }

        if(extras.containsKey("policy_no")){
            String policyNo = this.getIntent().getStringExtra("policy_no");
            if(!isBlank(policyNo)){
                // A "policy_no_lbl" extra replaces the default label resource. The line is shown
                // only when the policy number is not blank.
                String polText = extras.containsKey("policy_no_lbl") ? extras.getString("policy_no_lbl") : this.getString(com.dorbetor.mobile.R.string.policy_no);
                polText = MessageFormat.format("{0} : {1}", polText, policyNo);
                this.policyNoText.setText(polText);
                this.policyNoText.setVisibility(View.VISIBLE);
            }
            else{
                this.policyNoText.setVisibility(View.GONE);
            }
        }

        if(extras.containsKey("requestCode")) {
            this.callerRequestCode = extras.getInt("requestCode");
        }

        // Only the presence of the "showMerchantName" key matters, not its value. The name comes
        // from the "merchantName" extra.
        if(extras.containsKey("showMerchantName")){
            this.requestSentToText.setVisibility(View.VISIBLE);
            this.merchantNameText.setVisibility(View.VISIBLE);
            this.merchantNameText.setText(this.getIntent().getStringExtra("merchantName"));
        }
        else {
            this.requestSentToText.setVisibility(View.GONE);
            this.merchantNameText.setVisibility(View.GONE);
        }
    }

    private void applyTheme() {
        // Runs after initData, so the stars always start as outlines however the rating section
        // was set up.
        successIcon.setImageResource(getResourceId(this, "drawable", "ico_success_dialog"));
        successText.setTextColor(androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        backToHomeButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        star1.setImageResource(getResourceId(this, "drawable", "ic_star_outline"));
        star2.setImageResource(getResourceId(this, "drawable", "ic_star_outline"));
        star3.setImageResource(getResourceId(this, "drawable", "ic_star_outline"));
        star4.setImageResource(getResourceId(this, "drawable", "ic_star_outline"));
        star5.setImageResource(getResourceId(this, "drawable", "ic_star_outline"));
        shareIcon.setImageResource(getResourceId(this, "drawable", "ic_txn_share"));
    }

    /**
     * The file goes to the app's external files directory, named from the transaction id.
     * ReceiptHelper and DownloadTracker are told the download started before it is enqueued. The
     * stored id is then matched by the receiver registered in initData.
     */
    public void downloadReceipt() {
        String path = "ipay_" + txnId + ".pdf";

        receiptStore.onDownloadStarted(txnId);
        downloadTracker.begin();

        String txnReceiptUrl = app.getSettings().getTransactionReceiptUrl(txnId);
        String userToken = AccountHelper.getSettingValue(this);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(txnReceiptUrl))
                .setTitle("iPay Transaction")
                .setDescription("Transaction Details")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setAllowedOverMetered(true)
                .setDestinationInExternalFilesDir(this.getApplicationContext(), null, path)
                .setMimeType("application/pdf")
                .addRequestHeader("Authorization", "Bearer " + userToken);
        this.downloadId =((DownloadManager)this.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public void goHome(){
        // A missing, zero or negative request code falls back to 1029.
        if(callerRequestCode > 0) {
            this.setResult(this.callerRequestCode);
        }
        else {
            this.setResult(1029);
        }

        this.finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(com.dorbetor.mobile.R.layout.act_payment_success_pop_up);
        this.bindViews();
        this.setClickListeners();
        this.initData();
        this.applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // initData registers the receiver, and failures to unregister are only logged so that
            // destruction continues.
            unregisterReceiver(downloadReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each closing button finishes with its own result code (1033 here, 1030 for setupBill, 1029
     * or the caller's code for goHome), so the caller can tell which one was pressed.
     */
    public void saveFavourite(){
        this.setResult(1033);
        this.finish();
    }

    public void setupBill(){
        this.setResult(1030);
        this.finish();
    }
}
