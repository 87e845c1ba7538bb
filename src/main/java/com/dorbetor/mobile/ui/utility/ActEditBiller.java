/*
 * Screen for editing a registered bill: it shows the bill's account number, nickname and logo, and
 * lets the user change the nickname and turn auto payment on or off. In onCreate, the bill is read
 * from the intent, the views are bound and filled, and the listeners are attached last. When auto
 * payment is on, fetched payment sources fill the pay from spinner. Selecting an item sets the
 * shared payer and sourceOfFund fields and requests the transaction limits for that source.
 * updateBiller sends those fields with the form values, and a successful update leads through
 * SUCCESS_EXIT to finishing with RESULT_OK.
 */
package com.dorbetor.mobile.ui.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bank.link.BankAccountApi;
import bank.link.PaymentSourcesCallback;

import account.AccountHelper;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import api.RequestPriority;
import api.ResponseCode;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.AssociatedCard;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.biller.BillerDirectDebitUpdateRequest;
import com.dorbetor.mobile.models.merchant.RegisterdBills;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.payment.TransLimitUtility;
import com.dorbetor.mobile.models.payment.TransactionLimits;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.util.entity.RoundedImageView;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

/**
 *
 * Activity for editing a registered biller.
 *
 * Loads the payment sources and transaction limits, preselects the bill's pay from account
 * and sends the updated biller settings.
 *
 */
public class ActEditBiller extends ActCommon {

    /**
     * Request code given to the success dialog in updateBiller and matched in onActivityResult to
     * close the screen with RESULT_OK.
     */
    private static final int SUCCESS_EXIT = 1080;
    /**
     * The bill under edit, read from the "bill" intent extra in onCreate; populateFields and every
     * request builder read it, so it must be set before they run.
     */
    RegisterdBills bill;
    EditText accountNoField,  nicknameField, amountField;
    Switch autoPaymentSwitch;
    Spinner payFromSpinner, payOnSpinner;
    RoundedImageView merchantImage;
    TextView merchantNameView, transLimitView;
    LinearLayout autoPaymentLayout;
    Button submitButton;
    /**
     * Rebuilt by populatePayFromSources each time sources load; holds bank accounts, speed drafts
     * and cards in one list.
     */
    private PayFromAdapter payFromAdapter;
    /**
     * One of "BANK_ACCOUNT", "SPEED_DRAFT" or "CARD", set together with payer in onPayFromSelected
     * and sent in both the limit request and the update request.
     */
    private String sourceOfFund;
    /**
     * Upid of the selected pay from item; stays null until a selection matches one of the three
     * types, and while null no limit request is made.
     */
    private String payer;

    /**
     * Cancels the auto payment setup of the bill.
     * Called when the user turns the auto payment switch off.
     */
    private void cancelAutoPayment() {
        // The PUT carries no body; the bill id in the URL alone tells the server which auto
        // payment to cancel.
        String REST_URL = app.getSettings().getAutoPaymentUrl(bill.getId());
        String SETTING = AccountHelper.getSettingValue(this);
        showProgress(true);
        // The layout is hidden only once the server confirms the cancellation; a failure is shown
        // and the layout stays.
        app.getApiClient(this).put(null, REST_URL, SETTING, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {
                showProgress(false);
                // Both HTTP 200 and a matching response code in the parsed body are needed to hide
                // the layout.
                if (httpCode == 200 && ResponseCode.success.matches(new Gson().fromJson(response, IpayResponseObject.class).getResponseCode())) {
                    autoPaymentLayout.setVisibility(View.GONE);
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * initialize all view references here
     */
    private void bindViews() {
        merchantImage = findViewById(R.id.ivMerchantImage);
        merchantNameView = findViewById(R.id.tvMerchantName);
        accountNoField = findViewById(R.id.etAcNo);
        nicknameField = findViewById(R.id.etNickname);
        amountField = findViewById(R.id.etAmount);
        autoPaymentSwitch = findViewById(R.id.swAutoPayment);
        payFromSpinner = findViewById(R.id.spnPayFrom);
        payOnSpinner = findViewById(R.id.spnPayOn);
        autoPaymentLayout = findViewById(R.id.lytAuto);
        transLimitView = findViewById(R.id.tvTransLimit);
        submitButton = findViewById(R.id.btnSubmit);
    }

    /**
     * Fills the pay from spinner with the verified sources and preselects the bill's pay from account.
     *
     * @param paymentSources
     */
    private void populatePayFromSources(IpayPaymentSources paymentSources) {
        // Stays -1 until an item's nickname matches the bill's pay from account; -1 means the
        // spinner keeps its default selection.
        int spinnerpos = -1;
        ArrayList<Object> payFromSources = new ArrayList<>();
        // The guard counts bank accounts, speed drafts and cards, so the adapter is set when any
        // of them exist.
        if ((paymentSources.getBankAccounts().size() + paymentSources.getSpeedDrafts().size() + paymentSources.getCards().size()) > 0) {
            // Bank accounts are added only when verified "Y", and a match here always overwrites
            // spinnerpos, so the last matching bank account wins; for example, two verified
            // accounts both named "Home" give position 1.
            for (int i = 0; i < paymentSources.getBankAccounts().size(); i++) {
                if (paymentSources.getBankAccounts().get(i).getIsVerified().equalsIgnoreCase("Y")) {
                    payFromSources.add(paymentSources.getBankAccounts().get(i));
                    try {
                        // Any exception from the comparison, such as a null pay from account, is
                        // swallowed and leaves spinnerpos unchanged.
                        if (bill.getPayFromAccount().equalsIgnoreCase(paymentSources.getBankAccounts().get(i).getNickname())) {
                            // The item was just appended, so size() - 1 is its index, which equals
                            // its spinner position because the adapter shows the list in order.
                            spinnerpos = payFromSources.size() - 1;
                        }
                    } catch (Exception e) {

                    }
                }
            }
            for (int i = 0; i < paymentSources.getSpeedDrafts().size(); i++) {
                if (paymentSources.getSpeedDrafts().get(i).getIsVerified().equalsIgnoreCase("Y")) {
                    // Speed drafts need both the verified flag "Y" and the expiry flag "N".
                    if (paymentSources.getSpeedDrafts().get(i).getIsExpriyed().equalsIgnoreCase("N")) {
                        payFromSources.add(paymentSources.getSpeedDrafts().get(i));

                        // Keeps an earlier match: if a bank account matched at position 0, a speed
                        // draft with the same nickname does not replace it.
                        if (spinnerpos == -1) {
                            try {
                                if (bill.getPayFromAccount().equalsIgnoreCase(paymentSources.getSpeedDrafts().get(i).getNickname())) {
                                    spinnerpos = payFromSources.size() - 1;
                                }
                            } catch (Exception e) {

                            }
                        }

                    }
                }
            }
            // Cards only need the verified flag; they have no expiry check here.
            for (int i = 0; i < paymentSources.getCards().size(); i++) {
                if (paymentSources.getCards().get(i).getIsVerified().equalsIgnoreCase("Y")) {
                    payFromSources.add(paymentSources.getCards().get(i));

                    if (spinnerpos == -1) {
                        try {
                            if (bill.getPayFromAccount().equalsIgnoreCase(paymentSources.getCards().get(i).getNickname())) {
                                spinnerpos = payFromSources.size() - 1;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }

            // If sources exist but none pass the filters, an empty adapter is set and the spinner
            // is cleared; when the guard fails, the previous adapter stays.
            payFromAdapter = new PayFromAdapter(payFromSources, this);
            payFromSpinner.setAdapter(payFromAdapter);
            if (spinnerpos != -1) {
                // Selection changes reach onPayFromSelected through the listener from
                // setupListeners, which then fetches the limits for the chosen source.
                payFromSpinner.setSelection(spinnerpos);
            }

        }
    }

    /**
     * Builds the transaction limit request for the selected pay from source
     * @throws Exception
     *
     */
    private void requestTransactionLimits() throws Exception {

        TransLimitUtility transLimitUtility = new TransLimitUtility();
        // Reads payer and sourceOfFund as they stand, so it is only meaningful after
        // onPayFromSelected has set them; the transaction type is fixed to utility payment.
        transLimitUtility.setPayer(payer);
        transLimitUtility.setUtilityMerchant(String.valueOf(bill.getUtilityMerchantId()));
        transLimitUtility.setTransactionType("UTILITY_PAYMENT");
        transLimitUtility.setSourceOfFund(sourceOfFund);
        fetchTransactionLimits(transLimitUtility);

    }

    private void setupPayOnSpinner() {
        // Label order matters: updateBiller sends the selected index as payOn, so index 2 means "2
        // day before Due Date".
        String payOnOptions[] = new String[]{"On Due Date", "1 day before Due Date", "2 day before Due Date", "3 day before Due Date"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, payOnOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payOnSpinner.setAdapter(arrayAdapter);
        // Preselects by comparing the labels with the bill's stored pay on value, ignoring case;
        // if none matches, the spinner keeps its first item. The bound 4 equals the array length.
        for (int i = 0; i < 4; i++) {
            if (payOnOptions[i].equalsIgnoreCase(bill.getPayOn())) {
                payOnSpinner.setSelection(i);
                break;
            }
        }
    }

    private void setupListeners() {
        /**
         * Responsible for handling active listeners after activity creation.
         */
        autoPaymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state: off cancels on the server; on shows the layout,
                // reloads the sources and the pay on spinner, and resets the amount to the bill's
                // stored maximum.
                if (!b) {
                    cancelAutoPayment();
                } else {
                    autoPaymentLayout.setVisibility(View.VISIBLE);
                    loadPaymentSources(PayeeTypes.Utility_merchant.toString());
                    setupPayOnSpinner();
                    amountField.setText(bill.getMaxPayAmount());
                }
            }
        });
        // Every selection change reads payer and sourceOfFund again and fetches the limits again.
        payFromSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                onPayFromSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //ignore this event
            }
        });
    }

    private void populateFields() {
        accountNoField.setText(bill.getAccountNo());
        nicknameField.setText(bill.getNickname());
        // The merchant name view also shows the bill's nickname.
        merchantNameView.setText(bill.getNickname());
        Glide.with(this).load(bill.getLogoPath()).into(merchantImage);
        // The listeners are attached only after this method in onCreate, so setChecked(true) here
        // does not fire the switch listener, and the sources are loaded once, not twice.
        if ("Y".equalsIgnoreCase(bill.getAutoPaymentEnabled())) {
            autoPaymentLayout.setVisibility(View.VISIBLE);
            loadPaymentSources(PayeeTypes.Utility_merchant.toString());
            setupPayOnSpinner();
            amountField.setText(bill.getMaxPayAmount());
            autoPaymentSwitch.setChecked(true);
        } else {
            autoPaymentLayout.setVisibility(View.GONE);
        }
    }

    /**
     *On Pay From Selected
     *
     * Reads the payer and source of fund of the selected pay from item
     * and requests its transaction limits.
     *
     */
    private void onPayFromSelected() {
        try {
            // Only one of the three casts can succeed for a given item; the others throw
            // ClassCastException, which is printed, and leave payer and sourceOfFund as they were.
            payer = ((AssociatedBankAccount) payFromSpinner.getSelectedItem()).getUpid();
            sourceOfFund = "BANK_ACCOUNT";
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            payer = ((AssociatedRenreZo) payFromSpinner.getSelectedItem()).getUpid();
            sourceOfFund = "SPEED_DRAFT";
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            payer = ((AssociatedCard) payFromSpinner.getSelectedItem()).getUpid();
            sourceOfFund = "CARD";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no cast matched, payer may still hold the value from an earlier selection, and the
        // limits are fetched for it.
        if (payer != null) {
            try {
                requestTransactionLimits();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns true; only the left action bar icon triggers an action.
     */
    public boolean actionBarClick(View clickedView) {
        if (clickedView.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Fetches Transaction Limits
     *
     * @param transLimitUtility
     */
    public void fetchTransactionLimits(Object transLimitUtility) {

        int requestNumber = app.getSettings().getUserId();
        // The user id sits between the base limit URL and the limit path.
        String REST_URL = app.getSettings().getTransLimitUrl() + requestNumber
                + app.getSettings().getTransLimitPath();
        String SETTING = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(transLimitUtility, REST_URL, SETTING, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {
                showProgress(false);
                if (httpCode == 200) {
                    IpayResponseObject responseObject = null;
                    Gson gson = new Gson();
                    responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        // The inner response object is serialised with toString and parsed again
                        // as TransactionLimits.
                        TransactionLimits transactionLimits = gson.fromJson(responseObject.getResponseObject().toString(), TransactionLimits.class);
                        // If either the total available or the maximum per transaction amount is
                        // missing, the placeholder is shown; otherwise only the maximum per
                        // transaction amount is displayed.
                        if (transactionLimits.getTotal_available_amount() == null || transactionLimits.getMax_per_transaction_amount() == null) {
                            transLimitView.setText("--.--");
                        } else {
                            transLimitView.setText(MoneyFormat.formatAmount(transactionLimits.getMax_per_transaction_amount()));
                        }
                    } else {
                        // The limit view is reset before the error body picks the message: code
                        // "504" opens a connection dialog with exit code 1012, otherwise the
                        // server's message, otherwise the generic server error.
                        transLimitView.setText("--.--");
                        IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if (ipayError.getErrorCode() != null && ipayError.getErrorCode().equalsIgnoreCase("504")) {
                            showInfoDialog((getString(R.string.oops)), (getString(R.string.error_internet_connection)), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SUCCESS_EXIT is handled; results for any other request code leave the screen open.
        if (requestCode == SUCCESS_EXIT) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_biller);
        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.edit_biller));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Callers must put a RegisterdBills under "bill"; populateFields reads it right away.
        bill = (RegisterdBills) getIntent().getSerializableExtra("bill");

        bindViews();

        // Views must be bound before populateFields, and listeners attached after it, so that
        // filling the fields fires no listener.
        populateFields();

        setupListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour and the button background are resolved by name through getResourceId and
        // applied again on each resume.
        transLimitView.setTextColor(ContextCompat.getColor(ActEditBiller.this, getResourceId(ActEditBiller.this, "color", "theme")));
        submitButton.setBackground(ContextCompat.getDrawable(ActEditBiller.this, getResourceId(ActEditBiller.this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * update Biller
     *
     */
    public void updateBiller() {
        // For a bill id of 42 the URL is the biller URL followed by "/42".
        String REST_URL = app.getSettings().getBillerUrl() + "/" + bill.getId();
        String SETTING = AccountHelper.getSettingValue(this);

        BillerDirectDebitUpdateRequest billerDirectDebitUpdateRequest = new BillerDirectDebitUpdateRequest();
        // The account number and the merchant id come from the stored bill; text typed into
        // accountNoField is not sent.
        billerDirectDebitUpdateRequest.setAccountNo(bill.getAccountNo());
        billerDirectDebitUpdateRequest.setUtilityMerchantId(bill.getUtilityMerchantId());
        billerDirectDebitUpdateRequest.setNickname(nicknameField.getText().toString());
        billerDirectDebitUpdateRequest.setRefId(bill.getId());
        // The auto payment fields are sent only when the switch is checked; an "N" request carries
        // only the account, merchant, nickname and reference id.
        if (autoPaymentSwitch.isChecked()) {
            billerDirectDebitUpdateRequest.setAutoPaymentEnabled("Y");
            billerDirectDebitUpdateRequest.setPayer(payer);
            // Sent as the position index, such as "1" for "1 day before Due Date".
            billerDirectDebitUpdateRequest.setPayOn(String.valueOf(payOnSpinner.getSelectedItemPosition()));
            billerDirectDebitUpdateRequest.setMaxPaymentAmount(amountField.getText().toString());
            billerDirectDebitUpdateRequest.setSourceOfFund(sourceOfFund);
        } else {
            billerDirectDebitUpdateRequest.setAutoPaymentEnabled("N");
        }
        app.getApiClient(this).put(billerDirectDebitUpdateRequest, REST_URL, SETTING, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {
                // Responses with any other HTTP code are reported as a server error.
                if (httpCode == 200) {
                    IpayResponseObject responseObject = null;
                    Gson gson = new Gson();
                    responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        // SUCCESS_EXIT is passed as the dialog's exit code, which onActivityResult
                        // matches to finish the screen.
                        showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, SUCCESS_EXIT, getString(R.string.close));
                    } else {
                        IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if (ipayError.getErrorCode() != null && ipayError.getErrorCode().equalsIgnoreCase("504")) {
                            showInfoDialog((getString(R.string.oops)), (getString(R.string.error_internet_connection)), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Takes a View so it can serve as a click handler; it just sends the update.
     */
    public void OnUpdateClick(View view) {
        updateBiller();
    }

    /**
     * Errors from fetching the sources are shown to the user; on failure the pay from spinner stays as it
     * was.
     */
    public void loadPaymentSources(String payeeType) {
        // Fetched sources go straight to populatePayFromSources; errors go to showInfoDialog with
        // the exit code supplied by the callback.
        BankAccountApi.fetchPaymentSources(app, ActEditBiller.this, new PaymentSourcesCallback() {
            @Override
            public void onPaymentSources(IpayPaymentSources paymentSources) {
                populatePayFromSources(paymentSources);
            }

            @Override
            public void showError(String title, String message, int exitCode, MessageType messageType, String primaryButtonLabel) {
                showInfoDialog(title, message, messageType, exitCode, primaryButtonLabel);
            }
        }, payeeType, "N", false);
    }

    /**
     * Shows the mixed pay from list built in populatePayFromSources, one row per item with the
     * item's nickname.
     */
    class PayFromAdapter extends BaseAdapter {

        ArrayList<Object> items;
        Context context;

        public PayFromAdapter(ArrayList<Object> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = View.inflate(context, R.layout.bank_list_item, null);
            TextView bankNameView = view.findViewById(R.id.tvBankName);

            // The same cast sequence as in onPayFromSelected: only the block for the item's own
            // type sets the text, and the failed casts are printed and skipped.
            try {
                AssociatedBankAccount associatedBankAccount = (AssociatedBankAccount) items.get(position);
                bankNameView.setText(associatedBankAccount.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AssociatedRenreZo associatedRenreZo = (AssociatedRenreZo) items.get(position);
                bankNameView.setText(associatedRenreZo.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AssociatedCard associatedCard = (AssociatedCard) items.get(position);
                bankNameView.setText(associatedCard.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
