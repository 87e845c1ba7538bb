/*
 * Shows the customer's standing orders for one linked bank account and offers ways to create new
 * ones. Each resume fetches the bank accounts and drops those whose DBA flag is "P". It then loads
 * orders for the first remaining account right away, and the spinner lets the user load another
 * account's orders. Orders come from a GET to the standing-order URL with the account's upid
 * appended, and the result switches between the list and an empty-state layout. Creating an order
 * starts with a customer status check, and only a status that is neither eKYC rejected nor pending
 * reveals the top panel whose buttons open ActNewStandingOrder.
 */
package com.dorbetor.mobile.ui.standing_order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccount;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.standing_order.BankAccountReturnAccNo;
import com.dorbetor.mobile.models.standing_order.StandingOrder;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.ui.alert.MessageType;

import bank.link.BankAccountApi;
import bank.link.BankAccountListCallback;

import onboarding.status.CustomerStatus;
import onboarding.status.DbaStatusResult;
import onboarding.status.StatusDispatcher;
import onboarding.status.StatusListener;

import app.network.ResponseListener;

import app.standingorder.StandingOrderAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

import account.AccountHelper;

public class ActStandingOrders extends ActCommon {

    /**
     * topLayout is the creation panel revealed by showTopLayout, while emptyLayout and
     * standingOrdersList are shown alternately depending on whether any orders came back.
     */
    private RelativeLayout topLayout, emptyLayout, sendMoneyButton, payBillButton, bankAccountsLayout, addButton;
    private Spinner bankAccountSpinner;
    private RecyclerView standingOrdersList;
    private ImageView closeIcon, emptyImage, addIcon;
    private Customer customer;

    /**
     * Progress is shown for the whole fetch and hidden in both callbacks. Accounts whose
     * getIsDbaAccount is "P" in any case are skipped before wrapping, so for accounts A(P), B and
     * C the spinner lists B and C and orders for B load first.
     */
    private void loadBankAccounts() {
        showProgress(true);
        BankAccountApi.fetchBankAccounts(app, this, new BankAccountListCallback() {
            @Override
            public void onAccountsLoaded(ArrayList<BankAccount> accounts) {
                showProgress(false);
                ArrayList<BankAccountReturnAccNo> bankList = new ArrayList<>();
                try {
                    for (int i = 0; i < accounts.size(); i++) {
                        if (!"P".equalsIgnoreCase(accounts.get(i).getIsDbaAccount())) {
                            bankList.add(new BankAccountReturnAccNo(accounts.get(i)));
                        }
                    }

                    // With no eligible accounts, bankList.get(0) throws. Any exception in this
                    // block lands in the catch below, which shows the empty layout and hides both
                    // the order list and the account selector, so the spinner adapter is never
                    // set.
                    loadStandingOrders(bankList.get(0).getUpid());

                    ArrayAdapter<BankAccountReturnAccNo> bankAdapter = new ArrayAdapter<>(ActStandingOrders.this, R.layout.custom_spinner_item, bankList);
                    bankAccountSpinner.setAdapter(bankAdapter);
                } catch (Exception e) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    standingOrdersList.setVisibility(View.GONE);
                    bankAccountsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void showError(String title, String message, int buttonId, MessageType messageType, String buttonText) {
                showProgress(false);
                showMessage(title, message, messageType, buttonText);
            }
        });
    }

    /**
     * Fetches the orders of one account and rebinds the list, passing the same upid on to
     * StandingOrderAdapter.
     */
    private void loadStandingOrders(String upid) {
        String authorization = AccountHelper.getSettingValue(this);
        showProgress(true);
        String url;
        try {
            // The upid is URL-encoded as a single path segment. If encoding throws, the raw value
            // is appended instead, so the request is still made.
            url = app.getSettings().getStandingOrderUrl() + "/" + URLEncoder.encode(upid, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            url = app.getSettings().getStandingOrderUrl() + "/" + upid;
        }
        app.getApiClient(this).get(null, url, authorization, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                // Only HTTP 200 is parsed, and any other code gets the generic server error
                // without the body being read.
                if (responseCode == 200) {

                    Gson gson = new Gson();
                    try {

                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                        ArrayList<StandingOrder> standingOrderArrayList = new ArrayList<>();
                        // responseObject is turned back into text and reparsed as a JSONArray,
                        // then Gson maps each element to a StandingOrder. A responseObject that is
                        // not an array throws here and ends in the catch.
                        JSONArray jsonArr = new JSONArray(responseArray.getResponseObject().toString());

                        if (jsonArr.length() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            standingOrdersList.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                StandingOrder standingOrder = gson.fromJson(jsonArr.get(i).toString(), StandingOrder.class);
                                standingOrderArrayList.add(standingOrder);
                            }

                            StandingOrderAdapter standingOrderAdapter = new StandingOrderAdapter(standingOrderArrayList, ActStandingOrders.this, upid);
                            standingOrdersList.setAdapter(standingOrderAdapter);
                            standingOrdersList.setLayoutManager(new LinearLayoutManager(ActStandingOrders.this));
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            standingOrdersList.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        // Parse failures fall back to reading the body as an IpayError. Error code
                        // 504 opens a connectivity dialog with id 1012, a non-null error message
                        // is shown as it stands, and anything else, including a null error, gets
                        // the generic server text.
                        IpayError error = IpayError.fromResponse(response);

                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {

                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        } else if(error != null && error.getErrorMessage() != null) {

                            showMessage(getString(R.string.error), error.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));

                        } else {

                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));

                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    private void initViews() {

        topLayout = findViewById(R.id.lytTop);
        closeIcon = findViewById(R.id.ivClose);

        //Buttons
        sendMoneyButton = findViewById(R.id.btnSendMoney);
        payBillButton = findViewById(R.id.btnPayBill);
        bankAccountSpinner = findViewById(R.id.spnBankAccounts);
        standingOrdersList = findViewById(R.id.rvStandingOrders);
        emptyLayout = findViewById(R.id.empty);
        bankAccountsLayout = findViewById(R.id.lytBankAccounts);

        emptyImage = findViewById(R.id.ivImage);
        addIcon = findViewById(R.id.ivAdd);
        addButton = findViewById(R.id.btnAdd);
    }

    private void setListeners() {

        // Choosing an account in the spinner reloads the list for that account's upid.
        bankAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                BankAccount bankAccount = (BankAccount) bankAccountSpinner.getSelectedItem();
                loadStandingOrders(bankAccount.getUpid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //Do nothing

            }
        });

        //Close the top layout
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the creation panel without starting anything.
                topLayout.setVisibility(View.GONE);
            }
        });

        // Both creation buttons hide the panel before launching, so it is closed on return. The
        // type extra, FTR here and UTIL for bills, is the only difference between the two
        // launches.
        sendMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ActStandingOrders.this, ActNewStandingOrder.class);
                intent.putExtra("type", "FTR");
                startActivity(intent);
            }
        });

        payBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ActStandingOrders.this, ActNewStandingOrder.class);
                intent.putExtra("type", "UTIL");
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true for every view, but finishes the activity only for the left action-bar icon.
     */
    public boolean actionBarClick(View cView) {

        if (cView.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Runs the status check under the "SO" key with the customer read fresh from settings, not the
     * field cached in onCreate. A rejected eKYC asks the user to resubmit details, a pending one
     * reports pending approval, and every other status reveals the creation panel.
     */
    public void checkCustomerStatusForSoCreation(View view) {


        Customer customer = app.getSettings().getCustomer();

        StatusDispatcher dispatcher = new StatusDispatcher(this, customer, "SO", new StatusListener() {
            @Override
            public void onStatus(DbaStatusResult dbaStatusResult) {

                if (CustomerStatus.NEW_CUSTOMER_EKYC_REJECTED.equals(dbaStatusResult.getStatus())) {
                    showMessage(getString(R.string.error), getString(R.string.resubmit_verification_details),
                            MessageType.ERROR, getString(R.string.close));
                } else if (CustomerStatus.NEW_CUSTOMER_EKYC_PENDING.equals(dbaStatusResult.getStatus())) {
                    showMessage(getString(R.string.error), getString(R.string.err_ekyc_pending_approval),
                            MessageType.ERROR, getString(R.string.close));
                } else {
                    showTopLayout();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_standing_orders);
        final AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.standing_orders));
            // The lambda returns null because the listener's callback type needs a return value.
            // It routes to onBackPressed, which only finishes.
            toolBar.setBackButtonListener(view -> {
                onBackPressed();
                return null;
            });
        }

        customer = app.getSettings().getCustomer();

        // initViews must run before setListeners, which attaches handlers to the views it looks
        // up.
        initViews();
        setListeners();
    }

    public void showTopLayout() {
        topLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading on every resume refreshes the accounts and orders when returning from
        // ActNewStandingOrder or any other screen.
        loadBankAccounts();

        // These drawables are looked up by name through getResourceId rather than by fixed
        // R.drawable ids.
        emptyImage.setImageResource(getResourceId(this, "drawable", "empty"));
        addIcon.setImageResource(getResourceId(this, "drawable", "ico_plus"));
        addButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
