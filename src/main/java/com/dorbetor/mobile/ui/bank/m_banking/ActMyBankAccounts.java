/*
 * Lists the customer's bank accounts and offers a way to open a new one. onCreate binds views,
 * wires the open button and requests the account list. The response keeps only accounts that are
 * verified or pending and hands them to BankAccountAdapter, whose rows show logo, balance, number,
 * nickname and a history button that opens the statement screen. Tapping the open button fetches
 * the supported identity documents: if the customer holds a matching NIC or passport,
 * checkVkycAndProceed continues the flow, otherwise a popup names the accepted documents. Both
 * requests share one error path that re-reads a failed body as an error object.
 */
package com.dorbetor.mobile.ui.bank.m_banking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountHelper;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.v2.ekyc.EkycSupportedDocument;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

 public class ActMyBankAccounts extends ActCommon {

    private ListView accountList;
    /**
     * Replaced with a new list on each loadBankAccounts response and shared with the adapter built
     * from it.
     */
    private ArrayList<BankAccount> bankAccounts;
    private ImageView image;
    private RelativeLayout emptyView;
    private ImageView openDbaIcon;
    private TextView openDbaLabel;
    private RelativeLayout openDbaButton;
    /**
     * Popup that lists accepted documents; shown when the customer holds none of them and hidden
     * again by closePopUpButton.
     */
    private RelativeLayout supportedDocTypesLayout;
    private TextView closePopUpButton;
    private TextView supportedDocTypesText;

    /**
     * Called once the document list is parsed. A match skips the popup and passes "my_accounts" to
     * checkVkycAndProceed; no match shows the popup with the built text.
     */
    private void showSupportedDocTypes(ArrayList<EkycSupportedDocument> eKycSupportedDocs) {
        if (hasRequiredIdentityDocument(eKycSupportedDocs)) {
            checkVkycAndProceed(this, "my_accounts", null);
        } else {
            supportedDocTypesLayout.setVisibility(View.VISIBLE);
            supportedDocTypesText.setText(buildSupportedDocTypesText(eKycSupportedDocs));
        }
    }

    /**
     * Builds the label followed by each document name whose association flag is "Y", joined by "
     * or ". With label L and entries A(Y), B(N), C(Y) the loop yields "L A or C or ", and cutting
     * three characters leaves "L A or C " with its trailing space. An empty list gives an empty
     * string.
     */
    private String buildSupportedDocTypesText(final ArrayList<EkycSupportedDocument> eKycSupportedDocs) {
        // If the list is not empty but no entry is "Y", nothing is cut and the label is kept
        // whole.
        if (eKycSupportedDocs.size() > 0) {
            String docTypesText = getString(R.string.supported_doc_types) + " ";
            for (EkycSupportedDocument eKycSupportedDoc : eKycSupportedDocs) {
                if ("Y".equals(eKycSupportedDoc.getAccountAssociationSupported())) {
                    docTypesText += eKycSupportedDoc.getDocumetName() + " or ";
                }
            }
            return docTypesText.endsWith(" or ") ? docTypesText.substring(0, docTypesText.length()-3) : docTypesText; // remove the last "or "
        } else {
            return "";
        }
    }

    /**
     * Requests the supported identity documents with the stored token. The progress indicator is
     * turned off as the first step of every response, whatever the status code.
     */
    private void loadSupportedDocTypes() {
        String apiUrl = app.getSettings().getSupportedDocumentsUrl();
        String encryptToken = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).get(null, apiUrl, encryptToken, new ResponseListener() {
            @Override
            public void onResponse(String serviceResponse, int statusCode) {
                showProgress(false);

                if (statusCode == 200) {
                    final Gson gson = new Gson();
                    try {
                        final IpayResponseArray ipayResponseArray = gson.fromJson(serviceResponse, IpayResponseArray.class);
                        final ArrayList<EkycSupportedDocument> eKycSupportedDocs = new ArrayList<>();
                        // The response object is turned back into text and parsed as a JSONArray;
                        // if it is not an array, such as an error payload, the JSONException lands
                        // in the catch below.
                        final JSONArray responseArray = new JSONArray(ipayResponseArray.getResponseObject().toString());

                        for (int i = 0; i < responseArray.length(); i++) {
                            EkycSupportedDocument eKycSupportedDoc = gson.fromJson(responseArray.get(i).toString(), EkycSupportedDocument.class);
                            eKycSupportedDocs.add(eKycSupportedDoc);
                        }

                        showSupportedDocTypes(eKycSupportedDocs);

                    } catch (final Exception e) {
                        e.printStackTrace();
                        final IpayResponseObject ipayErrorObject = gson.fromJson(serviceResponse, IpayResponseObject.class);
                        final IpayError ipayError = gson.fromJson(ipayErrorObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(
                                    getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    getString(R.string.close)
                            );
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Any status other than 200 gets the generic server error without the body
                    // being read.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Binds the list and open-account views; this must run before setupOpenDbaButton and onResume,
     * which use these fields.
     */
    private void bindViews(){
        accountList = findViewById(R.id.lvAccList);
        image = findViewById(R.id.ivImage);
        emptyView = findViewById(R.id.emptyView);
        openDbaIcon = findViewById(R.id.ivOpenDBA);
        openDbaLabel = findViewById(R.id.lblOpenDBA);
        openDbaButton = findViewById(R.id.btnOpenDBA);
    }

    /**
     * True as soon as an entry with association flag "Y" matches a document the customer holds:
     * type "NIC" with a non-empty NIC, or "PP" with a non-empty passport. With entries NIC(Y) and
     * PP(Y) and a customer who has only a passport, the first fails and the second returns true.
     * Other types never match.
     */
    private boolean hasRequiredIdentityDocument(ArrayList<EkycSupportedDocument> eKycSupportedDocs) {
        for (EkycSupportedDocument eKycSupportedDoc : eKycSupportedDocs) {
            if ("Y".equals(eKycSupportedDoc.getAccountAssociationSupported())) {
                app.getSettings().getCustomer();
                if ("NIC".equals(eKycSupportedDoc.getDocumetType()) && app.getSettings().getCustomer().getNic() != null && !app.getSettings().getCustomer().getNic().isEmpty()) {
                    return true;
                } else if ("PP".equals(eKycSupportedDoc.getDocumetType()) && app.getSettings().getCustomer().getPassport() != null && !app.getSettings().getCustomer().getPassport().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true for any view and finishes only for the left action bar icon.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_bank_accounts);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        // The popup views are found here, before bindViews, so that the close listener below can
        // be attached to them.
        supportedDocTypesLayout = findViewById(R.id.lytSupportedDocTypes);
        closePopUpButton = findViewById(R.id.btnClosePopUp);
        supportedDocTypesText = findViewById(R.id.tvSupportedDocTypes);

        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.my_accounts));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        closePopUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportedDocTypesLayout.setVisibility(View.GONE);
            }
        });

        // Order matters: bindViews fills openDbaButton before setupOpenDbaButton attaches to it,
        // and the account request starts last, once every view it touches is bound.
        bindViews();
        setupOpenDbaButton();
        loadBankAccounts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Styling is resolved by name through getResourceId on every resume, after onCreate has
        // bound these views.
        image.setImageResource(
                getResourceId(this, "drawable", "empty")
        );
        openDbaIcon.setImageTintList(ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        openDbaLabel.setTextColor(
                androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))
        );
        openDbaButton.setBackground(
                androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp"))
        );
    }

    /**
     * Fetches accounts and keeps only those with verified flag "Y" (ignoring case) or DBA flag
     * "P". If the server returns entries but none pass, the adapter gets an empty list and the
     * empty view stays hidden. The empty dialog and empty view appear only when the server array
     * itself is empty.
     */
    public void loadBankAccounts() {

        String apiUrl = app.getSettings().getBankAccountsUrl();
        String encryptToken = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).get(null, apiUrl, encryptToken, new ResponseListener() {
            @Override
            public void onResponse(String serviceResponse, int statusCode) {
                showProgress(false);

                if (statusCode == 200) {
                    final Gson gson = new Gson();
                    try {
                        final IpayResponseArray ipayResponseArray = gson.fromJson(serviceResponse, IpayResponseArray.class);
                        bankAccounts = new ArrayList<>();
                        final JSONArray responseArray = new JSONArray(ipayResponseArray.getResponseObject().toString());

                        if (responseArray.length() > 0) {
                            for (int i = 0; i < responseArray.length(); i++) {
                                BankAccount bankAccount = gson.fromJson(responseArray.get(i).toString(), BankAccount.class);
                                // A null flag counts as not matching, so the account is skipped
                                // by that check.
                                if ("Y".equalsIgnoreCase(bankAccount.getIsVerified()) || "P".equals(bankAccount.getIsDbaAccount())) {
                                    bankAccounts.add(bankAccount);
                                }
                            }

                            BankAccountAdapter bankAccountAdapter = new BankAccountAdapter(ActMyBankAccounts.this, R.layout.my_acc_item, bankAccounts);
                            accountList.setAdapter(bankAccountAdapter);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            showEmptyDialog();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (final Exception e) {
                        // Same error reading as loadSupportedDocTypes, except that the connection
                        // dialog uses id 504. After any of these messages the stored account link
                        // is cleared.
                        e.printStackTrace();
                        final IpayResponseObject ipayErrorObject = gson.fromJson(serviceResponse, IpayResponseObject.class);
                        final IpayError ipayError = gson.fromJson(ipayErrorObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(
                                    getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    504,
                                    getString(R.string.close)
                            );
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                        app.getSettings().clearAccountLink();
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });

    }

    /**
     * Modal dialog with no title bar that ignores touches outside it; its close button dismisses
     * it. The image and button background are looked up by name, like the screen's other styling.
     */
    public void showEmptyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.empty_dialog_layout);

        ImageView image = dialog.findViewById(R.id.ivImage);
        Button close = dialog.findViewById(R.id.btnClose);

        image.setImageResource(
                getResourceId(this, "drawable", "empty")
        );
        close.setBackground(
                androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp"))
        );
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each tap issues a new supported-documents request; nothing is kept between taps.
     */
    private void setupOpenDbaButton() {
        openDbaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               loadSupportedDocTypes();
            }
        });
    }

    /**
     * Keeps its own reference to the list it was given and casts context to Activity to inflate
     * rows, so it must be built with an Activity.
     */
    class BankAccountAdapter extends ArrayAdapter{

        int layoutId;
        ArrayList<BankAccount> items;
        Context context;

        public BankAccountAdapter(Context context, int layoutId, ArrayList<BankAccount> items) {
            super(context, layoutId, items);
            this.items = items;
            this.layoutId = layoutId;
            this.context = context;
        }

        /**
         * A new row is inflated only when convertView is null. Its child views are found once and
         * kept in a ViewHolder tag, and recycled rows reuse them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.logo = convertView.findViewById(R.id.ivBankLogo);
                viewHolder.balanceText = convertView.findViewById(R.id.tvBalance);
                viewHolder.accountNoText = convertView.findViewById(R.id.tvAccNo);
                viewHolder.nicknameText = convertView.findViewById(R.id.tvAccNickName);
                viewHolder.historyButton = convertView.findViewById(R.id.btnHistory);

                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (items.size() > 0) {
                final BankAccount account = items.get(position);

                // When the logo is null, the image of a recycled row is cleared.
                if (account.getLogo() != null) {
                    Glide.with(context).load(account.getLogo()).into(viewHolder.logo);
                } else {
                    Glide.with(context).clear(viewHolder.logo);
                }

                // A pending ("P") account has no balance or number yet: the balance shows "-" and
                // the number slot shows the approval-pending text.
                if ("P".equals(account.getIsDbaAccount())) {
                    viewHolder.balanceText.setText("-");
                } else {
                    // Any exception while formatting the balance falls back to the currency text
                    // followed by --.--.
                    try {
                        viewHolder.balanceText.setText(
                                String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(account.getBalance()))
                        );
                    } catch (Exception ex) {
                        viewHolder.balanceText.setText(
                                String.format("%s --.--", getString(R.string.rs))
                        );
                    }
                }

                if ("P".equals(account.getIsDbaAccount())) {
                    viewHolder.accountNoText.setText(getString(R.string.approval_pending));
                } else {
                    viewHolder.accountNoText.setText(account.getAccountNo());
                }

                viewHolder.nicknameText.setText(account.getNickname());

                // Colour, background and click listener are set on every bind, so a recycled row
                // never keeps the previous account's listener. The listener captures this
                // position's account and passes it to the statement screen under the key
                // "account".
                viewHolder.historyButton.setTextColor(
                        androidx.core.content.ContextCompat.getColor(ActMyBankAccounts.this, getResourceId(ActMyBankAccounts.this, "color", "theme"))
                );
                viewHolder.historyButton.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(ActMyBankAccounts.this, getResourceId(ActMyBankAccounts.this, "drawable", "bg_outline_5dp_1dp"))
                );

                viewHolder.historyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActAccountStatement.class);
                        intent.putExtra("account", account);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }

        /**
         * Child views of one row, found once at inflation and reused through the row's tag.
         */
        class ViewHolder {
            ImageView logo;
            TextView balanceText;
            TextView accountNoText;
            TextView nicknameText;
            TextView historyButton;
        }
    }

}
