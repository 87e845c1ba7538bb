package com.dorbetor.mobile.ui.insurance.motor_policy;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.motor_policy.QuotationRequest;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hosts the motor policy quotation wizard: step 1 (vehicle and registration) and step 2 (engine,
 * chassis, fuel type and the registration document), both filling one {@link QuotationRequest}
 * kept here so it outlives each fragment. Step 2 hands the request to the summary screen.
 */
public class ActMotorPolicyMain extends ActCommon {

    QuotationRequest quotationRequest;

    // Labels of the picks made on the steps, shown on the summary: registration date, usage,
    // body type, product, make and model, fuel type; unusedTextZ is the compressed document path.
    String productCodeText, unusedTextT, unusedTextU, unusedTextV, unusedTextW, unusedTextX, unusedTextZ;
    // Set when step 1 (C) and step 2 (D) were passed.
    boolean unusedFlagC, unusedFlagD;

    // The insurance product picked on the product list.
    int productId, productUtilMerchId;
    String productName, productCode;

    // The upload task's service holder; the object store address comes from Settings.
    Object appServices;

    private AppToolBar toolBar;
    private int currentStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_motor_policy_main);
        toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.motor_policy_title));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        quotationRequest = new QuotationRequest();
        productId = getIntent().getIntExtra("productId", 0);
        productName = getIntent().getStringExtra("productName");
        productUtilMerchId = getIntent().getIntExtra("productUtilMerchId", 0);
        productCode = getIntent().getStringExtra("productCode");

        showStep(1);
    }

    /** Shows step 1 or 2 in the container. */
    public void showStep(int step) {
        currentStep = step;
        Fragment fragment = step == 1 ? new MotorPolicyStep1Fragment() : new MotorPolicyStep2Fragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_motor_policy, fragment)
                .commit();
    }

    /** Back on step 2 returns to step 1, whose fields are restored from the request. */
    @Override
    public void onBackPressed() {
        if (currentStep > 1) {
            showStep(currentStep - 1);
        } else {
            finish();
        }
    }
}
