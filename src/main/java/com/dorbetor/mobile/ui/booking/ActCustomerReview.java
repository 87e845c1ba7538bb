/*
 * Collects a 1–5 star rating for a merchant and another for its service, then submits both for one
 * booking. onCreate inflates the layout, binds views and listeners, and fills ratingRequest from
 * intent extras. Each star tap stores its rating in ratingRequest and repaints its row. Submit
 * checks that both values lie in 1–5 before posting them with the access token and setting id. A
 * successful reply opens a dialog under request code 1083; when that returns RESULT_OK,
 * onActivityResult finishes with result 1029, the same code Skip returns directly.
 */
package com.dorbetor.mobile.ui.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.RateResponse;
import com.dorbetor.mobile.models.booking.RatingRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.ui.alert.MessageType;

import app.network.ResponseListener;

import account.AccountHelper;

public class ActCustomerReview extends ActCommon {

    /**
     * Created in onCreate after the listeners are bound; star taps can only arrive after onCreate
     * returns, so the listeners always find it set.
     */
    private RatingRequest ratingRequest;

    private ImageView merchantStar1;
    private ImageView merchantStar2;
    private ImageView merchantStar3;
    private ImageView merchantStar4;
    private ImageView merchantStar5;

    private ImageView serviceStar1;
    private ImageView serviceStar2;
    private ImageView serviceStar3;
    private ImageView serviceStar4;
    private ImageView serviceStar5;

    private TextView skipView;
    private TextView submitView;

    private TextView merchantTitleView;
    private TextView serviceTitleView;
    String merchantName, serviceName;

    /**
     * Stores the value first, then paints the first value stars solid and the rest outlined. For
     * example, 3 fills indices 0–2 and outlines 3–4; 0 outlines all five stars and anything above
     * 5 fills all of them.
     */
    private void setMerchantRating(int value) {
        ratingRequest.setMerchantRatingValue(value);
        ImageView[] stars = { merchantStar1, merchantStar2, merchantStar3, merchantStar4, merchantStar5};
        int length = stars.length;
        for(int i=0; i<length; i++) {
            if(i < value)
                stars[i].setBackground(getDrawable(R.drawable.ic_star_solid_blue));
            else
                stars[i].setBackground(getDrawable(R.drawable.ic_star_outline_blue));
        }
    }

    /**
     * Same storing and painting as setMerchantRating, applied to the service row and the service
     * rating field.
     */
    private void setServiceRating(int value) {
        ratingRequest.setServiceRatingValue(value);
        ImageView[] stars = { serviceStar1, serviceStar2, serviceStar3, serviceStar4, serviceStar5};
        int length = stars.length;
        for(int i=0; i<length; i++) {
            if(i < value)
                stars[i].setBackground(getDrawable(R.drawable.ic_star_solid_blue));
            else
                stars[i].setBackground(getDrawable(R.drawable.ic_star_outline_blue));
        }
    }

    /**
     * Each star passes its fixed position as the rating value. This must run after bindViews, or
     * the star fields are still null.
     */
    private void bindStarListeners() {
        merchantStar1.setOnClickListener(view -> onMerchantStar1Clicked(view));
        merchantStar2.setOnClickListener(view -> onMerchantStar2Clicked(view));
        merchantStar3.setOnClickListener(view -> onMerchantStar3Clicked(view));
        merchantStar4.setOnClickListener(view -> onMerchantStar4Clicked(view));
        merchantStar5.setOnClickListener(view -> onMerchantStar5Clicked(view));

        serviceStar1.setOnClickListener(view -> onServiceStar1Clicked(view));
        serviceStar2.setOnClickListener(view -> onServiceStar2Clicked(view));
        serviceStar3.setOnClickListener(view -> onServiceStar3Clicked(view));
        serviceStar4.setOnClickListener(view -> onServiceStar4Clicked(view));
        serviceStar5.setOnClickListener(view -> onServiceStar5Clicked(view));
        submitView.setOnClickListener(view -> onSubmitClicked(view));

        skipView.setOnClickListener(view -> onSkipClicked(view));
    }

    private void submitReview() {
        // The token and setting id are read when Submit is pressed, so they reflect the current
        // settings.
        String token = app.getSettings().getAccessToken();
        final String settingId = AccountHelper.getSettingValue(this);

        // show Progressbar
        showProgress(true);

        // call APIs
        app.getApiClient(this).submitRating(ratingRequest, token, settingId, new ResponseListener() {
            @Override
            public void onResponse(String jsonResponse, int statusCode) {
                // The progress indicator is hidden before any branch, so it also closes on errors.
                ActCustomerReview.this.showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    // The body is a wrapper: its response code decides success, and the inner
                    // responseObject is turned back into JSON text with toString and parsed again
                    // as either RateResponse or IpayError.
                    IpayResponseObject responseObject = gson.fromJson(jsonResponse, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        RateResponse rateResponse = gson.fromJson(responseObject
                                .getResponseObject().toString(), RateResponse.class);
                        // Request code 1083 is the value onActivityResult checks before finishing
                        // with success.
                        showInfoDialog(getString(R.string.success),
                                rateResponse.getMessage(),MessageType.SUCCESS, 1083,getString(R.string.err_continue));
                    }
                    else {
                        IpayError err = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Falls back to the generic server error text when the error body carries
                        // no message.
                        if(err.getErrorMessage()!=null)
                            showMessage(getString(R.string.error),err.getErrorMessage(), MessageType.ERROR,getString(R.string.close));
                        else
                            showMessage(getString(R.string.error),getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    // Any status other than 200 gets the generic error, and the body is not read.
                    showMessage(getString(R.string.error),getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    private void skipReview() {
        finishWithSuccess();
    }

    /**
     * The merchant rating is checked first, so at most one message shows. For example, merchant 4
     * and service 0 passes the first test, fails the second and shows please_rate_service followed
     * by the quoted serviceName.
     */
    private boolean validateRatings() {
        boolean valid = false;
        if (ratingRequest.getMerchantRatingValue() < 1 || ratingRequest.getMerchantRatingValue() > 5) {
            showMessage(getString(R.string.error),getString(R.string.please_rate_merchant)+"\""+merchantName+"\"", MessageType.ERROR,getString(R.string.close));
        }
        else if (ratingRequest.getServiceRatingValue() < 1 || ratingRequest.getServiceRatingValue() > 5) {
            showMessage(getString(R.string.error),getString(R.string.please_rate_service)+"\""+serviceName+"\"", MessageType.ERROR,getString(R.string.close));
        }
        else {
            valid = true;
        }
        return valid;
    }

    /**
     * Merchant stars use ids icoStar1 to icoStar5; the service row uses the same ids with an s
     * suffix.
     */
    private void bindViews() {
        merchantTitleView = (TextView) findViewById(R.id.tvMerchantTitle);
        serviceTitleView = (TextView) findViewById(R.id.tvServiceTitle);
        merchantStar1 = (ImageView) findViewById(R.id.icoStar1);
        merchantStar2 = (ImageView) findViewById(R.id.icoStar2);
        merchantStar3 = (ImageView) findViewById(R.id.icoStar3);
        merchantStar4 = (ImageView) findViewById(R.id.icoStar4);
        merchantStar5 = (ImageView) findViewById(R.id.icoStar5);
        serviceStar1 = (ImageView) findViewById(R.id.icoStar1s);
        serviceStar2 = (ImageView) findViewById(R.id.icoStar2s);
        serviceStar3 = (ImageView) findViewById(R.id.icoStar3s);
        serviceStar4 = (ImageView) findViewById(R.id.icoStar4s);
        serviceStar5 = (ImageView) findViewById(R.id.icoStar5s);
        skipView = (TextView) findViewById(R.id.tvSkip);
        submitView = (TextView) findViewById(R.id.btnSubmit);
    }

    private void onSkipClicked(View view) {
        skipReview();
    }

    private void onMerchantStar1Clicked(View view) {
        setMerchantRating(1);
    }

    private void onMerchantStar2Clicked(View view) {
        setMerchantRating(2);
    }

    private void onMerchantStar3Clicked(View view) {
        setMerchantRating(3);
    }

    private void onMerchantStar4Clicked(View view) {
        setMerchantRating(4);
    }

    private void onMerchantStar5Clicked(View view) {
        setMerchantRating(5);
    }

    private void onServiceStar1Clicked(View view) {
        setServiceRating(1);
    }

    private void onServiceStar2Clicked(View view) {
        setServiceRating(2);
    }

    private void onServiceStar3Clicked(View view) {
        setServiceRating(3);
    }

    private void onServiceStar4Clicked(View view) {
        setServiceRating(4);
    }

    private void onServiceStar5Clicked(View view) {
        setServiceRating(5);
    }

    private void onSubmitClicked(View view) {
        if (validateRatings()) {
            submitReview();
        }
    }

    /**
     * 1029 is the result the caller receives both after Skip and after the success dialog returns
     * OK.
     */
    public void finishWithSuccess() {
        setResult(1029);
        finish();
    }

    /**
     * Only the left action-bar icon is handled. It finishes without setResult, so the caller gets
     * the default RESULT_CANCELED. The method returns true for every view.
     */
    public boolean actionBarClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft:
                finish();
                break;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both the request code and RESULT_OK must match; any other result leaves the screen open.
        if (requestCode == 1083 && resultCode == Activity.RESULT_OK) {
            finishWithSuccess();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer_review);
        setupActionBar(getString(R.string.customer_review),R.drawable.back,true, 0, false);
        bindViews();
        bindStarListeners();
        ratingRequest = new RatingRequest();
        // The ids arrive as string extras: a missing or non-numeric value makes Integer.parseInt
        // throw and stops onCreate. Note that the merchantServiceId extra fills the service id.
        ratingRequest.setMerchantId(Integer.parseInt(getIntent().getStringExtra("merchantId")));
        ratingRequest.setMerchantBranchId(Integer.parseInt(getIntent().getStringExtra("merchantBranchId")));
        ratingRequest.setServiceId(Integer.parseInt(getIntent().getStringExtra("merchantServiceId")));
        ratingRequest.setBookingRefNumber(getIntent().getStringExtra("bookingRefNumber"));
        merchantName=getIntent().getStringExtra("merchantName");
        serviceName=getIntent().getStringExtra("merchantServiceName");
        merchantTitleView.setText(merchantName);
        serviceTitleView.setText(serviceName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button drawable is looked up by name through getResourceId on every resume.
        submitView.setBackground(ContextCompat.getDrawable(ActCustomerReview.this, getResourceId(ActCustomerReview.this, "drawable", "bg_btn_solid_10dp")));
    }
}
