package com.dorbetor.mobile.ui.fixed_deposit.creation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdCreateRequest;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.util.stepview.StepView;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hosts the fixed deposit opening wizard. Step 1 ({@link OpenFdStep1Fragment}) picks the product,
 * term, amount and accounts and fills {@link #fdRequest}; the nominees step ({@link OpenFdStep2Fragment})
 * adds the nominees and goes on to the summary screen, which shows the request and creates the deposit.
 */
public class ActOpenFixedDeposit extends ActCommon {

    FdCreateRequest fdRequest;
    Customer customer;
    String customerCode;

    // What step 1 picked, shown again on the summary.
    String productDesc, intPayMode, intRate, maturityInterest, interestRemitAcc, payerUpid,
            fundingAccNickname, managementFee;
    // IBU products are the renewable (PSR) and wakala (PRR) ones.
    boolean isIbuProduct, isRenewable, isWakala;

    private StepView stepView;
    private int currentStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_open_fixed_deposit);
        AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.fixed_deposit));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        stepView = findViewById(R.id.step_view);

        fdRequest = new FdCreateRequest();
        customerCode = getIntent().getStringExtra("customerCode");
        customer = app.getSettings().getCustomer();
        if (customer == null) {
            customer = new Customer();
        }

        styleStepView();
        showStep(1);
    }

    /** Styles the step view; IBU products skip step 2, so they show one step less. */
    public void styleStepView() {
        if (stepView == null) {
            return;
        }
        stepView.getState()
                .selectedCircleColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")))
                .selectedStepNumberColor(getResources().getColor(R.color.white))
                .doneCircleColor(getResources().getColor(R.color.step_done))
                .doneStepLineColor(getResources().getColor(R.color.step_done))
                .doneStepMarkColor(getResources().getColor(R.color.white))
                .nextStepCircleEnabled(true)
                .nextStepCircleColor(getResources().getColor(R.color.connection_err))
                .nextStepLineColor(getResources().getColor(R.color.connection_err))
                .nextTextColor(getResources().getColor(R.color.white))
                .selectedCircleRadius(getResources().getDimensionPixelSize(R.dimen.step_view_circle_radius))
                .doneCircleRadius(getResources().getDimensionPixelSize(R.dimen.step_view_circle_radius))
                .stepLineWidth(getResources().getDimensionPixelSize(R.dimen.step_view_line_width))
                .stepNumberTextSize(getResources().getDimensionPixelSize(R.dimen.step_view_text_size))
                .stepPadding(getResources().getDimensionPixelSize(R.dimen.step_view_padding))
                .stepsNumber(isIbuProduct ? 2 : 3)
                .animationType(StepView.ANIMATION_NONE)
                .commit();
    }

    /**
     * Step 1 is the deposit form; step 2 (other products) and step 3 (IBU products) are the
     * nominees, which hand the filled request to the summary screen.
     */
    public void showStep(int step) {
        if (step == 1) {
            currentStep = 1;
            if (stepView != null) {
                stepView.go(0, false);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_open_fd, new OpenFdStep1Fragment())
                    .commit();
            return;
        }
        currentStep = step;
        if (stepView != null) {
            stepView.go(1, false);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_open_fd, new OpenFdStep2Fragment())
                .commit();
    }

    /** Opens the summary of the filled request (step 1's choices and the nominees). */
    public void showSummary() {
        Intent intent = new Intent(this, ActFixedDepositSummary.class);
        intent.putExtra("fdDetails", new Gson().toJson(fdRequest));
        intent.putExtra("productDesc", productDesc);
        intent.putExtra("intPayMode", intPayMode);
        intent.putExtra("intRate", intRate);
        intent.putExtra("maturityInterest", maturityInterest);
        intent.putExtra("renewalMethod", fdRequest.getRenewMethod());
        intent.putExtra("interestRemitAcc", interestRemitAcc);
        intent.putExtra("payerUpid", payerUpid);
        intent.putExtra("fundingAccNickname", fundingAccNickname);
        intent.putExtra("isIBUProduct", isIbuProduct);
        intent.putExtra("isWakala", isWakala);
        intent.putExtra("managementFee", managementFee);
        startActivity(intent);
    }
}
