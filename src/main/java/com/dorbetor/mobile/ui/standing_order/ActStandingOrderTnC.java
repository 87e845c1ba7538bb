/*
 * Shows the standing order terms and conditions from a PDF bundled with the app; the toolbar back
 * button, the system back key and the left action bar icon all close the screen.
 */
package com.dorbetor.mobile.ui.standing_order;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActStandingOrderTnC extends ActCommon {
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_standing_order_tn_c);
        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.terms_conditions_header));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NonNull View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        pdfView = (PDFView) findViewById(R.id.pdfView);
        // Loads "standing_order_tnc.pdf" from the app's assets with no password and opens it at
        // page 0, the first page.
        pdfView.fromAsset("standing_order_tnc.pdf").password(null).defaultPage(0).load();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Closes only for the left action bar icon, and reports the click as handled for any view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }
}
