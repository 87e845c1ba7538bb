/*
 * Shows one ad picked by id. It asks the server for the full ads list, finds the entry whose id
 * equals the "adNo" extra and fills the screen from it. The matched ad is kept in a field so the
 * location icon can open it on the map; until a match arrives, taps on the icon do nothing.
 */
package com.dorbetor.mobile.ui.iad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ids.AdResponse;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.google.gson.Gson;

import org.json.JSONArray;

import account.AccountHelper;
import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.ads.AdMapActivity;

/**
 * One ad, chosen in the ad list by its id ("adNo"): its title, text, date and first image. The
 * ad is looked up in the ads list the server returns; the location icon opens it on the map.
 */
public class ActViewiAd extends ActCommon {

    AdResponse ad;

    /**
     * Returns true for any view; only the left action-bar icon goes back.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft)
            onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_iad);
        setupActionBar(getString(R.string.deals), R.drawable.back, true, 0, false);
        // This is -1 when the extra is missing; each id in the server list is compared with it.
        final int adNo = getIntent().getIntExtra("adNo", -1);
        findViewById(R.id.ivAdLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad != null) {
                    startActivity(new Intent(ActViewiAd.this, AdMapActivity.class).putExtra("ad", ad));
                }
            }
        });
        showProgress(true);
        app.getApiClient(this).get(null, app.getSettings().getAdsUrl(), AccountHelper.getSettingValue(this), new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // Progress is hidden before the status check so a failed call does not leave the
                // spinner showing; on a non-200 status the screen stays empty.
                showProgress(false);
                if (statusCode != 200) {
                    return;
                }
                Gson gson = new Gson();
                try {
                    // The reply wraps the list in its response object. It is turned back into text
                    // and parsed as a JSON array so each element can be mapped to an AdResponse in
                    // turn.
                    JSONArray ads = new JSONArray(gson.fromJson(response, IpayResponseArray.class).getResponseObject().toString());
                    for (int i = 0; i < ads.length(); i++) {
                        AdResponse candidate = gson.fromJson(ads.getJSONObject(i).toString(), AdResponse.class);
                        // Every entry is checked. If two share the id, the later one is shown last
                        // and becomes the stored ad.
                        if (candidate.getId() == adNo) {
                            showAd(candidate);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing response object, is only logged and
                    // leaves the screen blank.
                    e.printStackTrace();
                }
            }
        });
    }

    void showAd(AdResponse ad) {
        this.ad = ad;
        ((TextView) findViewById(R.id.advTitle)).setText(ad.getAdvertisementTitle());
        ((TextView) findViewById(R.id.advDesc)).setText(ad.getNotificationText());
        // A date that does not match the server pattern is only logged; title and text are already
        // set, and the date view keeps its layout text.
        try {
            ((TextView) findViewById(R.id.advCreateDate)).setText(DateUtils.reformatDate(ad.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first image is loaded, and only when the list exists, is non-empty and that
        // image's address is non-null.
        if (ad.getImages() != null && !ad.getImages().isEmpty() && ad.getImages().get(0).getImage() != null) {
            Glide.with(this).load(ad.getImages().get(0).getImage()).into((ImageView) findViewById(R.id.advImage));
        }
    }
}
