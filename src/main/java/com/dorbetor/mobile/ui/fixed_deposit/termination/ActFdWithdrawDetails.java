/*
 * An activity screen that shows the details of a fixed deposit's early withdrawal and passes the
 * chosen refund and renew amounts to ActFdWithdrawRates. The "mode" extra controls the layout: "F"
 * shows only the refund field, holding the whole deposit, and "R" shows only the renew field. "P"
 * shows both fields, fetches the product's minimum deposit from the server, and attaches a watcher
 * that keeps the two fields summing to the deposit. onCreate binds views first, then reads extras,
 * then attaches listeners, because each step needs the one before it. The next button sends the
 * amounts forward, after a sum check in "P".
 */
package com.dorbetor.mobile.ui.fixed_deposit.termination;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.creation.MinimumDepositAmount;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.ui.alert.MessageType;
import account.AccountHelper;
import app.format.DateUtils;
import app.format.MoneyFormat;
import input.AmountInputFormatter;
import app.network.ResponseListener;
import api.ResponseCode;

public class ActFdWithdrawDetails extends ActCommon {

    /**
     * Read once from the intent in initData; initData, setupListeners, the click handler and
     * openWithdrawRates all branch on its value.
     */
    private String mode;
    private String productCode;
    private EditText depositNoField;
    private EditText termDateField;
    private LinearLayout refundAmountLayout;
    private LinearLayout renewAmountLayout;
    private EditText refundAmountField;
    private EditText renewAmountField;
    private LinearLayout depositAmountLayout;
    private TextView depositAmountText;
    private LinearLayout minimumAmountLayout;
    private TextView minimumAmountText;
    private TextView nextButton;
    /**
     * Parsed from the "depositAmount" extra, and left at 0.0 when that extra is blank.
     */
    private double depositAmount;
    /**
     * Stays 0.0 until the minimum-deposit request succeeds. In "P" it is the lowest renew amount
     * allowed, and it sets the refund ceiling at depositAmount minus this value.
     */
    private double minimumAmount;
    private boolean isIbuProduct;

    // Keeps refund and renew amounts summing to the deposit amount in partial mode
    private final TextWatcher amountWatcher = new TextWatcher() {
        // Snapshots taken before each edit, so afterTextChanged can put both fields back when an
        // edit breaks the bounds.
        String previousRefund;
        String previousRenew;

        // Drops one trailing character when the part after the dot is longer than two characters,
        // e.g. "12.345" becomes "12.34". "12.3" and "12." come back unchanged. split takes a
        // regex, so the dot is escaped.
        private String truncateToTwoDecimals(String input) {
            if (input.contains(".") && !input.endsWith(".")) {
                String[] parts = input.split("\\.");
                String decimals = parts[1];

                if (decimals.trim().length() > 2) {
                    decimals = decimals.substring(0, decimals.length() - 1);
                    input = parts[0] + "." + decimals;
                }
            }

            return input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before every edit to either field. An empty field is skipped, so its snapshot
            // keeps the last non-empty value.
            if (!isEditTextEmpty(refundAmountField))
                previousRefund = MoneyFormat.formatTwoDecimalsStripped(getEditTextValue(refundAmountField));
            if (!isEditTextEmpty(renewAmountField))
                previousRenew = MoneyFormat.formatTwoDecimalsStripped(getEditTextValue(renewAmountField));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Detaches from both fields so the setText calls below do not re-enter this
                // watcher recursively.
                refundAmountField.removeTextChangedListener(this);
                renewAmountField.removeTextChangedListener(this);

                // Picks the edited field by matching the Editable's hash against that field's text
                // and requiring focus. This way text written into the other field by code is not
                // handled as a user edit.
                if (refundAmountField.getText().hashCode() == s.hashCode() && refundAmountField.hasFocus()) {      // For Refund Amount
                    if (s.toString().trim().length() > 0) {
                        String refundAmount = s.toString().trim();
                        // Strips leading zeros: "007" becomes "7", and "00" becomes "" and is
                        // reset to "0". "0.5" becomes ".5" and then gets its "0" back from the
                        // check below.
                        boolean isZeroPrefix = refundAmount.length() > 1 && refundAmount.startsWith("0");
                        if (isZeroPrefix) {
                            refundAmount = refundAmount.replaceAll("^0+", "");
                            if (refundAmount.equals("")) {
                                refundAmount = "0";
                            }
                        }


                        if (refundAmount.startsWith(".")) {
                            refundAmount = "0" + refundAmount;
                        }

                        // truncating to two decimal point
                        refundAmount = truncateToTwoDecimals(refundAmount);
                        // The amount is compared only after going through the same stripping that
                        // beforeTextChanged applies to the snapshots.
                        double amount = Double.parseDouble(MoneyFormat.formatTwoDecimalsStripped(refundAmount));

                        // Refund may go up to deposit minus minimum, so renew never falls below
                        // the minimum. With deposit 10000 and minimum 2500, a refund of 7000 sets
                        // renew to 3000. A refund of 8000 is rejected, and both fields get their
                        // previous values back.
                        if (amount <= depositAmount - minimumAmount) {
                            refundAmountField.setText(AmountInputFormatter.format(refundAmount.replaceAll(",", "")));
                            renewAmountField.setText(MoneyFormat.formatAmount(String.valueOf(depositAmount - amount)));
                        } else {
                            refundAmountField.setText(AmountInputFormatter.format(previousRefund));
                            renewAmountField.setText(MoneyFormat.formatAmount(previousRenew));
                        }

                    } else {
                        // A cleared refund field resets refund to 0 and renew to the full deposit.
                        refundAmountField.setText(AmountInputFormatter.format("0"));
                        renewAmountField.setText(MoneyFormat.formatAmount(String.valueOf(depositAmount)));
                    }
                    // setText moves the cursor to the start, so it is put back at the end to let
                    // typing continue.
                    refundAmountField.setSelection(getEditTextValue(refundAmountField).length());

                } else if (renewAmountField.getText().hashCode() == s.hashCode() && renewAmountField.hasFocus()) {  //For Renew Amount

                    String renewAmount = s.toString().trim();
                    boolean isZeroPrefix = renewAmount.length() > 1 && renewAmount.startsWith("0");
                    if (isZeroPrefix) {
                        // After the zero stripping, a value that starts with a dot is discarded
                        // and the previous renew amount is restored.
                        renewAmount = MoneyFormat.formatTwoDecimalsStripped(renewAmount.replaceAll("^0+", ""));
                        if (renewAmount.startsWith(".")) {
                            renewAmount = previousRenew;
                        }
                    }

                    // truncating to two decimal point
                    renewAmount = truncateToTwoDecimals(renewAmount);

                    double amount = Double.parseDouble(MoneyFormat.formatTwoDecimalsStripped(renewAmount));

                    // Renew must lie between the minimum and the deposit, and refund gets the
                    // remainder. With deposit 10000 and minimum 2500, a renew of 4000 sets refund
                    // to 6000, and a renew of 2000 restores both fields.
                    if (amount >= minimumAmount && amount <= depositAmount) {
                        renewAmountField.setText(AmountInputFormatter.format(renewAmount.replaceAll(",", "")));
                        refundAmountField.setText(MoneyFormat.formatAmount(String.valueOf(depositAmount - amount)));
                    } else {
                        refundAmountField.setText(MoneyFormat.formatAmount(String.valueOf(previousRefund)));
                        renewAmountField.setText(AmountInputFormatter.format(String.valueOf(previousRenew)));

                    }

                    renewAmountField.setSelection(getEditTextValue(renewAmountField).length());
                }

                // Re-attached only after both setText calls, so the next user edit is watched
                // again.
                refundAmountField.addTextChangedListener(this);
                renewAmountField.addTextChangedListener(this);

            } catch (Exception e) {
                // Any exception, such as a parse failure, is printed, and the listeners are still
                // re-attached so the watcher does not stop working.
                e.printStackTrace();
                refundAmountField.addTextChangedListener(this);
                renewAmountField.addTextChangedListener(this);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fd_withdraw_details);
        setupActionBar(getString(R.string.withdraw_prematurely),R.drawable.back,true,0,false);

        // bindViews must run before initData writes to the views, and initData must set mode
        // before setupListeners reads it.
        bindViews();
        initData();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and looks up the theme color and button background by resource
        // name.
        minimumAmountText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        nextButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable",
                "bg_btn_solid_10dp")));
    }

    private void bindViews() {
        depositNoField = (EditText) findViewById(R.id.etDepositNo);
        termDateField = (EditText) findViewById(R.id.etTermDate);
        refundAmountLayout = (LinearLayout) findViewById(R.id.lytRefundAmount);
        renewAmountLayout = (LinearLayout) findViewById(R.id.lytRenewAmount);
        refundAmountField = (EditText) findViewById(R.id.etRefundAmount);
        renewAmountField = (EditText) findViewById(R.id.etRenewAmount);
        depositAmountLayout = (LinearLayout) findViewById(R.id.lytDepositAmount);
        depositAmountText = (TextView) findViewById(R.id.tvDepositAmount);
        minimumAmountLayout = (LinearLayout) findViewById(R.id.lytMinimumAmount);
        minimumAmountText = (TextView) findViewById(R.id.tvMinimumAmount);
        nextButton = (TextView) findViewById(R.id.btnNext);
    }

    private void initData() {
        mode = getIntent().getStringExtra("mode");
        isIbuProduct = getIntent().getBooleanExtra("isIBUProduct", false);
        productCode = getIntent().getStringExtra("productCode");
        // The deposit amount is parsed only when the extra is present; a non-numeric value would
        // throw here.
        if (!isBlank(getIntent().getStringExtra("depositAmount")))
            depositAmount = Double.parseDouble(getIntent().getStringExtra("depositAmount"));



        // Only "P" needs the minimum, so the other modes hide the deposit and minimum rows.
        if ("P".equals(mode)) {
            fetchMinimumDeposit();
        } else {
            depositAmountLayout.setVisibility(View.GONE); minimumAmountLayout.setVisibility(View.GONE);
        }
        depositNoField.setText(getIntent().getStringExtra("depositNo"));
        termDateField.setText(DateUtils.formatNow("dd MMM yyyy"));

        // A switch on a null String throws NullPointerException, so the "mode" extra must be
        // supplied.
        switch (mode) {
            case "F":
                renewAmountLayout.setVisibility(View.GONE);
                // The full deposit goes to refund, and the renew row is hidden; "R" below does the
                // reverse.
                refundAmountField.setText(MoneyFormat.formatAmount(String.valueOf(depositAmount)));
                break;

            case "R":
                refundAmountLayout.setVisibility(View.GONE);
                renewAmountField.setText(MoneyFormat.formatAmount(String.valueOf(depositAmount)));
                break;

            case "P":
                // Both fields become editable; their starting values are filled in later by the
                // fetchMinimumDeposit callback.
                refundAmountField.setEnabled(true);
                renewAmountField.setEnabled(true);
                break;
        }
    }

    private void fetchMinimumDeposit() {
        // productCode is sent as a query parameter, and the token from AccountHelper goes with the
        // request.
        String requestUrl = app.getSettings().getMinimumDepositAmountUrl() + "?productCode=" + productCode;
        String uToken = AccountHelper.getSettingValue(this);

        showProgress(true);
        // Asynchronous GET: the minimum and the prefilled amounts are not set until onResponse
        // runs, and the progress indicator is hidden first in every outcome.
        app.getApiClient(this).get(null, requestUrl, uToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                Gson gson = new Gson();
                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                // A result counts as success only when the HTTP status is 200 and the body's
                // response code matches ResponseCode.success. The inner object is then parsed
                // again as MinimumDepositAmount.
                if (statusCode == 200) {
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        MinimumDepositAmount minimumDepositAmount = gson.fromJson(responseObject.getResponseObject().toString(), MinimumDepositAmount.class);
                        minimumAmount = Double.parseDouble(minimumDepositAmount.getValue());

                        // The fields are prefilled as refund equals deposit minus minimum and
                        // renew equals the minimum. For example, deposit 10000 and minimum 2500
                        // give 7500 and 2500, which already pass validateAmounts.
                        refundAmountField.setText(MoneyFormat.formatAmount(String.valueOf(depositAmount - minimumAmount)));
                        renewAmountField.setText(MoneyFormat.formatAmount(String.valueOf(minimumAmount)));
                        depositAmountLayout.setVisibility(View.VISIBLE);
                        minimumAmountLayout.setVisibility(View.VISIBLE);

                        depositAmountText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(String.valueOf(depositAmount))));
                        minimumAmountText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(minimumDepositAmount.getValue())));
                    } else {
                        // A 200 response with a failure code shows the server's error message, or
                        // a generic server error when the message is null.
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() : getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    // For non-200 responses, an error code of "504" shows the connection dialog;
                    // any other code shows the same error message as above.
                    if ("504".equals(error.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() : getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });

    }

    private void openWithdrawRates() {
        Intent intent = new Intent(this, ActFdWithdrawRates.class);
        intent.putExtra("mode", mode);
        intent.putExtra("withdraw_type", getIntent().getStringExtra("withdraw_type"));
        intent.putExtra("depositNo", getIntent().getStringExtra("depositNo"));
        intent.putExtra("maturityDate", getIntent().getStringExtra("maturityDate"));

        // The refund amount is sent only in "F" or "P" and only while its field is visible;
        // otherwise an empty string is sent. Renew below follows the same rule for "R" or "P".
        intent.putExtra("refundAmount", ("F".equals(mode) || "P".equals(mode)) && refundAmountField.getVisibility() == View.VISIBLE ? MoneyFormat.formatTwoDecimalsStripped(getEditTextValue(refundAmountField)) : "");

        intent.putExtra("renewAmount", ("R".equals(mode) || "P".equals(mode)) && renewAmountField.getVisibility() == View.VISIBLE ? MoneyFormat.formatTwoDecimalsStripped(getEditTextValue(renewAmountField))  : "");
        // The termination date is sent as yyyy-MM-dd, while the screen shows today's date as dd
        // MMM yyyy.
        intent.putExtra("terminationDate", DateUtils.formatNow("yyyy-MM-dd"));
        intent.putExtra("isIBUProduct", isIbuProduct);
        intent.putExtra("productCode", getIntent().getStringExtra("productCode"));
        intent.putExtra("ibuFdType", getIntent().getStringExtra("ibuFdType"));

        startActivity(intent);
    }

    private void setupListeners() {
        // The watcher is attached only in "P"; the "F" and "R" fields are filled once in initData.
        if ("P".equals(mode)) {
            refundAmountField.addTextChangedListener(amountWatcher);
            renewAmountField.addTextChangedListener(amountWatcher);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "F" and "R" move on right away. "P" moves on only if validateAmounts passes, and
                // any other mode value does nothing.
                switch (mode) {
                    case "F":
                    case "R":
                        openWithdrawRates();
                        break;
                    case "P":
                        if (validateAmounts()) {
                            openWithdrawRates();
                        }

                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * The left action-bar icon acts as back. The method returns true for every view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Checks that both fields are non-empty and that their sum matches the deposit. On failure it
     * shows an error and returns false, and an empty field also gets focus.
     */
    private boolean validateAmounts() {
        if (isEditTextEmpty(refundAmountField)) {
            showMessage(getString(R.string.error), getString(R.string.err_enter_withdraw_amount), MessageType.ERROR, getString(R.string.close));
            refundAmountField.requestFocus();
            return false;
        }

        if (isEditTextEmpty(renewAmountField)) {
            showMessage(getString(R.string.error), getString(R.string.err_total_unequal_to_deposit_amt), MessageType.ERROR, getString(R.string.close));
            renewAmountField.requestFocus();
            return false;
        }

        // Example: a deposit of 10000.00 split as 7500.25 refund and 2499.75 renew gives 1000000 =
        // 750025 + 249975 cents, so the check passes.
        double withdrawAmount = Double.parseDouble(MoneyFormat.formatTwoDecimalsStripped(getEditTextValue(refundAmountField)));
        double renewAmount = Double.parseDouble(MoneyFormat.formatTwoDecimalsStripped(getEditTextValue(renewAmountField)));
        // The check compares whole cents, so the two parsed amounts must add up to the parsed
        // deposit to the cent.
        if (Math.round(depositAmount * 100) != Math.round(withdrawAmount * 100) + Math.round(renewAmount * 100)) {
            showMessage(getString(R.string.error), getString(R.string.err_total_unequal_to_deposit_amt), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        return true;
    }
}
