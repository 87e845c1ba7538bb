/*
 * Shows a read-only summary of a fixed deposit opening request, then submits it and hands off to a
 * payment screen. onCreate reads a JSON-serialized FdCreateRequest and preformatted display
 * strings from intent extras. It then runs bindViews, setListeners and populateViews in that
 * order, because the later two use the views that bindViews looks up. The confirm button calls
 * submitFixedDeposit, which posts the request and, on success, opens a payment activity with the
 * amount, payee type, display name and returned reference id. The isIbuProduct and isWakala flags
 * set at launch switch labels between interest and profit wording and decide which rows are shown.
 */
package com.dorbetor.mobile.ui.fixed_deposit.creation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdCreateRequest;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdCreateResponse;
import com.dorbetor.mobile.models.fixed_deposit.creation.Nominee;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;
import app.ui.alert.MessageType;
import api.RequestPriority;
import api.ResponseCode;
import kotlin.Unit;
import app.format.DateUtils;
import app.format.MoneyFormat;
import kotlin.jvm.functions.Function1;
import app.network.ResponseListener;
import text.NameFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActFixedDepositSummary extends ActCommon {
    private TextView btnConfirm;
    private TextView tvNicNumber, tvFundingAcc, tvProduct, tvTerm, tvMaturityDate, tvDepositAmount, tvIntPayment,
            lblInterestAmt, tvInterestAmt, tvRenewalMethod, tvIntRemitAcc;

    private LinearLayout lytNominee2, lytNomineeDetails;

    private TextView tvTitleNominee1, tvNameNominee1, tvNicNominee1, tvAddressNominee1, tvRatioNominee1;
    private TextView tvTitleNominee2, tvNameNominee2, tvNicNominee2, tvAddressNominee2, tvRatioNominee2;
    private TextView tvIntRate;
    private TextView lblIntPayment, lblIntRate, lblIntHint, lblIntRemitAcc;
    private ImageView ivCollapseExpand;

    /**
     * Tracks whether the nominee panel is open. The collapse listener toggles it and onResume
     * reads it to pick the arrow icon; it starts false to match bindViews hiding the panel.
     */
    private boolean expanded = false;

    /**
     * Read from the "isIBUProduct" extra, defaulting to false; it picks profit or interest labels,
     * hides the redeposit row and selects the payee display name.
     */
    private boolean isIbuProduct;
    /**
     * Display strings arrive preformatted from the launching screen and are shown as received;
     * maturityInterest is written only when not blank.
     */
    private String productDesc, intPayMode, intRate, maturityInterest, renewalMethod, interestRemitAcc;
    /**
     * Deserialized from the "fdDetails" extra; it supplies amount, term, end date, pay mode and
     * nominees, and is sent unchanged to createFixedDeposit.
     */
    private FdCreateRequest fdRequest;
    private String payerUpid;
    private String fundingAccNickname;

    private LinearLayout lytRedepositMethod, lytFee, lytOpenDate, lytMaturityInterest;

    private TextView tvFee, lblOpenedDate, tvOpenedDate;

    /**
     * Relabels the rate as anticipated profit, shows the fee row and keeps the maturity interest
     * row visible for IBU products.
     */
    private boolean isWakala;
    private String managementFee;

    /**
     * Posts fdRequest with the stored access token and device setting value. Each response body is
     * parsed as an IpayResponseObject, and its responseObject is turned back into a string and
     * parsed again as FdCreateResponse or IpayError, depending on the outcome.
     */
    private void submitFixedDeposit() {
        final String authCookie = app.getSettings().getAccessToken();
        String deUid = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).createFixedDeposit(fdRequest, authCookie, deUid, new ResponseListener() {
            @Override
            public void onResponse(String responseBody, int statusCode) {
                // Progress is hidden before any branching, so every outcome clears the spinner
                // shown before the call.
                showProgress(false);
                Gson gson = new Gson();
                IpayResponseObject resp = gson.fromJson(responseBody, IpayResponseObject.class);
                // Success needs both status 200 and a success response code; a 200 with another
                // code shows the server's error message, or the generic server error if that
                // message is null.
                if (statusCode == 200) {
                    if (ResponseCode.success.matches(resp.getResponseCode())) {
                        FdCreateResponse fdCreateResponse = gson.fromJson(resp.getResponseObject().toString(), FdCreateResponse.class);
                        Intent intent;
                        // setting payee information
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(ActFixedDepositSummary.this, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(ActFixedDepositSummary.this, ActPaymentLower.class);
                        }
                        intent.putExtra("payee_type", String.valueOf(PayeeTypes.FD_PAYMENT.name()));

                        // Formatting with Locale.US keeps a dot as the decimal separator whatever
                        // the device locale; "15000" becomes "15000.00" and "2500.5" becomes
                        // "2500.50". fdAmount must parse as a double.
                        intent.putExtra("amount", String.format(Locale.US, "%.2f", Double.parseDouble(fdRequest.getFdAmount())));
                        if (isIbuProduct) {
                            intent.putExtra("name", "Harbor Crescent \u2013 FD Opening");
                        } else {
                            intent.putExtra("name", "Harbor Lending - FD Opening");
                        }
                        // Passes the reference id returned by the create call on to the payment
                        // screen.
                        intent.putExtra("referenceId", fdCreateResponse.getReferenceId());
                        intent.putExtra("payerUpid", payerUpid);
                        startActivity(intent);
                    } else {
                        IpayError error = gson.fromJson(resp.getResponseObject()
                                .toString(), IpayError.class);
                        showMessage(getString(R.string.error), (error.getErrorMessage() != null ? error.getErrorMessage() : getString(R.string.error_server)), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    IpayError ipayError = gson.fromJson(resp.getResponseObject().toString(), IpayError.class);
                    // The error code is compared as a string, ignoring case; "504" shows the
                    // connection dialog and every other code shows the generic server error.
                    if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }

            }
        }, RequestPriority.NORMAL);
    }


    /**
     * finds a format found for Nominee address
     *
     * @param nomini Nominee src object
     * @return String formatted one-line address
     */
    private String formatNomineeAddress(Nominee nomini) {
        String nomineeAddress = "";
        nomineeAddress = nomineeAddress + nomini.getAddressLine1() + ", ";
        nomineeAddress = nomineeAddress + (!isBlank(nomini.getAddressLine2()) ? nomini.getAddressLine2() + ", " : "");
        nomineeAddress = nomineeAddress + (!isBlank(nomini.getAddressLine3()) ? nomini.getAddressLine3() : "");
        //remove unwanted spaces
        nomineeAddress = nomineeAddress.replaceAll(",+", ",");
        nomineeAddress = nomineeAddress.replaceAll(" +", " ");
        nomineeAddress = nomineeAddress.trim();
        // After the commas are collapsed, at most one trailing comma can remain, so a single
        // character is removed.
        if (nomineeAddress.endsWith(",")) {
            nomineeAddress = nomineeAddress.substring(0, nomineeAddress.length() - 1);
        }

        return NameFormatter.capitalize(nomineeAddress);
    }


    /**
     * Must run before setListeners and populateViews; it ends by hiding the nominee panel so the
     * screen opens collapsed.
     */
    private void bindViews() {
        tvNicNumber = findViewById(R.id.tvNicNumber);
        tvFundingAcc = findViewById(R.id.tvFundingAcc);
        tvProduct = findViewById(R.id.tvProduct);
        tvTerm = findViewById(R.id.tvTerm);
        tvMaturityDate = findViewById(R.id.tvMaturityDate);
        tvDepositAmount = findViewById(R.id.tvDepositAmount);
        tvIntPayment = findViewById(R.id.tvIntPayment);
        lblInterestAmt = findViewById(R.id.lblInterestAmt);
        tvInterestAmt = findViewById(R.id.tvInterestAmt);
        tvRenewalMethod = findViewById(R.id.tvRenewalMethod);
        tvIntRemitAcc = findViewById(R.id.tvIntRemitAcc);

        ivCollapseExpand = findViewById(R.id.ivCollapseExpand);
        lytNomineeDetails = findViewById(R.id.lytNomineeDetails);
        // nominee 1 details
        tvTitleNominee1 = findViewById(R.id.tvTitleNominee1);
        tvNameNominee1 = findViewById(R.id.tvNameNominee1);
        tvNicNominee1 = findViewById(R.id.tvNicNominee1);
        tvAddressNominee1 = findViewById(R.id.tvAddressNominee1);
        tvRatioNominee1 = findViewById(R.id.tvRatioNominee1);

        // nominee 2 details
        lytNominee2 = findViewById(R.id.lytNominee2);
        tvTitleNominee2 = findViewById(R.id.tvTitleNominee2);
        tvNameNominee2 = findViewById(R.id.tvNameNominee2);
        tvNicNominee2 = findViewById(R.id.tvNicNominee2);
        tvAddressNominee2 = findViewById(R.id.tvAddressNominee2);
        tvRatioNominee2 = findViewById(R.id.tvRatioNominee2);

        tvIntRate = findViewById(R.id.tvIntRate);

        btnConfirm = findViewById(R.id.btnConfirm);

        lblIntPayment = findViewById(R.id.lblIntPayment);
        lblIntRate = findViewById(R.id.lblIntRate);
        lblIntHint = findViewById(R.id.lblIntHint);
        lblIntRemitAcc = findViewById(R.id.lblIntRemitAcc);
        lytRedepositMethod = findViewById(R.id.lytRedepositMethod);

        lytFee = findViewById(R.id.lytFee);
        tvFee = findViewById(R.id.tvFee);

        lytOpenDate = findViewById(R.id.lytOpenDate);
        lblOpenedDate = findViewById(R.id.lblOpenedDate);
        tvOpenedDate = findViewById(R.id.tvOpenedDate);

        lytMaturityInterest = findViewById(R.id.lytMaturityInterest);

        lytNomineeDetails.setVisibility(View.GONE);

    }

    private void setListeners() {
        // Flips expanded first, then sets the arrow drawable by resource name and animates the
        // panel in the matching direction.
        ivCollapseExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                if (expanded) {
                    ivCollapseExpand.setImageResource(getResourceId(ActFixedDepositSummary.this, "drawable", "ic_double_arrow_up"));
                    animateViewExpand(lytNomineeDetails);
                } else {
                    ivCollapseExpand.setImageResource(getResourceId(ActFixedDepositSummary.this, "drawable", "ic_double_arrow_down"));
                    animateViewCollapse(lytNomineeDetails);
                }
            }
        });

        // onclick of btn confirm
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFixedDeposit();
            }
        });


    }

    /**
     * Reads fdRequest and the fields set in onCreate, so it must run after the extras are read and
     * bindViews has run.
     */
    private void populateViews() {
        tvNicNumber.setText(fdRequest.getNic());
        tvFundingAcc.setText(fundingAccNickname);
        tvProduct.setText(NameFormatter.capitalize(productDesc));
        tvTerm.setText(fdRequest.getNoOfMonth());
        try {
            // The end date is expected as yyyy-MM-dd and shown as dd MMM yyyy; an unparseable
            // value leaves the field empty.
            tvMaturityDate.setText(DateUtils.reformatDate(fdRequest.getEndDate(), "yyyy-MM-dd", "dd MMM yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
            tvMaturityDate.setText("");
        }
        // The amount is prefixed with the rs string resource and grouped by MoneyFormat.
        tvDepositAmount.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(fdRequest.getFdAmount())));


        lblIntPayment.setText(getString(isIbuProduct ? R.string.profit_payment : R.string.interest_payment));
        tvIntPayment.setText(intPayMode);

        lblIntRate.setText(getString(isIbuProduct ? R.string.profit_sharing_ratio_psr : R.string.interest_rate));

        // Runs after the product-based rate label is set, so the anticipated profit label
        // overrides it. A blank fee shows the "--.--" placeholder.
        if (isWakala) {
            lblIntRate.setText(getString(R.string.anticipated_profit)); // change label
            lytFee.setVisibility(View.VISIBLE);
            if (!isBlank(managementFee)) {
                tvFee.setText(String.format("Rs.%s", MoneyFormat.formatAmount(managementFee)));
            } else {
                tvFee.setText("--.--");
            }
        }

        tvIntRate.setText(intRate);


        // Pay mode codes without a matching case fall to the default, which uses the plain profit
        // or interest label.
        switch (fdRequest.getPayMode()) {
            case "P":
                // maturity interest payment
                lblInterestAmt.setText(getString(isIbuProduct ? R.string.gross_maturity_profit : R.string.gross_maturity_interest));
                break;
            case "1":
                // monthly interest payment
                lblInterestAmt.setText(getString(isIbuProduct ? R.string.approx_monthly_profit : R.string.approx_monthly_interest));
                break;
            case "3":
                // quarterly interest payment
                lblInterestAmt.setText(getString(isIbuProduct ? R.string.approx_quarterly_profit : R.string.approx_quarterly_interest));
                break;
            case "C":
                // annual interest payment
                lblInterestAmt.setText(getString(isIbuProduct ? R.string.approx_annual_profit : R.string.approx_annual_interest));
                break;
            default:
                lblInterestAmt.setText(getString(isIbuProduct ? R.string.profit : R.string.interest));
                break;
        }

        // When maturityInterest is blank, the amount view keeps whatever text the layout gives it.
        if (!isBlank(maturityInterest)) {
            tvInterestAmt.setText(maturityInterest);
        }
        lblIntHint.setText(getString(isIbuProduct ? R.string.profit_amt_gov_tax_notice : R.string.interest_amt_gov_tax_notice));

        // IBU products hide the redeposit row, and also the maturity interest row unless they are
        // wakala. Non-IBU products show the renewal method and hide the opened date row, so the
        // opening date appears only for IBU.
        if (isIbuProduct) {
            lytRedepositMethod.setVisibility(View.GONE);
            if (!isWakala) { // for wakala, show maturity profit
                lytMaturityInterest.setVisibility(View.GONE);
            }

        } else {
            lytRedepositMethod.setVisibility(View.VISIBLE);
            tvRenewalMethod.setText(renewalMethod);
            lytOpenDate.setVisibility(View.GONE);
        }
        lblIntRemitAcc.setText(getString(isIbuProduct ? R.string.profit_to_be_credited : R.string.interest_to_be_credited));
        tvIntRemitAcc.setText(interestRemitAcc);

        // The opened date is the device's current date, formatted with the default locale.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        Date date = new Date();
        tvOpenedDate.setText(sdf.format(date));


        // Expects at least one nominee; the first is always displayed. In the format, "%%" yields
        // a literal percent sign, so a ratio of 50 shows as "50%".
        Nominee nominee1 = fdRequest.getNomineeDetails().get(0);
        tvTitleNominee1.setText(NameFormatter.capitalize(nominee1.getTitle()));
        tvNameNominee1.setText(NameFormatter.capitalize(nominee1.getName()));
        tvNicNominee1.setText(nominee1.getNic());
        tvAddressNominee1.setText(formatNomineeAddress(nominee1));
        tvRatioNominee1.setText(String.format("%s%%", MoneyFormat.groupThousands(String.valueOf(nominee1.getRatio()))));


        // Only the first two nominees are displayed; any further entries are ignored.
        if (fdRequest.getNomineeDetails().size() > 1) {
            Nominee nominee2 = fdRequest.getNomineeDetails().get(1);
            lytNominee2.setVisibility(View.VISIBLE);
            tvTitleNominee2.setText(NameFormatter.capitalize(nominee2.getTitle()));
            tvNameNominee2.setText(NameFormatter.capitalize(nominee2.getName()));
            tvNicNominee2.setText(nominee2.getNic());
            tvAddressNominee2.setText(formatNomineeAddress(nominee2));
            tvRatioNominee2.setText(String.format("%s%%", MoneyFormat.groupThousands(String.valueOf(nominee2.getRatio()))));
        } else {
            lytNominee2.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fixed_deposit_summary);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.fixed_deposit_opening));
            toolBar.setBackButtonListener((Function1<View, Unit>) view -> {
                onBackPressed();
                return null;
            });
        }

        // Extras are read only when "fdDetails" is present and non-null; otherwise every field
        // keeps its default of null or false.
        if (getIntent().hasExtra("fdDetails") && getIntent().getStringExtra("fdDetails") != null) {
            // get fd creation request object from intent
            fdRequest = new Gson().fromJson(getIntent().getStringExtra("fdDetails"), FdCreateRequest.class);
            // get other extra passing details
            productDesc = getIntent().getStringExtra("productDesc");
            intPayMode = getIntent().getStringExtra("intPayMode");
            intRate = getIntent().getStringExtra("intRate");
            maturityInterest = getIntent().getStringExtra("maturityInterest");
            renewalMethod = getIntent().getStringExtra("renewalMethod");
            interestRemitAcc = getIntent().getStringExtra("interestRemitAcc");
            payerUpid = getIntent().getStringExtra("payerUpid");
            fundingAccNickname = getIntent().getStringExtra("fundingAccNickname");

            isIbuProduct = getIntent().getBooleanExtra("isIBUProduct", false);
            isWakala = getIntent().getBooleanExtra("isWakala", false);
            managementFee = getIntent().getStringExtra("managementFee");
        }

        bindViews();
        setListeners();
        populateViews();
    }

    /**
     * Reapplies the arrow icon from expanded so it matches the panel when the screen resumes, and
     * resets the confirm button background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (expanded) {
            ivCollapseExpand.setImageResource(getResourceId(ActFixedDepositSummary.this, "drawable", "ic_double_arrow_up"));
        } else {
            ivCollapseExpand.setImageResource(getResourceId(ActFixedDepositSummary.this, "drawable", "ic_double_arrow_down"));
        }

        btnConfirm.setBackground(ContextCompat.getDrawable(ActFixedDepositSummary.this, getResourceId(ActFixedDepositSummary.this, "drawable", "bg_btn_solid_10dp")));

    }

    /**
     * Handles only the left action bar icon and returns true for any view.
     */
    public boolean actionBarClick(View view) {
        switch (view.getId()) {
            case R.id.ivActionBarLeft:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
