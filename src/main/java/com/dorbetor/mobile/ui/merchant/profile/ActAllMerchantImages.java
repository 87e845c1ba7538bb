/*
 * Shows the merchant photos passed in the launching intent under "photos" in a grid, and opens
 * ActViewMerchantImage when one is tapped. Each tap forwards the tapped image, its position, the
 * photo count, the whole list, and the merchant name, logo and id copied from this activity's own
 * intent. The left action-bar icon leads to onBackPressed, which also finishes the activity.
 */
package com.dorbetor.mobile.ui.merchant.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import app.merchant.profile.MerchantImageAdapter;
import app.merchant.profile.OnImageClickListener;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.profile.MerchantImage;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;

public class ActAllMerchantImages extends ActCommon {
    /**
     * Only the left action-bar icon is handled; clicks on any other view are ignored.
     */
    public void actionBarClick(View clickedView) {
        if (clickedView.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all_merchant_images);
        setupActionBar(getString(R.string.title_photos), R.drawable.back, true, 0, false);

        GridView gvPhotos = (GridView) findViewById(R.id.gvPhotos);
        // The same list is passed to the adapter and, unchanged, to every viewer intent opened
        // from it.
        ArrayList<MerchantImage> photos = getIntent().getParcelableArrayListExtra("photos");
        gvPhotos.setAdapter(new MerchantImageAdapter(this, photos, new OnImageClickListener() {
            @Override
            public void onImageClick(MerchantImage merchantImage, int position) {
                Intent photoIntent = new Intent(ActAllMerchantImages.this, ActViewMerchantImage.class);
                photoIntent.putExtra("merchantImage", merchantImage);
                photoIntent.putExtra("merchantName", getIntent().getStringExtra("merchantName"));
                photoIntent.putExtra("merchantLogo", getIntent().getStringExtra("merchantLogo"));
                // The count and the 1-based position go together, e.g. tapping the third of 8
                // photos sends count 8 and position 3.
                photoIntent.putExtra("merchantImageCount", photos.size());
                photoIntent.putExtra("merchantImagePosition", position + 1); // zero based index, hence plus 1
                // Falls back to -1 when the launching intent has no merchantId.
                photoIntent.putExtra("merchantId", getIntent().getIntExtra("merchantId", -1));
                photoIntent.putParcelableArrayListExtra("photos", photos);
                startActivity(photoIntent);
            }
        }));

    }
}
