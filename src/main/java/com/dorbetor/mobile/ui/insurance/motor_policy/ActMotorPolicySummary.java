/*
 * Rebuilds the quotation request from the JSON in the "request" extra and shows its fields beside
 * the pick labels passed as separate extras ("product", "regDate", "usage", "bodyType",
 * "makeModel", "fuelType"). Registration number, manufacture year, engine, chassis and insured
 * name come from the request itself. Every value goes through setValue, so blank ones read "-".
 */
package com.dorbetor.mobile.ui.insurance.motor_policy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.motor_policy.QuotationRequest;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows the motor policy quotation request filled by the wizard (sent as JSON in "request") with
 * the labels of the picks made on its steps, for the user to check before going on.
 */
public class ActMotorPolicySummary extends ActCommon {

    QuotationRequest quotationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_motor_policy_summary);
        AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.motor_policy_summary_title));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Gson returns null for a null string, so a missing extra falls through to the empty
        // request below, whose getters then feed "-" into each row.
        quotationRequest = new Gson().fromJson(getIntent().getStringExtra("request"), QuotationRequest.class);
        if (quotationRequest == null) {
            quotationRequest = new QuotationRequest();
        }

        setValue(R.id.tvSummaryProduct, getIntent().getStringExtra("product"));
        setValue(R.id.tvSummaryRegNo, quotationRequest.getRegistrationNo());
        setValue(R.id.tvSummaryRegDate, getIntent().getStringExtra("regDate"));
        setValue(R.id.tvSummaryUsage, getIntent().getStringExtra("usage"));
        setValue(R.id.tvSummaryBodyType, getIntent().getStringExtra("bodyType"));
        setValue(R.id.tvSummaryMakeModel, getIntent().getStringExtra("makeModel"));
        setValue(R.id.tvSummaryManufactureYear, quotationRequest.getManufacturerYear());
        setValue(R.id.tvSummaryFuelType, getIntent().getStringExtra("fuelType"));
        setValue(R.id.tvSummaryEngineNo, quotationRequest.getEngineNo());
        setValue(R.id.tvSummaryChassisNo, quotationRequest.getChassisNo());
        setValue(R.id.tvSummaryInsuredName, quotationRequest.getInsuredName());
    }

    /**
     * Ids the layout lacks are skipped; any value isBlank reports as blank shows as "-" so the row
     * still reads as filled in.
     */
    private void setValue(int viewId, String value) {
        TextView view = (TextView) findViewById(viewId);
        if (view != null) {
            view.setText(isBlank(value) ? "-" : value);
        }
    }
}
