/*
 * Shows one fixed deposit's details, all read from intent extras, and routes the user to nominee
 * details or to one of two withdrawal flows. onCreate sets up the toolbar, then calls bindViews,
 * setupClickListeners and populateDetails in that order. The click handlers read fields that
 * populateDetails fills (depositAmount, maturityDate, isIbuProduct, ibuFdType). Those fields are
 * ready because clicks can only arrive after onCreate returns. When the "isIBUProduct" flag is
 * set, labels switch from interest wording to profit wording, and the ibuFdType value ("wakala" or
 * "mudaraba") decides how the rate is shown. The withdraw button's text is set by comparing the
 * maturity date with today, and that text decides which flow a click opens.
 */
package com.dorbetor.mobile.ui.fixed_deposit.creation;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawMode;
import com.dorbetor.mobile.ui.fixed_deposit.termination.ActFdWithdrawRates;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.ui.alert.MessageType;
import text.NameFormatter;

import kotlin.jvm.functions.Function1;

import java.text.ParseException;
import java.util.ArrayList;

import kotlin.Unit;

public class ActFixedDepositDetails extends ActCommon {

    private static final String TAG = "ActFixedDepositDetails";
    private TextView depositNoText;
    private TextView depositAmountText;
    private TextView productText;
    private TextView openedDateText;
    private TextView termText;
    private TextView maturityDateText;
    private TextView intPayTypeText;
    private TextView intRateText;
    private TextView interestAmountText;
    private TextView renewalMethodText;
    private TextView withdrawButton;
    private ImageView arrowIcon;
    private TextView nomineeDetailsLabel;
    private RelativeLayout nomineeDetailsButton;
    /**
     * Raw "depositAmt" extra, kept unformatted so it can be forwarded to the premature withdrawal
     * screen.
     */
    private String depositAmount;
    /**
     * Expected in "yyyy-MM-dd" form; it is used for display, for the maturity check and for both
     * withdrawal screens.
     */
    private String maturityDate;
    private TextView interestAmountLabel;
    private TextView intPayTypeLabel;
    private TextView intRateLabel;
    private TextView intAmountHintText;
    private LinearLayout redepositMethodLayout;
    /**
     * Read from the "isIBUProduct" extra with a default of false, so a missing extra gives the
     * interest wording everywhere.
     */
    private boolean isIbuProduct;
    private String ibuFdType;
    private TextView openedDateLabel;
    private LinearLayout interestLayout;
    private LinearLayout nonProfitTextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fixed_deposit_details);

        // The toolbar setup is skipped when the layout has no such view.
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.fixed_deposit_details));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View v) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Views must be bound before listeners and data are attached, or these calls would hit
        // null fields.
        bindViews();
        setupClickListeners();
        populateDetails();
    }

    private void bindViews() {
        depositNoText = findViewById(R.id.tvDepositNo);
        depositAmountText = findViewById(R.id.tvDepositAmount);
        productText = findViewById(R.id.tvProduct);
        openedDateText = findViewById(R.id.tvOpenedDate);
        termText = findViewById(R.id.tvTerm);
        maturityDateText = findViewById(R.id.tvMaturityDate);
        intPayTypeText = findViewById(R.id.tvIntPayType);
        intRateText = findViewById(R.id.tvIntRate);
        interestAmountLabel = findViewById(R.id.lblInterestAmt);
        interestAmountText = findViewById(R.id.tvInterestAmt);
        renewalMethodText = findViewById(R.id.tvRenewalMethod);
        withdrawButton = findViewById(R.id.btnWithdraw);
        arrowIcon = findViewById(R.id.ivArrowRight);
        nomineeDetailsLabel = findViewById(R.id.lblNomineeDetails);
        nomineeDetailsButton = findViewById(R.id.btnNomineeDetails);
        intPayTypeLabel = findViewById(R.id.lblIntPayType);
        intRateLabel = findViewById(R.id.lblIntRate);
        intAmountHintText = findViewById(R.id.tvIntAmtHint);
        redepositMethodLayout = findViewById(R.id.lytRedepositMethod);
        interestLayout = findViewById(R.id.lytInterest);
        nonProfitTextLayout = findViewById(R.id.lytNonProfitText);
        openedDateLabel = findViewById(R.id.tvOpenedDateTxt);
    }

    private void setupClickListeners() {
        nomineeDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActFixedDepositDetails.this, ActNomineeDetails.class);
                // Copies every extra from this screen's intent, so the nominee screen receives the
                // nominee list and all other values unchanged.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact value "Y" allows withdrawal; any other value, including a missing
                // extra, shows the blocked message instead.
                if ("Y".equals(getIntent().getStringExtra("isFdExist"))) {

                    // The button text doubles as the mode flag: it is compared with the same two
                    // string resources populateDetails assigns. If the text matches neither, the
                    // click does nothing. Renaming either string or changing how the text is set
                    // changes the routing.
                    if (withdrawButton.getText().toString().equals(getString(R.string.withdraw_prematurely))) {
                        Intent intent = new Intent(ActFixedDepositDetails.this, ActFdWithdrawMode.class);
                        intent.putExtra("depositNo", getTextViewValue(depositNoText));
                        intent.putExtra("depositAmount", depositAmount);
                        intent.putExtra("maturityDate", maturityDate);
                        intent.putExtra("withdraw_type", "termination");
                        intent.putExtra("isIBUProduct", isIbuProduct);
                        intent.putExtra("productCode", getIntent().getStringExtra("productCode"));
                        intent.putExtra("ibuFdType", ibuFdType);
                        startActivity(intent);
                    } else if (withdrawButton.getText().toString().equals(getString(R.string.withdraw_on_maturity))) {
                        // Settlement at maturity goes to the rates screen with withdraw_type
                        // "settlement". Premature withdrawal goes to the mode screen with
                        // "termination".
                        Intent intent = new Intent(ActFixedDepositDetails.this, ActFdWithdrawRates.class);
                        intent.putExtra("depositNo", getTextViewValue(depositNoText));
                        intent.putExtra("depositAmount", getIntent().getStringExtra("depositAmt"));
                        intent.putExtra("maturityDate", maturityDate);
                        intent.putExtra("withdraw_type", "settlement");
                        intent.putExtra("isIBUProduct", isIbuProduct);
                        intent.putExtra("productCode", getIntent().getStringExtra("productCode"));
                        startActivity(intent);
                    }

                } else {
                    showMessage(getString(R.string.error),
                            getString(R.string.fd_terminate_blocked_msg), MessageType.ERROR, getString(R.string.err_continue));
                }
            }
        });
    }

    private void populateDetails() {
        maturityDate = getIntent().getStringExtra("maturityDate");
        String product = getIntent().getStringExtra("product");
        String depositNo = getIntent().getStringExtra("depositNo");
        depositAmount = getIntent().getStringExtra("depositAmt");
        String term = getIntent().getStringExtra("term");
        String openDate = getIntent().getStringExtra("openDate");
        String intPayModeDesc = getIntent().getStringExtra("intPayModeDesc");
        String intPayModeCode = getIntent().getStringExtra("intPayModeCode");
        String intRate = getIntent().getStringExtra("intRate");
        String intAmt = getIntent().getStringExtra("intAmt");
        String renewMethod = getIntent().getStringExtra("renewMethod");
        String blockStatus = getIntent().getStringExtra("blockStatus");
        isIbuProduct = getIntent().getBooleanExtra("isIBUProduct", false);
        String profitRatio;
        ibuFdType = getValidStringExtra(getIntent(),"ibuFdType");
        ArrayList nominees = getIntent().getParcelableArrayListExtra("nominiDetails");
        profitRatio = getValidStringExtra(getIntent(),"profitRatio");
        depositNoText.setText(depositNo);
        // The amount is prefixed with the currency string resource, giving text such as "<rs>
        // 100,000.00" if MoneyFormat adds grouping and decimals.
        depositAmountText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(depositAmount)));
        productText.setText(String.format("%s %s", NameFormatter.format(product), getIntent().getStringExtra("currency")));
        // If the date does not match "yyyy-MM-dd", the stack trace is printed and the view keeps
        // its layout text.
        try {
            openedDateText.setText(DateUtils.reformatDate(openDate, "yyyy-MM-dd", "dd MMM yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        termText.setText(term);
        try {
            maturityDateText.setText(DateUtils.reformatDate(maturityDate, "yyyy-MM-dd", "dd MMM yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        intPayTypeLabel.setText(getResources().getString(isIbuProduct ? R.string.profit_payment : R.string.interest_payment));
        intPayTypeText.setText(NameFormatter.format(intPayModeDesc));
        // For IBU products, "wakala" shows profitRatio with a percent sign, and "mudaraba" shows
        // the ratio as given and swaps the interest section for the non-profit text. Any other
        // type leaves the rate label and value at their layout defaults. Every IBU product is
        // relabelled with an investment date.
        if (isIbuProduct){
            if ("wakala".equals(ibuFdType)){
                intRateLabel.setText(getResources().getString(R.string.anticipated_profit));
                intRateText.setText(String.format("%s%%", profitRatio));
            } else if ("mudaraba".equals(ibuFdType)){
                intRateLabel.setText(getResources().getString(R.string.profit_sharing_ratio_psr));
                intRateText.setText(profitRatio);
                interestLayout.setVisibility(View.GONE);
                nonProfitTextLayout.setVisibility(View.VISIBLE);
            }
            openedDateLabel.setText(getResources().getString(R.string.investment_date));
        } else {
            intRateLabel.setText(getResources().getString(R.string.interest_rate));
            // For a conventional deposit, an intRate of "7.5" is shown as "7.5%".
            intRateText.setText(String.format("%s%%", intRate));
        }

        // A missing pay mode code throws in the switch and falls back to the generic label
        try {
            // The codes map to annual ("C"), gross at maturity ("P"), quarterly ("3") and monthly
            // ("1") wording; any other code gets the plain interest or profit label.
            switch (intPayModeCode) {
                case "C" -> interestAmountLabel.setText(getString(isIbuProduct?R.string.approx_annual_profit:R.string.approx_annual_interest));
                case "P" -> interestAmountLabel.setText(getString(isIbuProduct?R.string.gross_maturity_profit:R.string.gross_maturity_interest));
                case "3" -> interestAmountLabel.setText(getString(isIbuProduct?R.string.approx_quarterly_profit:R.string.approx_quarterly_interest));
                case "1" -> interestAmountLabel.setText(getString(isIbuProduct?R.string.approx_monthly_profit:R.string.approx_monthly_interest));
                default -> interestAmountLabel.setText(getString(isIbuProduct?R.string.profit:R.string.interest));
            }
        } catch (NullPointerException npe) {
            interestAmountLabel.setText(getString(isIbuProduct?R.string.profit:R.string.interest));
        }

        try {
            // Wakala deposits show the "profitAmount" extra in place of "intAmt". Any exception
            // from formatting is printed, and the amount view is left as it was.
            if ("wakala".equals(ibuFdType)){
                intAmt = getIntent().getStringExtra("profitAmount");
            }
            String amount = intAmt;
            interestAmountText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(amount)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        intAmountHintText.setText(getResources().getString(isIbuProduct?R.string.profit_amt_gov_tax_notice:R.string.interest_amt_gov_tax_notice));

        // The redeposit method row appears only for conventional deposits.
        redepositMethodLayout.setVisibility(isIbuProduct ? View.GONE : View.VISIBLE);
        renewalMethodText.setText(renewMethod);
        // The nominee button shows only for a non-empty list; a null or empty list hides it.
        nomineeDetailsButton.setVisibility(nominees != null && nominees.size() > 0 ? View.VISIBLE : View.GONE);

        // Today is formatted and then parsed with the same pattern as the maturity date, so both
        // values are start-of-day in the same pattern and the comparison works on whole dates. A
        // deposit maturing today gives equal values, so the <= test selects withdraw on maturity.
        long todayUnix = DateUtils.parseToUnixSeconds(DateUtils.formatNow("yyyy-MM-dd"), "yyyy-MM-dd");
        long matureDayUnix = DateUtils.parseToUnixSeconds(maturityDate, "yyyy-MM-dd");
        Log.d(TAG, "todayUnix: " + todayUnix);
        Log.d(TAG, "matureDayUnix: " + matureDayUnix);
        if (matureDayUnix <= todayUnix) {
            withdrawButton.setText(getString(R.string.withdraw_on_maturity));
        } else {
            withdrawButton.setText(getString(R.string.withdraw_prematurely));
        }

        // A block status of "Y" disables the button and greys it out; any other value enables it
        // with the solid button background, looked up by name through getResourceId.
        if ("Y".equals(blockStatus)) {
            withdrawButton.setEnabled(false);
            withdrawButton.setBackground(getDrawable(R.drawable.btn_disabled));
        } else {
            withdrawButton.setEnabled(true);
            withdrawButton.setBackground(ContextCompat.getDrawable(ActFixedDepositDetails.this, getResourceId(ActFixedDepositDetails.this, "drawable", "bg_btn_solid_10dp")));
        }
    }

    /**
     * Always returns true; only the left action bar icon triggers back navigation, and other views
     * are ignored.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, re-applying the "theme" colour, resolved by
        // name, to the nominee label and the arrow icon tint.
        nomineeDetailsLabel.setTextColor(ContextCompat.getColor(ActFixedDepositDetails.this, getResourceId(ActFixedDepositDetails.this, "color", "theme")));
        arrowIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ActFixedDepositDetails.this, getResourceId(ActFixedDepositDetails.this, "color", "theme"))));
    }
}
