/*
 * Shows a CRIB terms-and-conditions PDF from the app's assets in a PDFView, chosen by the "type"
 * extra. Type "P", sent by the report generation screen, loads the file named by
 * crib_tnc_pdf_file. Any other type loads crib_reg_tnc_pdf_file. The toolbar back button and the
 * system back both just finish.
 */
package com.dorbetor.mobile.ui.crib;

import android.os.Bundle;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActCribTnC extends ActCommon{
    PDFView pdfView;

    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crib_tnc);

        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            // Title bar
            appToolBar.setTitle(getString(R.string.terms_conditions_header));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        pdfView = (PDFView) findViewById(R.id.pdfView);

        // A missing extra gives null, and equalsIgnoreCase returns false for null, so that case
        // falls to the registration terms.
        if("P".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
            // The asset name comes from a string resource. The document opens on the first page,
            // index 0, with no password.
            pdfView.fromAsset(getString(R.string.crib_tnc_pdf_file))
                    .password(null)
                    .defaultPage(0)
                    .load();

        }else {
            pdfView.fromAsset(getString(R.string.crib_reg_tnc_pdf_file))
                    .password(null)
                    .defaultPage(0)
                    .load();
        }
    }

    @Override
    public void onBackPressed(){
        finish();
    }
}
