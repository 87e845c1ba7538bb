/*
 * Shows a fixed-deposit terms-and-conditions PDF inside a WebView. The document is picked from the
 * "contentType" intent extra and rendered through an embedded web document viewer. onCreate binds
 * the views, resolves pdfUrl, wires the close icon to finish the screen, and only then calls
 * setupPdfViewer. That order is required because setupPdfViewer appends pdfUrl to the viewer
 * address. A progress indicator is shown when loading begins and hidden once the page finishes.
 */
package com.dorbetor.mobile.ui.fixed_deposit.creation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActFDTnC extends ActCommon {

    ImageView closeIcon;
    WebView pdfView;
    String contentType;
    /**
     * Stays null until onCreate chooses a document, so setupPdfViewer must not run before that
     * choice.
     */
    private String pdfUrl = null;

    private void setupPdfViewer() {
        showProgress(true);
        pdfView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hide loading animation once page is fully loaded
                showProgress(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        pdfView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = pdfView.getSettings();
        webSettings.setBuiltInZoomControls(true); // Enable zoom controls
        // Wide viewport plus overview mode makes the page open zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A cached copy is used whenever one exists, even if stale, and the network is used only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);

        // Load the PDF URL using Google Docs Viewer
        pdfView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + pdfUrl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fdtnc);

        closeIcon = findViewById(R.id.ivClose);
        pdfView = findViewById(R.id.webView);

        contentType = getIntent().getStringExtra("contentType");

        // Matching ignores case, and any unrecognised type falls through to the mudharabah FD
        // terms; only the general terms use a fixed host, while the rest are built on the host
        // from app settings.
        if (contentType.equalsIgnoreCase("fd_tnc_general")) {
            pdfUrl = "https://objects.mobilebank.example/fixeddeposit/normal_fd_terms.pdf";
        } else if (contentType.equalsIgnoreCase("fd_tnc_wakala")) {
            pdfUrl = app.getSettings().getMinioHost() + "/fixeddeposit/wakalah_investment_terms.pdf";
        } else if (contentType.equalsIgnoreCase("dba_ibu_tnc")) {
            pdfUrl = app.getSettings().getMinioHost() + "/fixeddeposit/mudharabah_dsa_terms.pdf";
        } else {
            pdfUrl = app.getSettings().getMinioHost() + "/fixeddeposit/mudharabah_fd_terms.pdf";
        }
        Log.e("url", pdfUrl);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must come after pdfUrl is set above, since the viewer address is built from it.
        setupPdfViewer();
    }
}
