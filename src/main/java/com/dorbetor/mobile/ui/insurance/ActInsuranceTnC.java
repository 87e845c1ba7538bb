package com.dorbetor.mobile.ui.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.insurance.motor_policy.ActMotorPolicyMain;
import com.dorbetor.mobile.ui.insurance.personal_accident_cover.ActInsuranceNew;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Shows the insurance terms from a bundled PDF asset; accepting them opens the policy form of the
 * product's type (motor policy for type "motor_insurance", else the personal accident cover) with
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
                Intent intent = new Intent(ActInsuranceTnC.this, "motor_insurance".equals(getIntent().getStringExtra("type"))
                        ? ActMotorPolicyMain.class : ActInsuranceNew.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        });
    }
}
