/*
 * Shows merchant photos one at a time from a list passed in the intent, together with the merchant
 * logo, the name and an "n/m" position label. currentIndex (zero-based) and merchantImage track
 * the photo on screen. The left and right arrows move the index, load the new image with Glide,
 * update the label and hide the arrow at either end of the list. The popup menu's report item
 * opens ActReportMerchantImage for the photo on screen. onCreate binds the views, then reads the
 * intent data, then sets up the listeners.
 */
package com.dorbetor.mobile.ui.merchant.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.profile.MerchantImage;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;
import java.util.Locale;

public class ActViewMerchantImage extends ActCommon {
    private ImageView logoView;
    private ImageView imageView;
    private ImageView menuView;
    private ImageView swipeLeftView;
    private ImageView swipeRightView;
    private TextView merchantNameView;
    private TextView positionView;

    private ArrayList<MerchantImage> photos;
    private MerchantImage merchantImage;
    /**
     * currentIndex indexes photos from 0, while the intent's position and the label count from 1.
     */
    private int currentIndex, merchantId;

    private void bindViews() {
        logoView = (ImageView) findViewById(R.id.ivMerchantLogo);
        merchantNameView = (TextView) findViewById(R.id.tvMerchantName);
        imageView = (ImageView) findViewById(R.id.ivImage);
        positionView = (TextView) findViewById(R.id.tvPosition);
        menuView = (ImageView) findViewById(R.id.ivMenu);
        swipeLeftView = (ImageView) findViewById(R.id.ivSwipeLeft);
        swipeRightView = (ImageView) findViewById(R.id.ivSwipeRight);
    }

    private void setupListeners() {
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap of the menu icon.
                PopupMenu popup = new PopupMenu(ActViewMerchantImage.this, menuView);
                popup.getMenuInflater().inflate(R.menu.merchant_image_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the report item starts an action, but every item click returns
                        // true, marking it as handled.
                        if (item.getItemId() == R.id.report_photo) {
                            Intent intent = new Intent(ActViewMerchantImage.this, ActReportMerchantImage.class);
                            // The report targets merchantImage, which follows the photo on screen.
                            intent.putExtra("imageId", merchantImage.getId());
                            intent.putExtra("merchantId", merchantId);
                            ActViewMerchantImage.this.startActivity(intent);
                        }

                        return true;
                    }
                });

                popup.show();
            }
        });

        swipeLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a step back before the first photo.
                if (currentIndex > 0) {
                    currentIndex--;
                    merchantImage = photos.get(currentIndex);

                    Glide.with(ActViewMerchantImage.this).load(photos.get(currentIndex).getImagePath()).into(imageView);

                    // The label counts from 1: index 2 of 5 photos shows "3/5".
                    positionView.setText(String.format(Locale.ENGLISH, "%d/%d", currentIndex + 1, photos.size()));

                    // Reaching the first photo hides the left arrow; stepping back from the end
                    // brings the right arrow back.
                    if (currentIndex == 0) swipeLeftView.setVisibility(View.GONE);
                    if (currentIndex < photos.size() - 1) swipeRightView.setVisibility(View.VISIBLE);
                }
            }
        });

        swipeRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a step forward after the last photo.
                if (currentIndex < photos.size() - 1) {
                    currentIndex++;
                    merchantImage = photos.get(currentIndex);

                    Glide.with(ActViewMerchantImage.this).load(photos.get(currentIndex).getImagePath()).into(imageView);

                    positionView.setText(String.format(Locale.ENGLISH, "%d/%d", currentIndex + 1, photos.size()));

                    // Leaving the first photo brings the left arrow back; reaching the last one
                    // hides the right arrow.
                    if (currentIndex > 0) swipeLeftView.setVisibility(View.VISIBLE);
                    if (currentIndex == photos.size() - 1) swipeRightView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadIntentData() {
        String merchantLogo = getIntent().getStringExtra("merchantLogo");
        // The first photo shown comes from its own extra, not from the photos list; the swipe
        // handlers later take it from photos.
        merchantImage = getIntent().getParcelableExtra("merchantImage");
        merchantId = getIntent().getIntExtra("merchantId", -1);
        String merchantName = getIntent().getStringExtra("merchantName");
        int merchantImagePosition = getIntent().getIntExtra("merchantImagePosition", 0);
        int merchantImageCount = getIntent().getIntExtra("merchantImageCount", 0);
        photos = getIntent().getParcelableArrayListExtra("photos");
        // The intent position counts from 1, so position 3 gives index 2.
        currentIndex = merchantImagePosition - 1;

        Glide.with(this).load(merchantLogo).into(logoView);
        Glide.with(this).load(merchantImage.getImagePath()).into(imageView);
        merchantNameView.setText(merchantName);
        // At the start the label uses the count from the intent, while the swipe handlers use
        // photos.size().
        positionView.setText(String.format(Locale.ENGLISH, "%d/%d", merchantImagePosition, merchantImageCount));

        // With several photos both arrows are shown first and then the one at an end is hidden:
        // position 1 hides the left arrow, and a position equal to the count hides the right one.
        if (merchantImageCount > 1) {
            swipeLeftView.setVisibility(View.VISIBLE);
            swipeRightView.setVisibility(View.VISIBLE);

            if (merchantImagePosition == 1) swipeLeftView.setVisibility(View.GONE);
            else if (merchantImagePosition == merchantImageCount) swipeRightView.setVisibility(View.GONE);
        } else {
            // A single photo, or a count of 0, leaves no arrows.
            swipeLeftView.setVisibility(View.GONE);
            swipeRightView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the left action-bar icon is handled, and it acts as back.
     */
    public void actionBarClick(View view) {
        switch (view.getId()) {
            case R.id.ivActionBarLeft:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after the default back handling makes sure this screen is closed.
        finish();
    }

    // Override >>>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the views are bound, the views before loadIntentData fills
        // them, and the swipe handlers rely on photos and currentIndex that loadIntentData sets.
        setContentView(R.layout.act_view_merchant_image);
        setupActionBar(getString(R.string.title_photos), R.drawable.back, true, 0, false);

        // UI
        bindViews();

        // data >>>
        loadIntentData();

        // listeners >>>
        setupListeners();
    }
}
