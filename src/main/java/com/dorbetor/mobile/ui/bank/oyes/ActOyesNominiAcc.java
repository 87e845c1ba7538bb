/*
 * Lets the user pick one of their active, verified, non-OYES bank accounts as the nominating
 * account, either for a new OYES account or to replace the nominee of an existing one. onCreate
 * reads the mode and account identifiers from the Intent, binds views, attaches listeners and then
 * loads payment sources. The load callback fills two parallel lists: bankAccounts and the
 * spinner's accountNicknames, which gets a hint entry appended last. Selecting a real entry stores
 * its upid in selectedUpid. Next then either sends the change through updateNominee, whose success
 * dialog returns through onActivityResult and finishes the screen, or opens ActOyesAccDetails1
 * with the chosen upid.
 */
package com.dorbetor.mobile.ui.bank.oyes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.bank.oyes.OyesNominatingAccUpdateRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import adapter.DropdownAdapter;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import bank.link.BankAccountApi;
import bank.link.PaymentSourcesCallback;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

public class ActOyesNominiAcc extends ActCommon {
    /**
     * Parallel to accountNicknames: index i in both lists refers to the same account, and the hint
     * string exists only in accountNicknames, at index bankAccounts.size().
     */
    private ArrayList<AssociatedBankAccount> bankAccounts;
    private ArrayList<String> accountNicknames;
    private Spinner accountSpinner;
    private Button nextButton, cancelButton;

    /**
     * selectedUpid is set by a spinner selection or by preselectNominee. oyesAccUpid identifies
     * the OYES account being changed and nomineeBankAcc is the current nominee's upid to
     * preselect; both come from the Intent.
     */
    private String selectedUpid, oyesAccUpid, nomineeBankAcc;
    /**
     * True when the screen was started to change an existing nominee; it decides between saving
     * with updateNominee and continuing to ActOyesAccDetails1, and it relabels Next.
     */
    private Boolean changeNomineeAcc;

    private TextView noAccountErrorText, nomineeAccText;

    //call api to change nominee account
    private void updateNominee() {
        // Pairs the newly selected account's upid with the OYES account's upid; selectedUpid is
        // set whenever a non-hint entry is chosen, and that choice is the only way to reach this
        // call.
        OyesNominatingAccUpdateRequest oyesNominatingAccUpdateRequest = new OyesNominatingAccUpdateRequest();
        oyesNominatingAccUpdateRequest.setNewOyesNominatingAccUpId(selectedUpid);
        oyesNominatingAccUpdateRequest.setUpId(oyesAccUpid);

        String url = app.getSettings().getOyesNominatingAccUpdateUrl();
        String settingValue = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).put(oyesNominatingAccUpdateRequest, url, settingValue, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    // "000" means saved, and the success dialog uses request code 1080, which
                    // onActivityResult matches to close this screen; any other code is read as an
                    // IpayError.
                    if (ipayResponse.getResponseCode().equals("000")) {
                        showInfoDialog(getString(R.string.success), getString(R.string.change_nominee_bank_acc_success),
                                MessageType.SUCCESS, 1080, getString(R.string.err_continue));
                    }else{
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(),
                                IpayError.class);
                        // Error code "504" is shown as a connection-problem dialog with request
                        // code 1012 instead of the server message. Otherwise the server message is
                        // used when present, else the generic server error.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        }else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,
                                    getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }else {
                    showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    //load associated bank account in dropdown for selection
    private void loadBankAccounts() {
        showProgress(true);
        BankAccountApi.fetchPaymentSources(app, this, new PaymentSourcesCallback() {
            @Override
            public void onPaymentSources(IpayPaymentSources ipayPaymentSources) {
                showProgress(false);
                // Both lists are cleared together before refilling, so their indexes stay aligned
                // if accounts are loaded again.
                bankAccounts.clear();
                accountNicknames.clear();
                //add all eligible accounts to list
                try {
                    if (ipayPaymentSources.getBankAccounts().size() > 0) {
                        // Example: accounts (A, Y, "BANK", "Salary"), (A, N, ...) and (A, Y,
                        // "OYES", ...) leave only "Salary", giving bankAccounts [Salary] and
                        // accountNicknames ["Salary", hint].
                        for (AssociatedBankAccount associatedBankAccounts : ipayPaymentSources.getBankAccounts()) {
                            //Consider only accounts with status "A" && isVerified == "Y" && != OYES account
                            if ("A".equals(associatedBankAccounts.getStatus()) && "Y".equals(associatedBankAccounts.getIsVerified())
                                    && !"OYES".equals(associatedBankAccounts.getBankShortName())) {
                                bankAccounts.add(associatedBankAccounts);
                                accountNicknames.add(associatedBankAccounts.getNickname());
                            }
                        }

                        // The hint goes after every real nickname, so real spinner positions match
                        // indexes in bankAccounts and the hint's position equals
                        // bankAccounts.size().
                        accountNicknames.add(getString(R.string.hint_select_account));
                        DropdownAdapter adapter = new DropdownAdapter(ActOyesNominiAcc.this,
                                R.layout.custom_dropdown_item, accountNicknames);
                        accountSpinner.setAdapter(adapter);
                        accountSpinner.setSelection(adapter.getCount());
                    }

                    // Covers both an empty source list, where no adapter is set, and a list with
                    // no eligible accounts, where the spinner holds only the hint.
                    if (bankAccounts.size() == 0) {
                        accountSpinner.setEnabled(false);
                        noAccountErrorText.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                    }

                    if (bankAccounts.size() > 0) {
                        // Preselection runs only after the adapter is set, because it moves the
                        // spinner to an index in the list just built.
                        if (nomineeBankAcc != null) {
                            preselectNominee();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void showError(String title, String message, int status, MessageType messageType, String primaryActionText) {
                // Load errors hide the progress indicator, show the message and disable Next. The
                // spinner stays empty.
                showProgress(false);
                nextButton.setEnabled(false);
                showMessage(title, message, messageType, primaryActionText);
            }
        },"", "N", false);
    }

    private void bindViews() {
        accountSpinner = findViewById(R.id.spnBankAccounts);
        nextButton = findViewById(R.id.btnNext);
        cancelButton = findViewById(R.id.btnCancel);
        noAccountErrorText = findViewById(R.id.tvNoAccError);
        nomineeAccText = findViewById(R.id.txtOyesNomineeAcc);
    }

    //set button click listeners and spinner item click listener
    private void setListeners() {
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The hint is recognised by comparing the shown text with the hint string. For any
                // other entry, position i is used directly as an index into bankAccounts, which
                // works because the hint is last.
                if (!accountSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_account))) {
                    selectedUpid = bankAccounts.get(i).getUpid();
                    nextButton.setEnabled(true);
                    nextButton.setBackground(ContextCompat.getDrawable(ActOyesNominiAcc.this, getResourceId(ActOyesNominiAcc.this,
                            "drawable", "bg_btn_solid_10dp")));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks the shown item so that the hint entry always leads to the
                // select-account error; changeNomineeAcc then chooses between saving in place and
                // opening the details screen with selectedUpid.
                if (!accountSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_account))) {
                    if (changeNomineeAcc) {
                        updateNominee();
                    } else {
                        Intent intent = new Intent(ActOyesNominiAcc.this, ActOyesAccDetails1.class);
                        intent.putExtra("accUpid", selectedUpid);
                        startActivity(intent);
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.err_select_funding_account),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //preselect the given nominee bank account in dropdown
    private void preselectNominee() {
        // Compares the Intent's nominee upid with each eligible account. If the nominee was
        // filtered out by the load step, nothing is selected and Next is left as it was.
        for (int i = 0; i < bankAccounts.size(); i++) {
            if (nomineeBankAcc.equals(bankAccounts.get(i).getUpid())) {
                selectedUpid = bankAccounts.get(i).getUpid();
                accountSpinner.setSelection(i);
                nextButton.setEnabled(true);
                nextButton.setBackground(ContextCompat.getDrawable(ActOyesNominiAcc.this, getResourceId(ActOyesNominiAcc.this,
                        "drawable", "bg_btn_solid_10dp")));
            }
        }
    }

    /**
     * Handles only the left action-bar icon, by going back, and returns true for any view passed
     * in.
     */
    public boolean actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the update success dialog (1080) with RESULT_OK closes the screen; request code
        // 1012 from the connection dialog has no branch here.
        if (requestCode == 1080) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oyes_nomini_acc);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.oyes_all_caps));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // The lists are created before loadBankAccounts, whose callback clears and refills them.
        accountNicknames = new ArrayList<>();
        bankAccounts = new ArrayList<>();

        changeNomineeAcc = getIntent().getBooleanExtra("changeNomineeAcc", false);
        oyesAccUpid = getIntent().getStringExtra("oyesAccUpid");
        nomineeBankAcc = getIntent().getStringExtra("nomineeBankAcc");

        // Views are bound before listeners are attached and accounts are loaded, since both steps
        // use the view fields.
        bindViews();
        setListeners();
        loadBankAccounts();


        // In change mode Next is relabelled to save, matching its call to updateNominee.
        if (changeNomineeAcc) {
            nextButton.setText(getString(R.string.save));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the colour resource named "theme" on every resume.
        int textColorThemeResId = getResourceId(ActOyesNominiAcc.this, "color", "theme");
        nomineeAccText.setTextColor(ContextCompat.getColor(this, textColorThemeResId));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
