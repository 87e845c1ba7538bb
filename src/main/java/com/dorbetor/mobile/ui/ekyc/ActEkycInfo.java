/*
 * Shows an info popup whose content comes from the contentType extra: a drawable image, an HTML
 * string in the web view, a terms page loaded by URL, or an image and HTML together. onCreate maps
 * each known key to visibility flags, text and an image, and passes them to configureViews. The
 * close button finishes the activity.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActEkycInfo extends ActCommon {
    private ImageView closeButton;
    private ImageView infoIcon;
    private WebView webView;
    private String contentType;
    private ImageView popupImage;

    /**
     * A resImgId of 0 keeps the layout's image, and a null or blank infoMessage loads no HTML. A
     * URL loads only when the web view is shown and no message is given.
     */
    private void configureViews(boolean showInfo, boolean showWebView, boolean showImages, String infoMessage, int resImgId) {
        infoIcon.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        webView.setVisibility(showWebView ? View.VISIBLE : View.GONE);
        popupImage.setVisibility(showImages ? View.VISIBLE : View.GONE);

        if (resImgId != 0) {
            popupImage.setImageResource(resImgId);
        }

        if (infoMessage != null && !infoMessage.trim().isEmpty()) {
            webView.loadData(infoMessage, "text/html; charset=utf-8", "UTF-8");
        }

        // Example: "dba_tnc" passes true and null, so it reaches this switch and loads the bundled
        // asset page; "pep_definition" passes text, so it skips the switch. Keys not listed here
        // load nothing.
        if (showWebView && infoMessage == null) {
            switch (contentType) {
                case "dba_tnc":
                    webView.loadUrl("file:///android_asset/lofin_dba_tnc.html");
                    break;

                case "fd_tnc_general":
                    webView.loadUrl(app.getSettings().getFdTncGeneralUrl());
                    break;

                case "fd_tnc_mudharabah":
                    webView.loadUrl(app.getSettings().getFdTncMudharabahUrl());
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_ekyc_info);

        closeButton = (ImageView) findViewById(R.id.ivClose);
        infoIcon = (ImageView) findViewById(R.id.ivInfoIcon);
        webView = (WebView) findViewById(R.id.wvDetails);
        popupImage = (ImageView) findViewById(R.id.ivPopupImage);
        contentType = getIntent().getStringExtra("contentType");

        // Gives pages that declare no charset a UTF-8 default.
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A null or unknown contentType skips configureViews, so the views stay as the layout
        // defines them.
        if (contentType != null) {
            switch (contentType) {
                case "address_proof":
                    configureViews(false, true, true, getString(R.string.address_proof_info), R.drawable.img_address_proof);
                    break;

                case "nic_front":
                    configureViews(false, false, true, null, R.drawable.nic_front);
                    break;

                case "nic_back":
                    configureViews(false, false, true, null, R.drawable.nic_back);
                    break;

                case "dba_tnc":
                case "fd_tnc_general":
                case "fd_tnc_mudharabah":
                    configureViews(false, true, false, null, 0);
                    break;

                case "pep_definition":
                    configureViews(true, true, false, getString(R.string.pep_info), 0);
                    break;

                case "benf_owner":
                    configureViews(true, true, false, getString(R.string.benf_owenwer_name_info), 0);
                    break;

                case "acc_associate_sms_disabled":
                    configureViews(true, true, false, getString(R.string.no_sms_lolc_acc), 0);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
