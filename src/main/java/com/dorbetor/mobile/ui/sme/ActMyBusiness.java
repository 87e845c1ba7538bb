/*
 * Lists the customer's business accounts and offers a button to start adding one. Each time the
 * screen resumes it restyles the add button, then fetches the accounts with the stored token. A
 * 200 response is parsed into BusinessAccountResponse items and shown in a vertical RecyclerView,
 * whose adapter is given ActBusinessAccountSummary as its target screen. Tapping the add button
 * opens ActSelectAccountType, and coming back from there reloads the list through onResume.
 */
package com.dorbetor.mobile.ui.sme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.sme.BusinessAccountResponse;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.ui.alert.MessageType;
import account.AccountHelper;
import kotlin.jvm.functions.Function1;
import app.network.ResponseListener;
import kotlin.Unit;
import app.sme.BusinessAccountAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActMyBusiness extends ActCommon {
    RecyclerView busAccountList;
    RelativeLayout addAccountButton;
    ImageView addAccountIcon;

    /**
     * Returns true for every view. Only the left action-bar icon closes the screen; other ids are
     * ignored.
     */
    public boolean actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_business);

        AppToolBar actBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (actBar != null) {
            actBar.setTitle(getString(R.string.my_business));
            actBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        busAccountList = (RecyclerView) findViewById(R.id.lvBusAcc);
        addAccountButton = (RelativeLayout) findViewById(R.id.btnAddAccount);
        addAccountIcon = (ImageView) findViewById(R.id.ivAdd);

        // Opens account-type selection without finishing this screen, so back returns here and
        // onResume reloads the list.
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActMyBusiness.this, ActSelectAccountType.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drawables are looked up by resource name through getResourceId rather than by R
        // constant, and are applied again on every resume.
        addAccountButton.setBackground(
                androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp"))
        );

        addAccountIcon.setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_budget_plus"))
        );
        // Called from onResume, so the list is fetched when the screen first shows and again on
        // every return to it.
        loadBusinessAccounts();
    }

    private void loadBusinessAccounts() {
        String ep = app.getSettings().getBusinessAccountsUrl();
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        // The request is asynchronous, and the progress indicator stays up until onResponse runs.
        // Only status 200 is parsed; any other status just hides the indicator and leaves the list
        // as it was.
        app.getApiClient(this).get(null, ep, token, new ResponseListener() {

            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    final Gson gson = new Gson();
                    ArrayList<BusinessAccountResponse> busAccList = new ArrayList<>();

                    try {
                        final IpayResponseArray busAccRes = gson.fromJson(response, IpayResponseArray.class);
                        // The response object is turned back into text and re-parsed as a
                        // JSONArray, and each element is then stringified again for Gson. A
                        // response object that is not an array, or is null, throws here and lands
                        // in the catch below.
                        JSONArray jsonArray = new JSONArray(busAccRes.getResponseObject().toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            BusinessAccountResponse temp = gson.fromJson(jsonArray.get(i).toString(), BusinessAccountResponse.class);
                            busAccList.add(temp);
                        }

                        // Each load builds a new adapter and layout manager, replacing any earlier
                        // ones, so the list shows exactly the latest response. An empty array
                        // gives an empty list and no error.
                        BusinessAccountAdapter busAdap = new BusinessAccountAdapter(busAccList, ActMyBusiness.this, ActBusinessAccountSummary.class, "AccountSummary");
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ActMyBusiness.this, LinearLayoutManager.VERTICAL, false);
                        busAccountList.setLayoutManager(mLayoutManager);
                        busAccountList.setAdapter(busAdap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that failed to parse is read as an error payload. Error code 504
                        // shows a connection dialog, a server message is shown as it is, and
                        // anything else gets the generic server error.
                        IpayError ipayError = IpayError.fromResponse(response);
                        if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(ActMyBusiness.this.getString(R.string.oops), ActMyBusiness.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError != null && ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
