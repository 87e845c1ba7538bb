/*
 * Fetches and draws a merchant's or a product's ratings. onCreate reads the rating type, merchant
 * id and optional product id from the intent, binds views, then calls loadRatings. loadRatings
 * makes a GET request; on success the response callback parses the payload and hands it to
 * showAverageStars and showRatingDetails. Those two methods size pairs of filled and remaining
 * LinearLayouts through setBarWeights, so each bar splits a total weight of 5. onResume colours
 * the star images and filled bars using views that bindViews has already cached.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.MerchantRatingResponse;
import com.dorbetor.mobile.models.market.phase2.ProductRatingResponse;
import com.dorbetor.mobile.models.market.phase2.RatingResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

public class ActViewRating extends ActCommon {

    /**
     * Only "merchant" and "product" are recognised, both when building the URL and when parsing
     * the response.
     */
    private String ratingType;// product or merchant
    private int merchantId;
    /**
     * Stays 0 when the intent has no "product_id"; only the product rating URL uses it.
     */
    private int productId;

    private TextView ratingTitle;

    /**
     * Star images at the left of each distribution row; onResume gives them drawables looked up by
     * name.
     */
    private ImageView star1Image;
    private ImageView star2Image;
    private ImageView star3Image;
    private ImageView star4Image;
    private ImageView star5Image;

    /**
     * Filled segments of the per-star distribution bars; showRatingDetails resizes these same
     * views and onResume paints them in the "theme" colour.
     */
    private LinearLayout rateLayout1;
    private LinearLayout rateLayout2;
    private LinearLayout rateLayout3;
    private LinearLayout rateLayout4;
    private LinearLayout rateLayout5;

    /**
     * Filled segments of the five average-rating stars, bound to the same ids that
     * showAverageStars looks up again.
     */
    private LinearLayout avgRatingLayout1;
    private LinearLayout avgRatingLayout2;
    private LinearLayout avgRatingLayout3;
    private LinearLayout avgRatingLayout4;
    private LinearLayout avgRatingLayout5;


    /**
     * Chooses the endpoint from ratingType; a product rating needs both merchantId and productId,
     * while a merchant rating needs only merchantId.
     */
    private void loadRatings() {
        String fetchRatingUrl = null;

        if (ratingType.equals("merchant")) {
            fetchRatingUrl = app.getSettings().getMerchantRatingUrl(merchantId);
        } else if (ratingType.equals("product")) {
            fetchRatingUrl = app.getSettings().getProductRatingUrl(merchantId, productId);
        }

        String token = AccountHelper.getSettingValue(ActViewRating.this);
        // The callback hides the progress indicator before any parsing, so it is cleared on both
        // success and error.
        showProgress(true);
        app.getApiClient(this).get(null, fetchRatingUrl, token, new ResponseListener() {
            @Override
            public void onResponse(String responseString, int responseCode) {
                showProgress(false);
                Gson gson = new Gson();
                // The whole body is parsed as the envelope regardless of status; each branch
                // re-serialises getResponseObject() with toString and parses that into the
                // specific type.
                IpayResponseObject ipayResponseObject = gson.fromJson(responseString, IpayResponseObject.class);

                // Only HTTP 200 counts as success; any other code is read as an IpayError payload.
                if (responseCode == 200) {

                    if (ratingType.equals("merchant")) {
                        MerchantRatingResponse merchantRatingResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(),
                                MerchantRatingResponse.class);
                        ratingTitle.setText(merchantRatingResponse.getMerchantName());

                        // Both display methods take the common RatingResponse type, so the
                        // merchant and product branches differ only in parsing and title.
                        showAverageStars(merchantRatingResponse);
                        showRatingDetails(merchantRatingResponse);

                    } else if (ratingType.equals("product")) {
                        ProductRatingResponse productRatingResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(),
                                ProductRatingResponse.class);
                        ratingTitle.setText(productRatingResponse.getProductName());

                        showAverageStars(productRatingResponse);
                        showRatingDetails(productRatingResponse);
                    }

                } else {
                    IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);

                    // The 504 test uses the errorCode inside the body, not the HTTP code. Calling
                    // equalsIgnoreCase on the constant gives false for a null code instead of
                    // throwing.
                    if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else {
                        // The server's own message is preferred; the generic server error string
                        // is the fallback.
                        if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    /**
     * Must run before onResume, which dereferences every field set here, and before loadRatings,
     * whose callback writes to ratingTitle.
     */
    private void bindViews() {
        ratingTitle = findViewById(R.id.tvRatingTitle);

        star1Image = findViewById(R.id.iv1Star);
        star2Image = findViewById(R.id.iv2Star);
        star3Image = findViewById(R.id.iv3Star);
        star4Image = findViewById(R.id.iv4Star);
        star5Image = findViewById(R.id.iv5Star);

        rateLayout1 = findViewById(R.id.lytRate1);
        rateLayout2 = findViewById(R.id.lytRate2);
        rateLayout3 = findViewById(R.id.lytRate3);
        rateLayout4 = findViewById(R.id.lytRate4);
        rateLayout5 = findViewById(R.id.lytRate5);

        avgRatingLayout1 = findViewById(R.id.lytRate5_1);
        avgRatingLayout2 = findViewById(R.id.lytRate5_2);
        avgRatingLayout3 = findViewById(R.id.lytRate5_3);
        avgRatingLayout4 = findViewById(R.id.lytRate5_4);
        avgRatingLayout5 = findViewById(R.id.lytRate5_5);

    }

    /**
     * Width 0 with a weight makes the parent LinearLayout divide its space by weight. The filled
     * part gets weight and the remaining part gets 5 minus weight, so callers pass values from 0
     * to 5. For example, 1.25 leaves 3.75 as the remainder.
     */
    private void setBarWeights(LinearLayout appliedStarLayout, LinearLayout remainingLayout, double weight){
        LinearLayout.LayoutParams appliedLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, (float) weight);
        appliedStarLayout.setLayoutParams(appliedLayoutParams);

        /**
         * Suppose max weight is 5
         *          applied weight is 3.5
         *          here applied layout takes 3.5/5 of the bar
         *          so remaining layout takes 5 - 3.5 = 1.5/5 of the bar
         * */
        LinearLayout.LayoutParams remainingLayoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, (float) (5 - weight));
        remainingLayout.setLayoutParams(remainingLayoutParams);
    }

    /// show average rating as filled star layouts
    private void showAverageStars(RatingResponse ratings) {
        // Parallel lists: index i holds the filled and remaining halves of star i+1.
        ArrayList<LinearLayout> avgRatingList = new ArrayList<>();
        ArrayList<LinearLayout> avgRemainingList = new ArrayList<>();
        LinearLayout appliedStarLayout;
        LinearLayout remainingLayout;

        appliedStarLayout = findViewById(R.id.lytRate5_1);
        remainingLayout = findViewById(R.id.lytRateOff5_1);
        avgRatingList.add(appliedStarLayout);
        avgRemainingList.add(remainingLayout);

        appliedStarLayout = findViewById(R.id.lytRate5_2);
        remainingLayout = findViewById(R.id.lytRateOff5_2);
        avgRatingList.add(appliedStarLayout);
        avgRemainingList.add(remainingLayout);

        appliedStarLayout = findViewById(R.id.lytRate5_3);
        remainingLayout = findViewById(R.id.lytRateOff5_3);
        avgRatingList.add(appliedStarLayout);
        avgRemainingList.add(remainingLayout);

        appliedStarLayout = findViewById(R.id.lytRate5_4);
        remainingLayout = findViewById(R.id.lytRateOff5_4);
        avgRatingList.add(appliedStarLayout);
        avgRemainingList.add(remainingLayout);

        appliedStarLayout = findViewById(R.id.lytRate5_5);
        remainingLayout = findViewById(R.id.lytRateOff5_5);
        avgRatingList.add(appliedStarLayout);
        avgRemainingList.add(remainingLayout);

        Double avgRating = Double.parseDouble(ratings.getAvgRating()); // 2.2
        // Each whole unit above 1 fills a star and is subtracted; the first star whose remainder
        // is 1 or less gets remainder × 5 and the loop stops. For 4.0, stars 1–3 are filled, then
        // 1.0 at i=3 gives weight 5 and the loop breaks. Star 5 keeps its layout's original
        // params. For 0.4, star 1 gets weight 2.
        for (int i = 0; i < 5; i++) {
            if (!(avgRating > 1)) {
                setBarWeights(avgRatingList.get(i), avgRemainingList.get(i), avgRating * 5);
                break;
            }
            // if rating = 2.2
            // first two stars are filled, the third is filled to 0.2
            setBarWeights(avgRatingList.get(i), avgRemainingList.get(i), 5); //means full star will be filled
            avgRating = avgRating - 1;
        }
    }

    /**
     * Fills the average text, the total count, and one proportional bar and count per star level.
     * ratings.getRatings() must hold at least five entries, ordered from 5 stars down to 1.
     */
    private void showRatingDetails(RatingResponse ratings) {
        // Index 0 is the 1-star bar, matching the ascending R.id.lytRate1..5 order below.
        ArrayList<LinearLayout> appliedStarLayoutList = new ArrayList<>();
        ArrayList<LinearLayout> remainingStarLayoutList = new ArrayList<>();
        ArrayList<TextView> ratingCountList = new ArrayList<>();

        TextView tvAverageRating = findViewById(R.id.tvRate);
        TextView tvRateCount = findViewById(R.id.tvRateCount);
        LinearLayout appliedStarLayout;
        LinearLayout remainingLayout;

        appliedStarLayout = findViewById(R.id.lytRate1);
        remainingLayout = findViewById(R.id.lytRateOff1);
        appliedStarLayoutList.add(appliedStarLayout);
        remainingStarLayoutList.add(remainingLayout);

        appliedStarLayout = findViewById(R.id.lytRate2);
        remainingLayout = findViewById(R.id.lytRateOff2);
        appliedStarLayoutList.add(appliedStarLayout);
        remainingStarLayoutList.add(remainingLayout);

        appliedStarLayout = findViewById(R.id.lytRate3);
        remainingLayout = findViewById(R.id.lytRateOff3);
        appliedStarLayoutList.add(appliedStarLayout);
        remainingStarLayoutList.add(remainingLayout);

        appliedStarLayout = findViewById(R.id.lytRate4);
        remainingLayout = findViewById(R.id.lytRateOff4);
        appliedStarLayoutList.add(appliedStarLayout);
        remainingStarLayoutList.add(remainingLayout);

        appliedStarLayout = findViewById(R.id.lytRate5);
        remainingLayout = findViewById(R.id.lytRateOff5);
        appliedStarLayoutList.add(appliedStarLayout);
        remainingStarLayoutList.add(remainingLayout);

        // Unlike the bar lists, this list runs from 5 stars down to 1, the same order as the
        // server's ratings.
        ratingCountList.add((TextView) findViewById(R.id.tvCount5));
        ratingCountList.add((TextView) findViewById(R.id.tvCount4));
        ratingCountList.add((TextView) findViewById(R.id.tvCount3));
        ratingCountList.add((TextView) findViewById(R.id.tvCount2));
        ratingCountList.add((TextView) findViewById(R.id.tvCount1));

        // The average is shown exactly as the server's string, without rounding.
        tvAverageRating.setText(ratings.getAvgRating());
        tvRateCount.setText(ratings.getTotalVotes() + " " + getString(R.string.ratings));

        Double totalVote = Double.parseDouble(ratings.getTotalVotes());
        // here 4, 3, 2, 1, 0
        // as we have star list from left to right
        // means 1 star to 5 star
        // but we have the votes from 5 star to 1 star
        // 5 to 1
        for (int i = 0; i < 5; i++) {
            Double vote = Double.parseDouble(ratings.getRatings().get(i).getVotes());
            // Index 4-i maps the descending server order onto the ascending bar lists: at i=0 the
            // 5-star votes go to lytRate5. The bar's weight is its share times 5; for example, 10
            // of 40 votes gives 1.25. A zero total gives every bar weight 0 instead of dividing by
            // zero.
            setBarWeights(appliedStarLayoutList.get(4-i), remainingStarLayoutList.get(4-i), totalVote > 0 ? (vote/totalVote) * 5 : 0);
            // The count list is already descending, so it uses i directly and shows the raw vote
            // string.
            ratingCountList.get(i).setText(ratings.getRatings().get(i).getVotes()); // 1 star rating at last of list
        }
    }



    /**
     * Only the left action-bar icon triggers back navigation; the click is reported as handled
     * whatever the view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_view_rating);


        AppToolBar mToolBar = findViewById(R.id.app_tool_bar);
        // The toolbar is optional in the layout; without it, the title and back button are simply
        // not set.
        if (mToolBar != null) {
            mToolBar.setTitle(getString(R.string.customer_review));
            // The Kotlin Function1 callback is implemented from Java, and the toolbar's back
            // button behaves like the system back press.
            mToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // The rating type and merchant id always come from the intent, with merchantId defaulting
        // to 0.
        ratingType = getIntent().getStringExtra("rating_type");
        merchantId = getIntent().getIntExtra("merchant_id", 0);

        if (getIntent().hasExtra("product_id")) {
            productId = getIntent().getIntExtra("product_id", 0);
        }

        // Views are bound before the request starts, so the response callback can write to them.
        bindViews();
        loadRatings();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Drawables and colours are resolved by name through getResourceId and reapplied on every
        // resume.
        star1Image.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable", "ic_1star")));
        star2Image.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable", "ic_2star")));
        star3Image.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable", "ic_3star")));
        star4Image.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable", "ic_4star")));
        star5Image.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable", "ic_5star")));

        // All ten filled bar segments share the resource colour named "theme", and the remaining
        // segments are left as they are.
        rateLayout1.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        rateLayout2.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        rateLayout3.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        rateLayout4.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        rateLayout5.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));

        avgRatingLayout1.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        avgRatingLayout2.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        avgRatingLayout3.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        avgRatingLayout4.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));
        avgRatingLayout5.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color", "theme")));

    }
}
