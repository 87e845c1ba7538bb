/*
 * Opens one of two terms PDFs from the app assets in a PDF view, picked by the "type" extra. The
 * file names come from string resources. The toolbar back button, actionBarClick and the back key
 * all close the screen.
 */
package com.dorbetor.mobile.ui.sme;

import android.os.Bundle;
import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.github.barteksc.pdfviewer.PDFView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows the business account terms as a PDF from the app assets: "lolc" for the lofin account
 * terms, anything else ("ipay") for the merchant terms.
 */
public class ActSmeTnc extends ActCommon {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sme_tnc);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.terms_conditions_header));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        pdfView = findViewById(R.id.pdfView);
        // "lolc" is matched ignoring case; a missing extra or any other value shows the merchant
        // terms.
        String file = "lolc".equalsIgnoreCase(getIntent().getStringExtra("type"))
                ? getString(R.string.sme_lolc_tnc_pdf_file)
                : getString(R.string.sme_merchant_tnc_pdf_file);
        // No password is given, and the viewer opens on the first page (index 0).
        pdfView.fromAsset(file)
                .password(null)
                .defaultPage(0)
                .load();
    }

    /**
     * Closes only for the toolbar's left icon and reports every click as handled.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super.onBackPressed.
        finish();
    }
}
