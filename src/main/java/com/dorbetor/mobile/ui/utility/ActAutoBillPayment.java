/*
 * Lets the user turn on automatic payment for one presented bill, which arrives as the "bill"
 * extra. When the screen is created, payment sources are fetched, filtered and shown in the
 * pay-from spinner. Each selection there records the payer id and fund type, then requests that
 * source's per-transaction limit for display. On submit, the chosen source, the pay-on choice and
 * the typed maximum amount are posted to the auto-payment endpoint. A success dialog whose result
 * returns with request code 1080 then closes the screen with RESULT_OK.
 */
package com.dorbetor.mobile.ui.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import bank.link.BankAccountApi;
import bank.link.PaymentSourcesCallback;

import account.AccountHelper;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.AssociatedCard;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.biller.BillPresentDirectDebitRequest;
import com.dorbetor.mobile.models.biller.BillPresentResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.payment.TransLimitUtility;
import com.dorbetor.mobile.models.payment.TransactionLimits;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ActAutoBillPayment extends ActCommon {
    Spinner spnPayFrom, spnPayOn;
    EditText etAmount;
    BillPresentResponse billResponse;
    TextView tvTransLimit;
    Button btnSubmit;
    /**
     * Holds the filtered, mixed list of bank accounts, speed drafts and cards. It stays null when
     * the fetched sources are all empty.
     */
    SourceAdapter sourceAdapter;
    /**
     * Set only by onSourceSelected, so it is null until a pay-from item has been selected. Both
     * the limit request and the submit request send it as the payer.
     */
    String payerUpid;
    /**
     * Starts empty and becomes "BANK_ACCOUNT", "SPEED_DRAFT" or "CARD" to match the type of the
     * selected source item.
     */
    String sourceOfFund = "";

    /**
     * Always returns true. Only the left action-bar icon closes the screen; any other view id is
     * ignored.
     */
    public boolean actionBarClick(View aV) {

        int vId = aV.getId();

        if (vId == R.id.ivActionBarLeft) {
            finish();
        }

        return true;
    }

    public void fetchTransactionLimits(Object tranObj) {
        // The limit URL is the configured base, then the user id, then the configured suffix,
        // joined with no separator.
        String tenantSalg = app.getSettings().getTransLimitBaseUrl() + app.getSettings().getUserId() + app.getSettings().getTransLimitUrlSuffix();

        String uaStr = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(tranObj, tenantSalg, uaStr, new ResponseListener() {
            @Override
            public void onResponse(String response, int status_code) {
                showProgress(false);
                if (status_code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                    // The payload is turned back into text and parsed a second time, because the
                    // wrapper only exposes it as a generic response object.
                    if (ResponseCode.success.matches(res.getResponseCode())) {
                        TransactionLimits tl = gson.fromJson(res.getResponseObject().toString(),
                                TransactionLimits.class);

                        DecimalFormat limFmt = new DecimalFormat(".##");
                        // A limit is shown only when the total available amount and the
                        // per-transaction maximum are both present. The text shows the
                        // per-transaction maximum, formatted as money; otherwise it shows "--.--".
                        if (tl.getTotal_available_amount() != null && tl.getMax_per_transaction_amount() != null) {
                            tvTransLimit.setText(MoneyFormat.formatAmount(tl.getMax_per_transaction_amount()));
                        } else {
                            tvTransLimit.setText("--.--");
                        }
                    } else {
                        tvTransLimit.setText("--.--");
                        IpayError error = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                        // An error code of "504" is treated as a connectivity problem. Otherwise
                        // the server's own message is shown if there is one, else a generic server
                        // error.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                    }
                } else {
                    // Any status other than 200 gets the generic server error without reading the
                    // body.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1080 is the request code the success dialog is opened with in submitAutoPayment. Getting
        // any result for it reports RESULT_OK to the caller and closes this screen.
        if (requestCode == 1080) {
            setResult(RESULT_OK);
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
        setContentView(R.layout.act_auto_bill_payment);

        spnPayFrom = findViewById(R.id.spnPayFrom);
        spnPayOn = findViewById(R.id.spnPayOn);
        etAmount = findViewById(R.id.etAmount);
        tvTransLimit = findViewById(R.id.tvTransLimit);
        btnSubmit = findViewById(R.id.btnSubmit);


        // The "bill" extra must be present, because submitAutoPayment reads the account number,
        // reference id and nickname from it.
        billResponse = (BillPresentResponse) getIntent().getSerializableExtra("bill");

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);

        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.auto_bill_payment));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // The selection listener is attached before sources load, so the spinner's first selection
        // after the adapter is set also records the source and fetches its limit.
        setupSourceListener();
        loadPaymentSources(PayeeTypes.Utility_merchant.toString());
        setupPayOnSpinner();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The text colour and button background are looked up by resource name on every resume
        // instead of by generated id.
        tvTransLimit.setTextColor(ContextCompat.getColor(this,getResourceId(this,"color","theme")));
        btnSubmit.setBackground(ContextCompat.getDrawable(this,getResourceId(this,"drawable","bg_btn_solid_10dp")));
    }

    private void setupSourceListener() {
        spnPayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onSourceSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The selected item is cast to each of the three source types in turn. Casts that do not match
     * throw and are caught, so only the matching block sets payerUpid and sourceOfFund. For
     * example, a selected card fails the first two casts and ends with "CARD".
     */
    private void onSourceSelected() {
        try {
            AssociatedBankAccount aba = (AssociatedBankAccount) spnPayFrom.getSelectedItem();
            payerUpid = aba.getUpid();
            sourceOfFund = "BANK_ACCOUNT";
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            AssociatedRenreZo asd = (AssociatedRenreZo) spnPayFrom.getSelectedItem();
            payerUpid = asd.getUpid();
            sourceOfFund = "SPEED_DRAFT";
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AssociatedCard ac = (AssociatedCard) spnPayFrom.getSelectedItem();
            payerUpid = ac.getUpid();
            sourceOfFund = "CARD";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every selection, so the limit label always follows the currently chosen
        // source.
        fetchTransLimit();
    }


    public void clickBillSubmit(View anV) {


        submitAutoPayment();
    }

    private void fetchTransLimit() {
        TransLimitUtility tlu = new TransLimitUtility();
        tlu.setPayer(payerUpid);
        // The merchant id comes from the "mid" int extra and becomes "0" when that extra is
        // absent.
        tlu.setUtilityMerchant(String.valueOf(getIntent().getIntExtra("mid", 0)));
        tlu.setTransactionType("UTILITY_PAYMENT");
        tlu.setSourceOfFund(sourceOfFund);
        fetchTransactionLimits(tlu);
    }

    private void setupPayOnSpinner() {
        // The order of these labels is significant: submitAutoPayment sends the selected index, so
        // 0 means on the due date and 1 to 3 mean that many days before it.
        String[] date = new String[]{"On Due Date", "1 day before Due Date", "2 day before Due Date", "3 day before Due Date"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, date);
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spnPayOn.setAdapter(adapter);
    }


    private void submitAutoPayment() {

        BillPresentDirectDebitRequest request = new BillPresentDirectDebitRequest();
        request.setAutoPaymentEnabled("Y");
        request.setAccountNo(billResponse.getAccountNo());
        request.setPayOn(String.valueOf(spnPayOn.getSelectedItemPosition()));
        // The maximum amount is sent exactly as typed, as text.
        request.setMaxPaymentAmount(etAmount.getText().toString());
        request.setRefId(billResponse.getRefId());
        request.setSourceOfFund(sourceOfFund);
        request.setNickname(billResponse.getNickname());
        request.setUtilityMerchantId(String.valueOf(getIntent().getIntExtra("mid", 0)));
        request.setPayer(payerUpid);

        String uaStr = AccountHelper.getSettingValue(this);
        // Unlike the limit request, this post authenticates with the stored access token.
        String auToken = app.getSettings().getAccessToken();

        showProgress(true);
        // The reference id of the bill appears both in the endpoint URL and in the request body.
        app.getApiClient(this).post(request, app.getSettings().getAutoPaymentUrl(billResponse.getRefId()), auToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int status_code) {
                showProgress(false);
                if (status_code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(res.getResponseCode())) {

                        // Request code 1080 ties this dialog's result to onActivityResult, which
                        // then closes the screen.
                        showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, 1080, getString(R.string.close));

                    } else {
                        IpayError error = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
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


    public void loadPaymentSources(String payeeType) {
        BankAccountApi.fetchPaymentSources(app, this, new PaymentSourcesCallback() {
            @Override
            public void showError(String message, String desc, int icon, MessageType messageType, String btnTxt) {
                ActAutoBillPayment.this.showMessage(message, desc, messageType, btnTxt);
            }

            @Override
            public void onPaymentSources(IpayPaymentSources sources) {
                populateSources(sources);
            }
        }, payeeType, "N", false);
    }

    private void populateSources(IpayPaymentSources source) {
        ArrayList<Object> sources = new ArrayList<>();

        // When all three lists are empty, no adapter is set and the spinner stays empty.
        if (source.getBankAccounts().size() + source.getSpeedDrafts().size() + source.getCards().size() > 0) {
            int position = -1;

            // Only verified bank accounts are kept. Any default account sets position without
            // checking whether one was already found, so the last default bank account wins.
            for (int j = 0; j < source.getBankAccounts().size(); j++) {
                if (source.getBankAccounts().get(j).getIsVerified().equalsIgnoreCase("Y")) {
                    sources.add(source.getBankAccounts().get(j));
                    if (source.getBankAccounts().get(j).getIsDefault().equalsIgnoreCase("Y")) {
                        position = sources.size() - 1;
                    }
                }

            }

            // Speed drafts must be verified and not expired. Because of the position == -1 test, a
            // default one only counts when no default bank account was found.
            for (int j = 0; j < source.getSpeedDrafts().size(); j++) {
                if (source.getSpeedDrafts().get(j).getIsVerified().equalsIgnoreCase("Y") && source.getSpeedDrafts().get(j).getIsExpriyed().equalsIgnoreCase("N")) {
                    sources.add(source.getSpeedDrafts().get(j));
                    if (position == -1 && source.getSpeedDrafts().get(j).getIsDefault().equalsIgnoreCase("Y")) {
                        position = sources.size() - 1;
                    }
                }
            }
            // Cards follow the same rule, so a bank account default beats a speed draft default,
            // which beats a card default. Example: [verified default account A] plus [verified
            // default card C] gives sources [A, C] and position 0.
            for (int j = 0; j < source.getCards().size(); j++) {
                if (source.getCards().get(j).getIsVerified().equalsIgnoreCase("Y")) {
                    sources.add(source.getCards().get(j));
                    if (position == -1 && source.getCards().get(j).getIsDefault().equalsIgnoreCase("Y")) {
                        position = sources.size() - 1;
                    }
                }
            }

            sourceAdapter = new SourceAdapter(sources, this);
            spnPayFrom.setAdapter(sourceAdapter);

            // With no default among the kept items, the spinner keeps its initial first-item
            // selection.
            if (position != -1) {
                spnPayFrom.setSelection(position);
            }


        }
    }

    /**
     * Backs the pay-from spinner with a list whose items can be of any of the three source types.
     * getItem returns the raw object that onSourceSelected later casts.
     */
    class SourceAdapter extends BaseAdapter {
        ArrayList<Object> items;
        Context context;

        public SourceAdapter(ArrayList<Object> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is overwritten
            // rather than reused.
            view = View.inflate(context, R.layout.bank_list_item, null);
            TextView tv = view.findViewById(R.id.tvBankName);

            // As in onSourceSelected, only the cast matching the item's actual type succeeds and
            // sets its nickname. The other two casts throw and are only logged.
            try {
                AssociatedBankAccount aba = (AssociatedBankAccount) this.items.get(i);
                tv.setText(aba.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AssociatedRenreZo asd = (AssociatedRenreZo) this.items.get(i);
                tv.setText(asd.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AssociatedCard ac = (AssociatedCard) this.items.get(i);
                tv.setText(ac.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so ids only make sense relative to the current list.
            return i;
        }
    }
}
