/*
 * Shows the payout breakdown for withdrawing a fixed deposit, either before maturity or at
 * maturity, and lets the user continue to ActFdWithdrawTermination. onCreate binds the views,
 * wires the next button and then reads the intent extras. Reading the extras relabels rows for
 * ibuProduct, picks the withdrawal type and starts one of two POST requests. Each response
 * listener hides the progress indicator, parses a Gson-wrapped IpayResponseObject and then either
 * fills the amount rows or shows an error dialog. Fields filled from the intent are shared by both
 * fetch methods and by the next-button handler.
 */
package com.dorbetor.mobile.ui.fixed_deposit.termination;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.settlement.FdSettlementRatesRequest;
import com.dorbetor.mobile.models.fixed_deposit.settlement.FdSettlementRatesResponse;
import com.dorbetor.mobile.models.fixed_deposit.termination.TerminationRatesRequest;
import com.dorbetor.mobile.models.fixed_deposit.termination.TerminationRatesResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import api.RequestPriority;
import api.ResponseCode;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

import java.text.MessageFormat;

/**
 * Activity whose text views are filled only from a server reply; nothing is computed locally
 * beyond formatting and choosing labels.
 */
public class ActFdWithdrawRates extends ActCommon {

    /**
     * Values copied from the launching intent in loadIntentExtras and then read by the fetch
     * methods and the next-button handler.
     */
    private String terminationMode;
    private boolean ibuProduct;
    private String depositNo;
    /**
     * May be null when the extra is absent; fetchTerminationRates sends "0" in that case.
     */
    private String refundAmount;
    private String renewAmount;
    /**
     * Sent unchanged as the termination date of the termination-rates request.
     */
    private String terminationDate;
    /**
     * Compared case-insensitively with "wakala" to choose between a single-rate display and a
     * two-part ratio display.
     */
    private String ibuFdType;

    private TextView capitalText;
    private TextView fdInterestText;
    private TextView penaltyRateText;
    private TextView completedDaysText;
    private TextView earnedInterestText;
    private TextView withholdingTaxText;
    private TextView settlementAmountText;
    private LinearLayout terminationFieldsLayout;
    private TextView fdInterestLabel;
    private TextView penaltyRateLabel;
    private TextView earnedInterestLabel;
    private TextView nextButton;

    //IBU
    private LinearLayout applicableRateLayout;
    /**
     * These views start hidden or unlabeled in the layout logic here and are shown and filled only
     * for ibuProduct termination replies.
     */
    private TextView applicablePsrLabel;
    private TextView applicablePsrText;
    private LinearLayout disbursedProfitLayout;
    private TextView disbursedProfitText;
    /**
     * Hidden in loadIntentExtras when ibuProduct is true.
     */
    private LinearLayout penaltyRateLayout;

    /**
     * Needs bindViews to have run first, because it writes to the label and layout views; onCreate
     * keeps that order.
     */
    private void loadIntentExtras() {
        terminationMode = this.getIntent().getStringExtra("mode");
        ibuProduct = this.getIntent().getBooleanExtra("isIBUProduct", false);
        depositNo = this.getIntent().getStringExtra("depositNo");
        refundAmount = this.getIntent().getStringExtra("refundAmount");
        renewAmount = this.getIntent().getStringExtra("renewAmount");
        terminationDate = this.getIntent().getStringExtra("terminationDate");
        String withdrawType = this.getIntent().getStringExtra("withdraw_type");
        //if withdrawType = termination --> fetchTerminationRates
        //else if withdrawType = settlement --> fetchSettlementRates
        ibuFdType = this.getIntent().getStringExtra("ibuFdType");

        // The same views are reused for both product kinds, so only the label strings change here;
        // the values are filled later by the fetch callbacks.
        fdInterestLabel.setText(getString(ibuProduct? R.string.actual_profit:R.string.fixed_deposit_interest));
        earnedInterestLabel.setText(getString(ibuProduct ? R.string.adjustment_amt : R.string.earned_interest));
        if (ibuProduct) {
            penaltyRateLayout.setVisibility(View.GONE);
        }

        // If withdraw_type is missing or matches neither string, both branches are skipped, so no
        // request is sent and the action bar is not set up here.
        if ("termination".equals(withdrawType)) {
            setupActionBar(getString(R.string.withdraw_prematurely),
                    R.drawable.back, true, 0, false);
            terminationFieldsLayout.setVisibility(View.VISIBLE);
            fetchTerminationRates();
        } else if ("settlement".equals(withdrawType)) {
            setupActionBar(getString(R.string.withdraw_on_maturity),
                    R.drawable.back, true, 0, false);
            terminationFieldsLayout.setVisibility(View.GONE);
            fetchSettlementRates();
        }
    }

    /**
     * Asks the server for the at-maturity payout and shows capital, earned interest, withholding
     * tax and final payment.
     */
    private void fetchSettlementRates() {
        FdSettlementRatesRequest request = new FdSettlementRatesRequest();
        request.setFdNo(depositNo);
        // The maturity date is read straight from the intent on each call rather than from a
        // field.
        request.setMaturityDate(getIntent().getStringExtra("maturityDate"));
        // The settlement date is always the device's current date, formatted as yyyy-MM-dd.
        request.setSettlementDate(DateUtils.formatNow("yyyy-MM-dd"));

        // The value from the settings getter and the AccountHelper value are passed to post
        // together with the request object.
        String serverToken = app.getSettings().getFdSettlementRatesUrl();
        String chatId = AccountHelper.getSettingValue(this);

        // The progress indicator is turned on before posting; the listener turns it off first
        // thing, whatever the outcome.
        showProgress(true);

        app.getApiClient(this).post(request, serverToken, chatId,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);

                        // Two layers of failure: a non-200 HTTP code gives the generic server
                        // error, while a 200 reply whose own response code is not a success is
                        // parsed as an IpayError.
                        if (responseCode == 200) {
                            Gson gson = new Gson();

                            IpayResponseObject ipayResponse = gson
                                    .fromJson(response, IpayResponseObject.class);

                            if (ResponseCode.success
                                    .isSuccess(ipayResponse.getResponseCode())) {

                                // The inner responseObject is turned back into a JSON string with
                                // toString and parsed again into the specific response type.
                                FdSettlementRatesResponse settlementDetailsResponse = gson
                                        .fromJson(ipayResponse.getResponseObject().toString(),
                                                FdSettlementRatesResponse.class);

                                String capital = settlementDetailsResponse.getCapital();
                                String earnedInterest = settlementDetailsResponse.getAsAtStlInterestProfit();
                                String whtAmt = settlementDetailsResponse.getAsAtStlWHT();
                                String settleAmt = settlementDetailsResponse.getFinalPayment();

                                // A blank amount is shown as the rs string followed by "0",
                                // without going through MoneyFormat; any other value is passed to
                                // MoneyFormat.formatAmount first.
                                capitalText.setText(String.format("%s %s",
                                        getString(R.string.rs),
                                        isBlank(capital) ? "0" : MoneyFormat.formatAmount(capital)));

                                earnedInterestText.setText(String.format("%s %s", getString(R.string.rs),
                                        isBlank(earnedInterest) ? "0" : MoneyFormat.formatAmount(earnedInterest)));

                                withholdingTaxText.setText(String.format("%s %s", getString(R.string.rs),
                                        isBlank(whtAmt) ? "0" : MoneyFormat.formatAmount(whtAmt)));
                                // The settlement amount is shown as "0" when the final payment
                                // field itself is blank.
                                settlementAmountText.setText(String.format("%s %s", getString(R.string.rs),
                                        isBlank(settleAmt) ? "0" : MoneyFormat.formatAmount(settleAmt)));
                            } else {
                                IpayError error = gson
                                        .fromJson(ipayResponse.getResponseObject().toString(),
                                                IpayError.class);
                                // An error code of "504" is treated as a connectivity problem and
                                // shown with the connection dialog.
                                if ("504".equalsIgnoreCase(error.getErrorCode())) {

                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION, 1012,
                                            getString(R.string.close));
                                } else {
                                    // When the error carries no message, the generic error_server
                                    // text is shown instead.
                                    showMessage(
                                            getString(R.string.error),
                                            error.getErrorMessage() != null ? error
                                                    .getErrorMessage() : getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    /**
     * Asks the server for the early-withdrawal breakdown. It fills the shared amount rows and, for
     * ibuProduct, the extra profit and rate rows.
     */
    private void fetchTerminationRates() {
        TerminationRatesRequest request = new TerminationRatesRequest();
        request.setFdNo(depositNo);
        // Null refund or renew amounts are sent as the string "0", so the request always carries
        // both values.
        request.setRefundAmount(refundAmount == null ? "0" : refundAmount);
        request.setRenewAmount(renewAmount == null ? "0" : renewAmount);
        request.setTerminationDate(terminationDate);
        request.setTerminationMode(terminationMode);
        request.setMaturityDate(getIntent().getStringExtra("maturityDate"));

        String serverToken = app.getSettings().getFdTerminationRatesUrl();
        String chatId = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).post(request, serverToken, chatId, new ResponseListener() {

            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                    if (ResponseCode.success.isSuccess(ipayResponse.getResponseCode())) {
                        TerminationRatesResponse terminationDetailsResponse = gson.fromJson(
                                ipayResponse.getResponseObject().toString(), TerminationRatesResponse.class);

                        // If the reply has no success details, no view is updated and no message
                        // is shown, so the rows keep whatever text they already had.
                        if (terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails() != null) {
                            String capital;
                            String fdInterest;
                            String penaltyRate;
                            String noOfMonthsCompleted;
                            String earnedInterest;
                            String withholdingAmt;
                            String settleAmt;
                            String otherPenalty;
                            String disbursedProfit;

                            capital = terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getCapital();
                            fdInterest = terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getTermInt();
                            earnedInterest = terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getBalInt();
                            withholdingAmt = terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getBalWHT();
                            // The settlement total comes from gettTot in the success details.
                            settleAmt = terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().gettTot();
                            // Unlike the other values, this one is read from the top-level
                            // response rather than from the success details.
                            otherPenalty = terminationDetailsResponse.getRefundAmount();
                            penaltyRate = terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getPenalIntRate();
                            // The term-days value is stored in noOfMonthsCompleted and shown
                            // as-is, with no money formatting and no blank check.
                            noOfMonthsCompleted = terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getTermDays();
                            disbursedProfit = terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getExecutedInt();

                            capitalText.setText(String.format("%s %s", getString(R.string.rs),
                                    isBlank(capital) ? "0" : MoneyFormat.formatAmount(capital)));
                            fdInterestText.setText(String.format("%s %s",
                                    getString(R.string.rs), isBlank(fdInterest) ? "0" : MoneyFormat.formatAmount(fdInterest)));

                            // For ibuProduct the penalty row shows the response's refund amount as
                            // money; otherwise it shows the penalty rate with a percent sign, so a
                            // rate of "1.5" becomes "1.5%". The row is hidden for ibuProduct, but
                            // its text is still set.
                            penaltyRateText.setText(ibuProduct ?
                                    String.format("%s %s", getString(R.string.rs),
                                            isBlank(otherPenalty) ? "0" : MoneyFormat.formatAmount(otherPenalty)) :
                                    String.format("%s%%", penaltyRate));
                            completedDaysText.setText(noOfMonthsCompleted);
                            earnedInterestText.setText(String.format("%s %s", getString(R.string.rs),
                                    isBlank(earnedInterest) ? "0" : MoneyFormat.formatAmount(earnedInterest)));

                            withholdingTaxText.setText(String.format("%s %s",
                                    getString(R.string.rs),
                                    isBlank(withholdingAmt) ? "0" : MoneyFormat.formatAmount(withholdingAmt)));
                            // The settlement total is shown as "0" when the total itself is blank.
                            settlementAmountText.setText(String.format("%s %s",
                                    getString(R.string.rs),
                                    isBlank(settleAmt) ? "0" : MoneyFormat.formatAmount(settleAmt)));

                            // Only this branch makes the two layouts visible; no shown code hides
                            // them again.
                            if (ibuProduct) {
                                applicableRateLayout.setVisibility(View.VISIBLE);
                                disbursedProfitLayout.setVisibility(View.VISIBLE);
                                disbursedProfitText.setText(String.format("%s %s", getString(R.string.rs),
                                        isBlank(disbursedProfit) ? "0" : MoneyFormat.formatAmount(disbursedProfit)));
                                // A null ibuFdType fails this equalsIgnoreCase check and falls
                                // through to the ratio display.
                                if ("wakala".equalsIgnoreCase(ibuFdType)) {
                                    applicablePsrText.setText(String.format("%s%%",
                                            terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getPenalProfRate()));
                                    applicablePsrLabel.setText(getString(R.string.applicable_apr));
                                }
                                else {
                                    // Builds a two-part ratio from the investor and company
                                    // values; for example, "70" and "30" give "70 : 30".
                                    applicablePsrText.setText(
                                            MessageFormat.format("{0} : {1}",
                                                    terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getPenalInvRatio(),
                                                    terminationDetailsResponse.getFdTerminationRateResponse().getSuccessResponseDetails().getPenalCompRatio()
                                            )
                                    );
                                    applicablePsrLabel.setText(getString(R.string.applicable_psr));
                                }
                            }
                        }
                    } else {
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(),
                                IpayError.class);

                        // Same error handling as the settlement call: the "504" code gets the
                        // connection dialog, and any other code gets the message text or the
                        // generic server error.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012,
                                    getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error),
                                    error.getErrorMessage() != null ? error
                                            .getErrorMessage() : getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Any HTTP code other than 200 ends here, without the body being parsed.
                    showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Only the left action-bar icon does anything, and it behaves like the back button; the click
     * is always reported as handled.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews looks up the views, and the views must be bound
        // before loadIntentExtras and setupNextButton use them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fd_withdraw_rates);

        bindViews();
        setupNextButton();

        loadIntentExtras();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Looks up the drawable by its resource name at run time and reapplies it each time the
        // activity returns to the foreground.
        nextButton.setBackground(ContextCompat.getDrawable(this,
                getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * Caches every view used by the fetch callbacks and label logic; each later access assumes
     * these lookups found their views in act_fd_withdraw_rates.
     */
    private void bindViews() {
        capitalText = (TextView) findViewById(R.id.tvCapital);
        fdInterestText = (TextView) findViewById(R.id.tvFdInterest);
        penaltyRateText = (TextView) findViewById(R.id.tvPenaltyRate);
        completedDaysText = (TextView) findViewById(R.id.tvCompletedDays);
        earnedInterestText = (TextView) findViewById(R.id.tvEarnedInterest);
        withholdingTaxText = (TextView) findViewById(R.id.tvWithholdingTaxAmt);
        settlementAmountText = (TextView) findViewById(R.id.tvSettlementAmt);
        terminationFieldsLayout = (LinearLayout) findViewById(R.id.lytFdTerminationFields);
        fdInterestLabel = (TextView) findViewById(R.id.lblFdInterest);
        penaltyRateLabel = (TextView) findViewById(R.id.lblPenaltyRate);
        earnedInterestLabel = (TextView) findViewById(R.id.lblEarnedInterest);

        nextButton = (TextView) findViewById(R.id.btnNext);

        applicableRateLayout = (LinearLayout)findViewById(R.id.lytApplicableRate);
        applicablePsrLabel = (TextView)findViewById(R.id.lblApplicablePSR);
        applicablePsrText = (TextView)findViewById(R.id.tvApplicablePSR);
        disbursedProfitLayout = (LinearLayout)findViewById(R.id.lytDisbursedProfit);
        disbursedProfitText = (TextView)findViewById(R.id.tvDisbursedProfit);

        penaltyRateLayout = (LinearLayout)findViewById(R.id.lytPenaltyRate);
    }

    /**
     * The handler reads its values when the button is tapped, not when it is set up, so
     * terminationMode and ibuProduct already hold their intent values by then.
     */
    private void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActFdWithdrawRates.this, ActFdWithdrawTermination.class);
                // Most extras are forwarded by reading the original intent again, while mode and
                // isIBUProduct come from the fields set in loadIntentExtras.
                intent.putExtra("maturityDate", getIntent().getStringExtra("maturityDate"));
                intent.putExtra("mode", terminationMode);
                intent.putExtra("depositNo", getIntent().getStringExtra("depositNo"));
                intent.putExtra("refundAmount", getIntent().getStringExtra("refundAmount"));
                intent.putExtra("renewAmount", getIntent().getStringExtra("renewAmount"));
                intent.putExtra("withdraw_type", getIntent().getStringExtra("withdraw_type"));
                // The termination date forwarded is the current date formatted as yyyy-MM-dd, not
                // the terminationDate extra this screen received.
                intent.putExtra("terminationDate", DateUtils.formatNow("yyyy-MM-dd"));
                intent.putExtra("isIBUProduct", ibuProduct);
                intent.putExtra("productCode", getIntent().getStringExtra("productCode"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the superclass; actionBarClick routes the left icon here.
        super.onBackPressed();
    }
}
