/*
 * Lets the customer set up a standing order. onCreate loads the customer's bank accounts into the
 * source spinner and fills the frequency spinner from a fixed list. submit reads the form into a
 * StandingOrder and posts it under the chosen account's upid. Both network calls show the progress
 * indicator and hide it in every callback before showing a result. A created order is reported in
 * an info dialog given request code 1041, and onActivityResult closes the screen when that code
 * comes back.
 */
package com.dorbetor.mobile.ui.standing_order;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccount;
import com.dorbetor.mobile.models.standing_order.BankAccountReturnAccNo;
import com.dorbetor.mobile.models.standing_order.StandingOrder;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.google.gson.Gson;

import java.util.ArrayList;

import account.AccountHelper;
import api.RequestPriority;
import api.ResponseCode;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import bank.link.BankAccountApi;
import bank.link.BankAccountListCallback;

/**
 * Sets up a standing order from one of the customer's bank accounts: a transfer to an account
 * ("type" extra "FTR") or a bill payment ("UTIL"), paid the chosen amount at the chosen frequency
 * between two dates.
 */
public class ActNewStandingOrder extends ActCommon {

    /**
     * Filled only once the accounts arrive; until then it has no adapter, so submit finds no
     * selected item and asks for all fields.
     */
    private Spinner accountSpinner;
    private Spinner frequencySpinner;
    private EditText toAccountField, beneficiaryField, amountField, startDateField, endDateField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_standing_order);
        accountSpinner = findViewById(R.id.spFromAccount);
        frequencySpinner = findViewById(R.id.spFrequency);
        toAccountField = findViewById(R.id.etToAccount);
        beneficiaryField = findViewById(R.id.etBeneficiaryName);
        amountField = findViewById(R.id.etAmount);
        startDateField = findViewById(R.id.etStartDate);
        endDateField = findViewById(R.id.etEndDate);
        // The frequency labels come from a string array resource; their text decides the code that
        // submit sends.
        frequencySpinner.setAdapter(new ArrayAdapter<>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.standing_order_frequencies)));
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The indicator stays up until one of the two callbacks below runs.
        showProgress(true);
        BankAccountApi.fetchBankAccounts(app, this, new BankAccountListCallback() {
            @Override
            public void onAccountsLoaded(ArrayList<BankAccount> accounts) {
                showProgress(false);
                // Each account is wrapped in BankAccountReturnAccNo before it goes into the
                // spinner, so each row shows that wrapper's toString().
                ArrayList<BankAccountReturnAccNo> list = new ArrayList<>();
                for (BankAccount account : accounts) {
                    list.add(new BankAccountReturnAccNo(account));
                }
                accountSpinner.setAdapter(new ArrayAdapter<>(ActNewStandingOrder.this, R.layout.custom_spinner_item, list));
            }

            @Override
            public void showError(String title, String message, int errorCode, MessageType messageType, String buttonLabel) {
                showProgress(false);
                // A failed load leaves the spinner without an adapter; the screen stays open and
                // submit will reject the form.
                showMessage(title, message, messageType, buttonLabel);
            }
        });
    }

    private void submit() {
        BankAccount from = (BankAccount) accountSpinner.getSelectedItem();
        // The beneficiary name is the one field allowed to be empty; the source account, target
        // account, amount and both dates must all be present.
        if (from == null || isEditTextEmpty(toAccountField) || isEditTextEmpty(amountField)
                || isEditTextEmpty(startDateField) || isEditTextEmpty(endDateField)) {
            showMessage(getString(R.string.error), getString(R.string.standing_order_fill_all), MessageType.ERROR, getString(R.string.close));
            return;
        }
        StandingOrder order = new StandingOrder();
        // The type comes straight from the launching intent, unchecked; when the extra is missing
        // it is null.
        order.setType(getIntent().getStringExtra("type"));
        order.setToAccount(getEditTextValue(toAccountField));
        order.setBeneficiaryName(getEditTextValue(beneficiaryField));
        // Amount and dates go as the typed text, with no parsing or format check here.
        order.setAmount(getEditTextValue(amountField));
        order.setFrequency(frequencySpinner.getSelectedItem().toString().substring(0, 1)); // the code (D, W, M) the list reads
        order.setStartDate(getEditTextValue(startDateField));
        order.setEndDate(getEditTextValue(endDateField));
        showProgress(true);
        // The target is the standing order URL, then "/" and the source account's upid; the value
        // from AccountHelper.getSettingValue goes with the request.
        app.getApiClient(this).post(order, app.getSettings().getStandingOrderUrl() + "/" + from.getUpid(),
                AccountHelper.getSettingValue(this), new ResponseListener() {
                    @Override
                    public void onResponse(String response, int status) {
                        showProgress(false);
                        try {
                            IpayResponseObject result = new Gson().fromJson(response, IpayResponseObject.class);
                            // Success needs both HTTP 200 and a response code matching
                            // ResponseCode.success; a 200 carrying any other code falls through to
                            // the error path.
                            if (status == 200 && ResponseCode.success.matches(result.getResponseCode())) {
                                showInfoDialog(getString(R.string.success), getString(R.string.standing_order_created), MessageType.SUCCESS, 1041, getString(R.string.close));
                                return;
                            }
                            // Shows the server's errorMessage when the response object carries
                            // one, else the generic server error text.
                            String message = result.getResponseObject().has("errorMessage")
                                    ? result.getResponseObject().get("errorMessage").getAsString() : getString(R.string.error_server);
                            showMessage(getString(R.string.error), message, MessageType.ERROR, getString(R.string.close));
                        } catch (Exception e) {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the success dialog's code 1041 closes the screen; any other result leaves it open.
        if (requestCode == 1041) {
            finish();
        }
    }
}
