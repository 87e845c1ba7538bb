/*
 * Fetches the bank accounts linked to a business account and shows them in a vertical RecyclerView
 * through BusinessBankAccountAdapter. The account comes from the "businessAccount" intent extra in
 * onCreate. loadBankAccounts runs from onResume, so the list is fetched again each time the screen
 * comes back to the front. Errors in the response are shown through the common message and dialog
 * helpers.
 */
package com.dorbetor.mobile.ui.sme;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.models.sme.BusinessBankAccount;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.ui.alert.MessageType;
import kotlin.Unit;
import account.AccountHelper;
import kotlin.jvm.functions.Function1;
import app.network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActBusinessBankAccounts extends ActCommon {

    BusinessAccount businessAccount;
    RecyclerView accountList;
    /**
     * Replaced with a new list on every successful response and handed to the adapter built from
     * it.
     */
    ArrayList<BusinessBankAccount> accounts;
    ImageView selectIcon;

    private void loadBankAccounts() {
        // The URL is built from the business account id, so businessAccount must already be set
        // from the intent when this runs.
        String url = app.getSettings().businessBankAccountsUrl(businessAccount.getId());
        String header = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, header, new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                showProgress(false);
                if (code == 200) {
                    Gson gson = new Gson();
                    try {
                        // Each response builds a new list, adapter and layout manager instead of
                        // updating the old ones, so a reload fully replaces what was shown.
                        accounts = new ArrayList<>();
                        IpayResponseArray res = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray jsonArray = new JSONArray(res.getResponseObject().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BusinessBankAccount bankAccount = gson.fromJson(jsonArray.get(i).toString(), BusinessBankAccount.class);
                            accounts.add(bankAccount);
                        }
                        BusinessBankAccountAdapter accountAdapter = new BusinessBankAccountAdapter(ActBusinessBankAccounts.this, accounts);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ActBusinessBankAccounts.this, RecyclerView.VERTICAL, false);
                        accountList.setLayoutManager(mLayoutManager);
                        accountList.setAdapter(accountAdapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Here the error is read in two steps: the body as IpayResponseObject,
                        // then its responseObject as IpayError. Code "504" shows the connection
                        // dialog with id 1012, a non-null message is shown as given, and anything
                        // else gets the generic server error.
                        IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                        if("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if(error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_business_bank_accounts);
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.manage_bank_account));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        selectIcon = findViewById(R.id.cBoxSelectAccount);
        accountList = findViewById(R.id.lvAccounts);
        businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tick drawable is looked up by name through getResourceId on each resume, before the
        // list is reloaded.
        selectIcon.setImageDrawable(ContextCompat.getDrawable(this,getResourceId(this,"drawable", "ic_tick")));
        loadBankAccounts();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }
}
