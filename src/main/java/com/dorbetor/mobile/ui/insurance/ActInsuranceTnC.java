package com.dorbetor.mobile.ui.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Shows the insurance terms from a bundled PDF asset; accepting them opens the policy form with
 * every extra this screen was started with (product data, "coverIsForMe").
 */
public class ActInsuranceTnC extends ActCommon {
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_insurance_tnc);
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
        pdfView.fromAsset("insurance_tnc.pdf").password(null).defaultPage(0).load();
        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Named, not linked: the policy form does not compile yet (its step fragments are missing).
                Intent intent = new Intent().setClassName(ActInsuranceTnC.this, "com.dorbetor.mobile.ui.insurance.personal_accident_cover.ActInsuranceNew");
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        });
    }
}
