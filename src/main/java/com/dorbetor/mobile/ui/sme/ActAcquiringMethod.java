/*
 * Lets a user pick which acquiring methods (LQR, card payments, physical card, web payment) a
 * business account uses, in one of two modes chosen by the boolean "isManage" intent extra. In
 * upgrade mode it loads the user's verified bank accounts into a spinner, requires both terms
 * checkboxes, and POSTs the request received in the "businessAcc" extra. In manage mode it
 * preloads the switches from the "businessAccount" extra and PUTs only the four method flags.
 * Every switch is sent as "Y" or "N", and card payments are refused unless LQR is on. After a
 * "000" response code, the chosen methods and what changed decide whether a thank-you dialog, the
 * QR screen, the business screen or home comes next.
 */
package com.dorbetor.mobile.ui.sme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccount;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.sme.BusinessAccRequest;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.dialog.DialogCallback;
import app.dialog.PopupDialog;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import account.AccountHelper;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

public class ActAcquiringMethod extends ActCommon {

    /**
     * Upgrade mode only: the request taken from the "businessAcc" extra, which the submit handler
     * fills with the selected UPID and the four method flags before posting it.
     */
    BusinessAccRequest upgradeRequest;
    /**
     * Manage mode only: the account from the "businessAccount" extra. The switch listeners compare
     * against its flags, and the submit handler overwrites those flags with the switch states
     * before the PUT, so later comparisons use the submitted values.
     */
    BusinessAccount businessAccount;
    Spinner bankSpinner;
    SwitchCompat lqrSwitch;
    SwitchCompat cardPaymentsSwitch;
    SwitchCompat physicalCardSwitch;
    SwitchCompat webPaymentSwitch;
    TextView submitButton;
    /**
     * Holds only accounts whose isVerified is "Y". It stays null until loadBankAccounts gets a 200
     * response, and the navigation code checks it before opening the QR screen.
     */
    private ArrayList<BankAccount> bankAccounts;
    LinearLayout bankSpinnerLayout;

    LinearLayout lofinTncLayout;
    LinearLayout coperateTncLayout;
    CheckBox lofinTncCheckBox;
    CheckBox coperateTncCheckBox;
    TextView coperateTncLink;
    TextView lofinTncLink;
    ImageView qrImage;

    /**
     * Read from the "isManage" extra in onCreate; it picks the manage or upgrade flow and is
     * checked again when the thank-you dialog closes.
     */
    boolean isManage = false;
    Customer customer;

    /**
     * A switch listener sets its flag to true once that switch differs from the account's stored
     * value; nothing shown sets them back to false, so toggling back keeps them true.
     * updateAcquiringMethod uses them to choose the next screen.
     */
    boolean lqrChanged = false;
    boolean cardPaymentsChanged = false;
    boolean physicalCardChanged = false;
    boolean webPaymentChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_acquiring_method);


        bankSpinner = findViewById(R.id.spnLofinAccounts);
        lqrSwitch = findViewById(R.id.switchLqr);
        cardPaymentsSwitch = findViewById(R.id.switchMasterVisa);
        physicalCardSwitch = findViewById(R.id.switchPhysicalCard);
        webPaymentSwitch = findViewById(R.id.switchWebPayment);

        submitButton = findViewById(R.id.btnSubmit);
        bankSpinnerLayout = findViewById(R.id.lytSpinner);

        lofinTncLayout = findViewById(R.id.lytTnCLofin);
        coperateTncLayout = findViewById(R.id.lytTnCCoperate);

        lofinTncCheckBox = findViewById(R.id.cBoxTandCLofin);
        coperateTncCheckBox = findViewById(R.id.cBoxTandCCoperate);

        coperateTncLink = findViewById(R.id.linkTandCCoperate);
        lofinTncLink = findViewById(R.id.linkTandCLofin);

        qrImage = findViewById(R.id.ivQr);

        // Defaults to false, so a caller that omits the extra gets the upgrade flow.
        isManage = getIntent().getBooleanExtra("isManage",false);
        customer = app.getSettings().getCustomer();



        // Manage mode hides the bank picker and both terms sections, and its submit handler never
        // reads them.
        if(isManage){
            bankSpinnerLayout.setVisibility(View.GONE);
            lofinTncLayout.setVisibility(View.GONE);
            coperateTncLayout.setVisibility(View.GONE);
            AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
            if(appToolBar != null) {
                appToolBar.setTitle(getString(R.string.manage_acquiring_method));
                appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View view) {
                        onBackPressed();
                        return null;
                    }
                });
            }

            // The code below dereferences this without a null check, so manage mode needs the
            // extra to be present.
            businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");

            if("Y".equalsIgnoreCase(businessAccount.getLqrEnabled())){
                lqrSwitch.setChecked(true);
            }

            if("Y".equalsIgnoreCase(businessAccount.getCardPaymentsEnabledOnus())){
                cardPaymentsSwitch.setChecked(true);
            }

            // An already enabled physical card or web payment is shown checked and locked, so in
            // manage mode these two can only be switched on, never off.
            if("Y".equalsIgnoreCase(businessAccount.getPhysicalCardEnabled())){
                physicalCardSwitch.setChecked(true);
                physicalCardSwitch.setEnabled(false);
            }

            if("Y".equalsIgnoreCase(businessAccount.getWebPaymentEnabled())){
                webPaymentSwitch.setChecked(true);
                webPaymentSwitch.setEnabled(false);
            }

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Card payments depend on LQR: card payments on with LQR off shows an error
                    // and sends nothing.
                    if(cardPaymentsSwitch.isChecked() && !lqrSwitch.isChecked()){

                        showMessage(getString(R.string.error), getString(R.string.please_enable_lqr), MessageType.ERROR, getString(R.string.close));

                        return;
                    }

                    // A fresh request carries only the four flags, and businessAccount is updated
                    // in step so it matches what is sent.
                    BusinessAccRequest request = new BusinessAccRequest();

                    if(lqrSwitch.isChecked()){
                        request.setLqrEnabled("Y");
                        businessAccount.setLqrEnabled("Y");
                    }else{
                        request.setLqrEnabled("N");
                        businessAccount.setLqrEnabled("N");
                    }

                    if(cardPaymentsSwitch.isChecked()){
                        request.setCardPaymentsEnabledOnus("Y");
                        businessAccount.setCardPaymentsEnabledOnus("Y");
                    }else{
                        request.setCardPaymentsEnabledOnus("N");
                        businessAccount.setCardPaymentsEnabledOnus("N");
                    }

                    if(physicalCardSwitch.isChecked()){
                        request.setPhysicalCardEnabled("Y");
                        businessAccount.setPhysicalCardEnabled("Y");
                    }else{
                        request.setPhysicalCardEnabled("N");
                        businessAccount.setPhysicalCardEnabled("N");
                    }

                    if(webPaymentSwitch.isChecked()){
                        request.setWebPaymentEnabled("Y");
                        businessAccount.setWebPaymentEnabled("Y");
                    }else{
                        request.setWebPaymentEnabled("N");
                        businessAccount.setWebPaymentEnabled("N");
                    }

                    updateAcquiringMethod(request);

                }
            });



            // Remember which methods were toggled away from the account's current state
            lqrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // These listeners are registered after the setChecked calls above, so
                    // preloading the switches marks nothing as changed. Example: stored LQR "N",
                    // the user turns it on, so lqrChanged becomes true. A stored value other than
                    // "Y" or "N" never marks the switch as changed.
                    if(("Y".equalsIgnoreCase(businessAccount.getLqrEnabled()) && !isChecked)|| ("N".equalsIgnoreCase(businessAccount.getLqrEnabled()) && isChecked)){
                        lqrChanged = true;
                    }
                }
            });

            cardPaymentsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(("Y".equalsIgnoreCase(businessAccount.getCardPaymentsEnabledOnus()) && !isChecked)|| ("N".equalsIgnoreCase(businessAccount.getCardPaymentsEnabledOnus()) && isChecked)){
                        cardPaymentsChanged = true;
                    }
                }
            });

            physicalCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(("Y".equalsIgnoreCase(businessAccount.getPhysicalCardEnabled()) && !isChecked)|| ("N".equalsIgnoreCase(businessAccount.getPhysicalCardEnabled()) && isChecked)){
                        physicalCardChanged = true;
                    }
                }
            });

            webPaymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(("Y".equalsIgnoreCase(businessAccount.getWebPaymentEnabled()) && !isChecked)|| ("N".equalsIgnoreCase(businessAccount.getWebPaymentEnabled()) && isChecked)){
                        webPaymentChanged = true;
                    }
                }
            });


        }else{
            // Upgrade mode shows the bank picker and both terms sections, which its submit handler
            // checks.
            bankSpinnerLayout.setVisibility(View.VISIBLE);
            lofinTncLayout.setVisibility(View.VISIBLE);
            coperateTncLayout.setVisibility(View.VISIBLE);

            AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
            if(appToolBar != null) {
                appToolBar.setTitle(getString(R.string.upgrade_to_business_account));
                appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View view) {
                        onBackPressed();
                        return null;
                    }
                });
            }

            // The fetch is asynchronous, so bankAccounts stays null until the response arrives.
            // The submit flow treats a null list as no verified account.
            loadBankAccounts();

            // Prepared by the previous screen; the submit handler changes this same object and
            // posts it.
            upgradeRequest = (BusinessAccRequest) getIntent().getSerializableExtra("businessAcc");

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(cardPaymentsSwitch.isChecked() && !lqrSwitch.isChecked()){

                        showMessage(getString(R.string.error), getString(R.string.please_enable_lqr), MessageType.ERROR, getString(R.string.close));

                        return;
                    }

                    // Both terms must be accepted, checked after the LQR rule; the first failing
                    // check shows its message and stops the submit.
                    if(!lofinTncCheckBox.isChecked()){
                        showMessage(getString(R.string.error), getString(R.string.please_accept_the_lofin_tnc), MessageType.ERROR, getString(R.string.close));
                        return;
                    }

                    if(!coperateTncCheckBox.isChecked()){
                        showMessage(getString(R.string.error), getString(R.string.please_accept_the_merchant_tnc), MessageType.ERROR, getString(R.string.close));
                        return;
                    }


                    // getSelectedItem returns null when no adapter was set (no verified accounts,
                    // or the load has not finished), so getUpid throws and is caught, and the
                    // request goes out with whatever UPID it already held.
                    try {
                        BankAccount selectedAccount = (BankAccount) bankSpinner.getSelectedItem();
                        upgradeRequest.setUpid(selectedAccount.getUpid());
                    }catch (Exception e ){
                        e.printStackTrace();
                    }

                    // Each switch is written as "Y" or "N", so the request never carries an unset
                    // flag from the previous screen.
                    if(lqrSwitch.isChecked()){
                        upgradeRequest.setLqrEnabled("Y");
                    }else{
                        upgradeRequest.setLqrEnabled("N");
                    }

                    if(cardPaymentsSwitch.isChecked()){
                        upgradeRequest.setCardPaymentsEnabledOnus("Y");
                    }else{
                        upgradeRequest.setCardPaymentsEnabledOnus("N");
                    }

                    if(physicalCardSwitch.isChecked()){
                        upgradeRequest.setPhysicalCardEnabled("Y");
                    }else{
                        upgradeRequest.setPhysicalCardEnabled("N");
                    }

                    if(webPaymentSwitch.isChecked()){
                        upgradeRequest.setWebPaymentEnabled("Y");
                    }else{
                        upgradeRequest.setWebPaymentEnabled("N");
                    }

                    submitUpgrade(upgradeRequest);

                }
            });
        }





    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the theme color and drawables by resource name through getResourceId and
        // applies them on every resume, so these views follow whatever that lookup returns when
        // the screen comes back to the front.
        coperateTncLink.setTextColor(ContextCompat.getColor(this, getResourceId(this,"color","theme")));
        lofinTncLink.setTextColor(ContextCompat.getColor(this, getResourceId(this,"color","theme")));
        submitButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable","bg_btn_solid_10dp")));
        qrImage.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this,"drawable","card_qr")));
    }

    /**
     * Takes a View so it matches the signature of a layout onClick handler. Both terms openers
     * start the same ActSmeTnc screen and differ only in the "type" extra.
     */
    public void openLofinTnc(View view){
        Intent intent = new Intent(this,ActSmeTnc.class);
        intent.putExtra("type","lolc");
        startActivity(intent);
    }

    public void openMerchantTnc(View view){
        Intent intent = new Intent(this,ActSmeTnc.class);
        intent.putExtra("type","ipay");
        startActivity(intent);
    }

    /**
     * Finishes only for the left action bar icon, yet returns true for every view.
     */
    public boolean actionBarClick(View view) {

        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * GETs the user's bank accounts and fills the spinner; it is called only from the upgrade
     * branch of onCreate, and its result arrives asynchronously.
     */
    public void loadBankAccounts() {
        String url = app.getSettings().getBankAccountsUrl();
        final String userData = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, userData, new ResponseListener() {
            @Override
            public void onResponse(String data, int httpResponseCode) {
                showProgress(false);
                if(httpResponseCode == 200){
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray responseObject = gson.fromJson(data, IpayResponseArray.class);
                        // The list is created before parsing, so after any 200 response
                        // bankAccounts is non-null even if a later step throws.
                        bankAccounts = new ArrayList<BankAccount>();
                        JSONArray jsonArray = new JSONArray(responseObject.getResponseObject().toString());

                        // The spinner row is hidden for an empty array and also when no entry is
                        // verified. Example: three accounts with isVerified "N", "Y", "N" leave
                        // one spinner entry.
                        if(jsonArray.length()==0){
                            bankSpinnerLayout.setVisibility(View.GONE);
                        }else{
                            bankSpinnerLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BankAccount bankAccount = gson.fromJson(jsonArray.get(i).toString(), BankAccount.class);
                                // equalsIgnoreCase is called on the account's value, so a missing
                                // isVerified throws and ends in the catch below.
                                if(bankAccount.getIsVerified().equalsIgnoreCase("Y")) {
                                    bankAccounts.add(bankAccount);
                                }
                            }

                            if(bankAccounts.size()>0) {
                                BankAccountAdapter adapter = new BankAccountAdapter(bankAccounts,ActAcquiringMethod.this);
                                bankSpinner.setAdapter(adapter);
                            }else{
                                bankSpinnerLayout.setVisibility(View.GONE);
                            }

                        }


                    } catch (Exception e) {
                        // A parse failure is treated as an error payload: the body is reparsed as
                        // an object holding an IpayError. Error code "504" gets the connection
                        // dialog; otherwise the server's message is shown, or a generic server
                        // error when it has none.
                        e.printStackTrace();
                        IpayResponseObject responseObject = gson.fromJson(data, IpayResponseObject.class);
                        IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if("504".equalsIgnoreCase(ipayError.getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 504, getString(R.string.close));
                        }else if(ipayError.getErrorMessage()!=null){
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else{
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }else {
                    // Any status other than 200 shows the generic server error and leaves
                    // bankAccounts as it was.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }

            }
        });


    }

    /**
     * Spinner adapter over the verified accounts that shows each nickname. BaseAdapter's drop-down
     * view reuses getView, so the open list and the closed spinner show the same rows.
     */
    class BankAccountAdapter extends BaseAdapter {
        ArrayList<BankAccount> accounts;
        Context context;
        public BankAccountAdapter(ArrayList<BankAccount> accounts, Context context){
            this.accounts = accounts;
            this.context = context;
        }
        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow the list order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and ignores convertView.
            convertView = View.inflate(context,R.layout.bank_list_item, null);
            TextView text = (TextView) convertView.findViewById(R.id.tvBankName);
            text.setText(accounts.get(position).getNickname());

            return convertView;
        }
    }

    /**
     * Sends the upgrade. On response code "000" it stores the new status and chooses the next
     * screen: a thank-you dialog when a physical method was requested, otherwise QR generation
     * when LQR or card payments were requested, and home when none was.
     */
    private void submitUpgrade(BusinessAccRequest businessAccRequest){
        // POSTs to the base business accounts URL.
        String url = app.getSettings().getBusinessAccountsUrl();
        final String userData = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(businessAccRequest, url, userData, new ResponseListener() {
            @Override
            public void onResponse(String data, int httpResponseCode) {
                showProgress(false);
                Gson gson = new Gson();
                if(httpResponseCode == 200){
                    IpayResponseObject ipayResponse =
                            gson.fromJson(data, IpayResponseObject.class);

                    if (ipayResponse.getResponseCode().equals("000")) {

                        // The new status is saved before navigation so later screens read it from
                        // the stored customer.
                        BusinessAccount newBusinessAccount = gson.fromJson(ipayResponse.getResponseObject(),BusinessAccount.class);
                        saveBusinessAccountStatus(newBusinessAccount.getBusinessAccountStatus());

                        // Physical methods take priority. Example: web payment "Y" with LQR "Y"
                        // shows the thank-you dialog first, and closing it then leads to QR
                        // generation because the LQR switch is on.
                        if("Y".equalsIgnoreCase(businessAccRequest.getWebPaymentEnabled()) || "Y".equalsIgnoreCase(businessAccRequest.getPhysicalCardEnabled())){
                            showPhysicalMethodThanks(newBusinessAccount);
                        }
                        else if ("Y".equalsIgnoreCase(businessAccRequest.getLqrEnabled()) || "Y".equalsIgnoreCase(businessAccRequest.getCardPaymentsEnabledOnus())) {
                            // QR generation needs a verified bank account; with none, a pending
                            // notice is shown and closing it goes home.
                            if(bankAccounts != null && bankAccounts.size()>0){
                                Intent intent = new Intent(ActAcquiringMethod.this,ActBusinessQr.class);
                                intent.putExtra("task","GENERATE");
                                intent.putExtra("businessAccount",newBusinessAccount);
                                startActivity(intent);
                            }else{
                                PopupDialog.showOneButtonDialog(ActAcquiringMethod.this, null, getString(R.string.dba_pending_sme), getString(R.string.close), new DialogCallback() {
                                    @Override
                                    public void onButtonClick() {
                                        openHome2();
                                    }
                                });
                            }

                        }else{
                            openHome2();
                        }

                        // Runs right after the navigation call, which only starts an activity or
                        // shows a dialog, so the flag is stored on every "000" response.
                        app.getSettings().setBusinessAccountEnabled("Y");
                    } else {
                        // Any response code other than "000" carries an IpayError; "504" gets the
                        // connection dialog, otherwise the server's message or a generic error.
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if("504".equalsIgnoreCase(error.getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        }else if(error.getErrorMessage()!=null){
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else{
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                    }

                }else{
                    // A status other than 200 shows the generic server error and does not touch
                    // the stored settings.
                    showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        },RequestPriority.NORMAL);
    }

    /**
     * Reads the stored customer again, sets its status and marks it as having a business account,
     * then writes it back so the change persists in settings.
     */
    private void saveBusinessAccountStatus(String status) {
        Customer customer = app.getSettings().getCustomer();
        customer.setBusinessAccountStatus(status);
        customer.setHasBusinessAccount("Y");
        app.getSettings().setCustomer(customer);
    }

    private void updateAcquiringMethod(BusinessAccRequest businessAccRequest){
        // Builds the per-account path: for an account id of 42 it is the base URL plus
        // "/42/acquiringMethods".
        String url = app.getSettings().getBusinessAccountsUrl()+"/"+businessAccount.getId()+"/acquiringMethods";
        final String userData = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).put(businessAccRequest, url, userData, new ResponseListener() {
            @Override
            public void onResponse(String data, int httpResponseCode) {
                showProgress(false);
                Gson gson = new Gson();
                if(httpResponseCode == 200){
                    IpayResponseObject ipayResponse =
                            gson.fromJson(data, IpayResponseObject.class);

                    if (ipayResponse.getResponseCode().equals("000")) {

                        BusinessAccount newBusinessAccount = gson.fromJson(ipayResponse.getResponseObject(),BusinessAccount.class);

                        // A QR update comes first when LQR or card payments were switched on
                        // during this visit. Example: stored LQR "N", the user enables it, so
                        // lqrChanged is true and the request says "Y"; the QR screen opens with
                        // the locally updated businessAccount and the two physical change flags.
                        // Switching LQR off never opens it.
                        if((lqrChanged && "Y".equalsIgnoreCase(businessAccRequest.getLqrEnabled())) || (cardPaymentsChanged && "Y".equalsIgnoreCase(businessAccRequest.getCardPaymentsEnabledOnus()))){
                            Intent intent = new Intent(ActAcquiringMethod.this,ActBusinessQr.class);
                            intent.putExtra("task","UPDATE");
                            intent.putExtra("businessAccount",businessAccount);
                            intent.putExtra("isPhysicalCardChanged",physicalCardChanged);
                            intent.putExtra("isWebpaymentCahneged",webPaymentChanged);
                            startActivity(intent);
                        }else if(("Y".equalsIgnoreCase(businessAccRequest.getPhysicalCardEnabled()) && physicalCardChanged) || ("Y".equalsIgnoreCase(businessAccRequest.getWebPaymentEnabled()) && webPaymentChanged)){
                            showPhysicalMethodThanks(null);
                        }else{
                            // With nothing new to follow up, return to the business screen and
                            // clear the activities above it.
                            Intent intent = new Intent(ActAcquiringMethod.this,ActMyBusiness.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }


                    } else {
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if("504".equalsIgnoreCase(error.getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        }else if(error.getErrorMessage()!=null){
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else{
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                    }

                }else{
                    showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        },RequestPriority.NORMAL);
    }

    /**
     * Shows the thank-you dialog and picks the next screen when it closes. The account argument is
     * only passed on to the QR screen, so the manage flow passes null.
     */
    private void showPhysicalMethodThanks(BusinessAccount businessAccount){
        PopupDialog.showOneButtonDialog(ActAcquiringMethod.this, getString(R.string.thank_you), getString(R.string.for_physical_method_description), getString(R.string.close), new DialogCallback() {
            @Override
            public void onButtonClick() {
                if(isManage){
                    Intent intent = new Intent(ActAcquiringMethod.this,ActMyBusiness.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    // Reads the live switches, not the request, at the moment the dialog closes.
                    if (lqrSwitch.isChecked() || cardPaymentsSwitch.isChecked()) {
                        // Upgrade mode only. bankAccounts is null when its load failed: no QR yet.
                        if(bankAccounts != null && bankAccounts.size()>0){
                            Intent intent = new Intent(ActAcquiringMethod.this,ActBusinessQr.class);
                            intent.putExtra("task","GENERATE");
                            intent.putExtra("businessAccount",businessAccount);
                            startActivity(intent);
                        }else{
                            PopupDialog.showOneButtonDialog(ActAcquiringMethod.this, null, getString(R.string.dba_pending_sme), getString(R.string.close), new DialogCallback() {
                                @Override
                                public void onButtonClick() {
                                    openHome2();
                                }
                            });
                        }
                    }else{
                        openHome2();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so back always closes this screen, including through the
        // toolbar back listeners.
        finish();
    }
}
