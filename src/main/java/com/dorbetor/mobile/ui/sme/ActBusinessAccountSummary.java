/*
 * Shows a summary of one business account, taken from the "businessAccount" intent extra and kept
 * in a field for every handler. onCreate styles the action bar and QR buttons by status and theme,
 * and loads the logo through Glide or falls back to a named drawable. It fills the name and
 * category from separate extras, then fetches the first five transactions into the list. The click
 * handlers apply the same status routing as the settings screen: "I" opens the contact selector,
 * "D" does nothing, and "A" starts the target screen with the account attached. The settings icon
 * opens ActBusinessAccountSettings unless the account is deleted.
 */
package com.dorbetor.mobile.ui.sme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.models.sme.BusinessAccountTransaction;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.sme.deep_link.ActRequestByLink;

import account.AccountHelper;

import app.sme.TransactionAdapter;
import app.ui.alert.MessageType;
import app.ui.alert.ThemeColor;
import app.network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActBusinessAccountSummary extends ActCommon {

    int pageIndex = 1;
    TextView nameView, categoryView, viewAllButton;
    ImageView logoView, generateQrButton, myQrButton;
    /**
     * Set once in onCreate and read by every click handler and by the request URL, so the intent
     * must carry it.
     */
    BusinessAccount businessAccount;
    ListView transactionList;
    RelativeLayout emptyLayout;
    LinearLayout viewAllLayout, rootLayout, linkLayout;

    /**
     * The query limit=5&offset=0 asks for only the newest first page of five, and "View all" opens
     * the full list. An empty result shows the empty layout and hides "View all". A non-empty
     * result does the reverse and binds a TransactionAdapter.
     */
    private void loadRecentTransactions() {
        String url = app.getSettings().businessTransactionsUrl(businessAccount.getId()) + "?limit=5&offset=0";
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                // On a non-200 status a server error is shown and the list area keeps its layout state.
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    ArrayList<BusinessAccountTransaction> accountTransactions = new ArrayList<>();
                    try {
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                        // The response is parsed in stages. Gson reads the wrapper, its payload is
                        // turned back into JSON text for a JSONArray, and each element is parsed
                        // again by Gson into a BusinessAccountTransaction.
                        JSONArray responseObject = new JSONArray(responseArray.getResponseObject().toString());
                        if (responseObject.length() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            viewAllLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            viewAllLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < responseObject.length(); i++) {
                                BusinessAccountTransaction accountTransaction =
                                        gson.fromJson(responseObject.get(i).toString(), BusinessAccountTransaction.class);
                                accountTransactions.add(accountTransaction);
                            }
                            TransactionAdapter transactionAdapter = new TransactionAdapter(ActBusinessAccountSummary.this, R.layout.acc_summary_item, accountTransactions);
                            transactionList.setAdapter(transactionAdapter);
                        }
                    } catch (Exception ex) {
                        // Any failure in the parsing stages lands here, for example a body that is
                        // not the expected array, and the body is then reread as an error object.
                        ex.printStackTrace();
                        IpayError error = IpayError.fromResponse(response);

                        // Error code "504" is treated as a connectivity problem and shown as a
                        // connection dialog with id 1012. Otherwise the server's own message is
                        // shown if present, or the generic server error if not.
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error != null && error.getErrorMessage() != null)
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                         else
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Only the left and right action bar icons are handled, and the method returns true for every
     * view.
     */
    public boolean actionBarClick(View actView) {
        int id = actView.getId();

        if (id == R.id.ivActionBarLeft) {
            finish();
        } else if (id == R.id.ivActionBarRight) {
            // A deleted ("D") account gets the greyed settings icon in onCreate, and this check
            // makes tapping it do nothing.
            if(!"D".equalsIgnoreCase(businessAccount.getStatus())) {
                Intent intent = new Intent(ActBusinessAccountSummary.this, ActBusinessAccountSettings.class);
                intent.putExtra("businessAccount", businessAccount);
                startActivity(intent);
            }
        }

        return true;
    }

    /**
     * Same status routing as the QR handlers: "I" opens the contact selector, "D" and unknown
     * statuses do nothing, and "A" opens the link request screen.
     */
    public void generateLinkClick(View generateLinkView){
        if("I".equalsIgnoreCase(businessAccount.getStatus()))
            openContactMethodSelector("selected_biz_account_blocked");
        else if("D".equalsIgnoreCase(businessAccount.getStatus()));
        else if("A".equalsIgnoreCase(businessAccount.getStatus())) {
            Intent intent = new Intent(ActBusinessAccountSummary.this, ActRequestByLink.class);
            intent.putExtra("businessAccount", businessAccount);
            startActivity(intent);
        }
    }

    public void generateQrClick(View generateQrView){
        if("I".equalsIgnoreCase(businessAccount.getStatus()))
            openContactMethodSelector("selected_biz_account_blocked");
        else if("D".equalsIgnoreCase(businessAccount.getStatus()));
        else if("A".equalsIgnoreCase(businessAccount.getStatus())) {
            Intent intent = new Intent(ActBusinessAccountSummary.this, ActGenerateQr.class);
            intent.putExtra("businessAccount", businessAccount);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_business_account_summary);

        nameView = findViewById(R.id.tvName);
        categoryView = findViewById(R.id.tvCategory);
        logoView = findViewById(R.id.ivLogo);
        viewAllButton = findViewById(R.id.btnViewAll);
        emptyLayout = findViewById(R.id.empty);
        viewAllLayout = findViewById(R.id.lytViewAll);
        generateQrButton = findViewById(R.id.ivGenerateQr);
        myQrButton = findViewById(R.id.ivMyQr);
        transactionList = findViewById(R.id.lvTransactions);
        rootLayout = findViewById(R.id.root);
        linkLayout = findViewById(R.id.lytLink);

        // getStatus is called right after this line, so the extra must be present.
        businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");

        // For a deleted account, both QR buttons get "off" icons and are disabled. A disabled view
        // delivers no clicks, and the handlers also ignore "D", so the buttons stay inert either
        // way.
        if("D".equalsIgnoreCase(businessAccount.getStatus())){
            setupActionBar(getResources().getString(R.string.my_business), R.drawable.back, true, R.drawable.ic_sme_settings_off, true);
            generateQrButton.setImageDrawable(getDrawable(R.drawable.ic_sme_generate_qr_off));
            generateQrButton.setEnabled(false);
            myQrButton.setImageDrawable(getDrawable(R.drawable.ic_sme_my_qr_off));
            myQrButton.setEnabled(false);
        } else {
            // For non-deleted accounts the right icon depends on the theme (its suffix).
            if (ThemeColor.BLUE.getSuffix().equals(app.getSettings().getThemeSuffix()))
                setupActionBar(getResources().getString(R.string.my_business), R.drawable.back, true, R.drawable.ic_sme_settings_blue, true);
             else if (ThemeColor.PINK.getSuffix().equals(app.getSettings().getThemeSuffix()))
                setupActionBar(getResources().getString(R.string.my_business), R.drawable.back, true, R.drawable.ic_sme_settings_pink, true);

            // If the theme suffix matches neither BLUE nor PINK, setupActionBar is not called on
            // this path, but the QR icons are still set.
            generateQrButton.setImageDrawable(getDrawable(R.drawable.ic_sme_generate_qr));
            myQrButton.setImageDrawable(getDrawable(R.drawable.ic_sme_my_qr));
        }

        // A null logo falls back to the drawable named "sme_merchant". A non-null value is handed
        // to Glide as is.
        if (businessAccount.getBusinessLogo() != null)
            Glide.with(this).load(businessAccount.getBusinessLogo()).into(logoView);
        else
            logoView.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "sme_merchant")));

        // Name and category come from their own extras, not from businessAccount, so the caller
        // must supply them separately.
        nameView.setText(getIntent().getStringExtra("name"));
        categoryView.setText(getIntent().getStringExtra("category"));

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActBusinessAccountSummary.this, ActBusinessAccountTransactions.class);
                intent.putExtra("businessAccount", businessAccount);
                startActivity(intent);
            }
        });

        // Called only from onCreate, so the list is fetched once per activity instance. onResume
        // restyles the views but does not fetch again.
        loadRecentTransactions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Background and colors are resolved by name on each resume, so they are reapplied
        // whenever the screen returns.
        rootLayout.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_bus_acc_summary")));
        viewAllButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp")));
        viewAllButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
    }

    /**
     * Starts ActBusinessQr with task "GET" and the account, but only for status "A".
     */
    public void showMyQr(View view){
        if("I".equalsIgnoreCase(businessAccount.getStatus()))
            openContactMethodSelector("selected_biz_account_blocked");
        else if("D".equalsIgnoreCase(businessAccount.getStatus()));
        else if("A".equalsIgnoreCase(businessAccount.getStatus())) {
            Intent intent = new Intent(ActBusinessAccountSummary.this, ActBusinessQr.class);
            intent.putExtra("task", "GET");
            intent.putExtra("businessAccount", businessAccount);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
