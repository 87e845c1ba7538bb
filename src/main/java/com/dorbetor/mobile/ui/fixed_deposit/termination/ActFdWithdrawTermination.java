/*
 * Collects payout details for withdrawing a fixed deposit, either early ("termination") or at
 * maturity ("settlement"), and posts the matching request to the server. onCreate reads the
 * deposit data from the launching Intent, then fetches the remittance accounts for the payout
 * spinner and the list of withdrawal reasons. Spinner listeners copy the chosen account's upid and
 * the chosen reason into fields. The submit button validates the form and then asks for a PIN or a
 * fingerprint. A positive result, arriving through onActivityResult or onFingerprintResult, calls
 * submitTermination or submitSettlement according to withdrawType, and onActivityResult answers
 * RESULT_OK with code 1106, the code the success dialogs carry, by calling openHome2.
 */
package com.dorbetor.mobile.ui.fixed_deposit.termination;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.FdReason;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdCreationPayOutDetails;
import com.dorbetor.mobile.models.fixed_deposit.creation.InterestRemittanceAccResponse;
import com.dorbetor.mobile.models.fixed_deposit.settlement.FdSettlementRequest;
import com.dorbetor.mobile.models.fixed_deposit.settlement.FdTermiSettlementResponse;
import com.dorbetor.mobile.models.fixed_deposit.termination.FdTerminationPayOutDetails;
import com.dorbetor.mobile.models.fixed_deposit.termination.TerminationRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.settings.ActPin;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import adapter.DropdownAdapter;
import app.ui.alert.MessageType;
import api.RequestPriority;
import api.ResponseCode;
import account.AccountHelper;
import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;
import app.flow.FdFlowType;
import app.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements FingerprintCallback so the fingerprint dialog can report back through
 * onFingerprintResult, and supplies createBiometricKey for the key behind that dialog's cipher.
 */
public class ActFdWithdrawTermination extends ActCommon implements FingerprintCallback {

    /**
     * Form views looked up in bindViews; they are null until onCreate has run it.
     */
    private EditText settlementBankInput, benefNameInput;
    private Spinner settlementAccountSpinner, reasonSpinner;
    /**
     * submitButton is a TextView used as a button; onResume resets its background each time the
     * screen resumes.
     */
    private TextView settlementReasonLabel, submitButton;

    /**
     * All but two of these are copied from the Intent in readIntentExtras and sent unchanged in
     * the requests; payoutAccountUpid and remark are filled by the spinner listeners instead.
     */
    private String renewAmount, refundAmount, maturityDate,
            withdrawType, productCode, depositNo, terminationDate, mode, payoutAccountUpid, remark;

    /**
     * remittanceAccounts and accountNicknames are filled in the same loop, so index i in the
     * nickname spinner maps to the account at index i, which the account listener relies on.
     */
    private ArrayList<InterestRemittanceAccResponse> remittanceAccounts;
    private ArrayList<String> accountNicknames;
    /**
     * Holds the reason texts from the server followed by the hint string as the final entry.
     */
    private ArrayList<String> reasonList;
    /**
     * Boxed Boolean set in readIntentExtras with a default of false; loadSettlementAccounts
     * unboxes it, so readIntentExtras must run first.
     */
    private Boolean isIbuProduct;

    /**
     * Set to Fd_Termination only by authenticateUser; the submitting branches of
     * onFingerprintResult and onActivityResult test it, so a request follows only a check started
     * from the submit button.
     */
    FdFlowType flowType;

    /**
     * Must run before setListeners and readIntentExtras, both of which use these views.
     */
    private void bindViews() {

        settlementBankInput = findViewById(R.id.etSettlementBank);
        benefNameInput = findViewById(R.id.etBenefName);
        settlementAccountSpinner = findViewById(R.id.spnSettlementAccount);
        settlementReasonLabel = findViewById(R.id.lblSettlementReason);
        reasonSpinner = findViewById(R.id.spnReason);
        submitButton = findViewById(R.id.btnSubmit);
    }

    private void setListeners() {

        // The spinner shows accountNicknames, so its position indexes remittanceAccounts directly.
        settlementAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                payoutAccountUpid = remittanceAccounts.get(position).getUpid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The hint entry is skipped, so selecting it leaves remark at its previous value;
                // validateInput separately blocks submission while the hint is shown.
                if (!reasonSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_reason))) {
                    remark = reasonSpinner.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Authentication starts only when validateInput passes; the request itself is sent later
        // from the authentication callbacks.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    authenticateUser();
                }
            }
        });
    }

    /**
     * Returns false after showing an error for the first failing check, in order: an empty
     * beneficiary name, then a missing or placeholder reason.
     */
    private boolean validateInput() {

        if (isEditTextEmpty(benefNameInput)) {
            showMessage(getString(R.string.error), getString(R.string.err_enter_benef_name),
                    MessageType.ERROR, getString(R.string.close));

            benefNameInput.requestFocus();
            return false;
        }

        // A null selection, as when the reason list has not loaded or came back empty, is treated
        // like the hint. For a withdrawType other than termination or settlement no message is
        // shown but the check still fails.
        if(reasonSpinner.getSelectedItem() == null
                || reasonSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_reason))){
            if ("termination".equals(withdrawType)) {
                showMessage(getString(R.string.error), getString(R.string.err_select_fd_withdraw_reason),
                        MessageType.ERROR, getString(R.string.close));
            }
            else if ("settlement".equals(withdrawType)) {
                showMessage(getString(R.string.error), getString(R.string.err_select_fd_settle_reason),
                        MessageType.ERROR, getString(R.string.close));
            }
            return false;
        }

        return true;
    }

    /**
     * Picks one check in this order: PIN when enabled, fingerprint when enabled on API 23 or later
     * with enrolled fingerprints, otherwise the ActPin screen with security_type 100.
     */
    private void authenticateUser() {
        // onFingerprintResult and onActivityResult act only while this flow type is set.
        flowType = FdFlowType.Fd_Termination;
        if (app.getSettings().isPinEnabled()) {
            // The PIN screen is started with request code 1124, but onActivityResult tests only
            // flowType and RESULT_OK, not this code.
            Intent intent = new Intent(this, ActPin.class);
            intent.putExtra("security_type", 104);
            intent.putExtra("pin_desc", getString(R.string.pin_desc_auth_payment));
            startActivityForResult(intent, 1124);
        } else if (app.getSettings().isFingerprintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerprintAvailable()) {
            // The version and availability are tested again before showFingerprintPrompt; whenever
            // the outer condition is true these inner tests also pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isFingerprintAvailable()) {
                    showFingerprintPrompt();
                }
            }
        } else {
            // Taken when neither PIN nor fingerprint is enabled, or fingerprint is enabled but
            // unavailable; it uses request code 100.
            Intent securityIntent = new Intent(this, ActPin.class);
            securityIntent.putExtra("security_type", 100);
            startActivityForResult(securityIntent, 100);
        }
    }

    /**
     * True only when USE_FINGERPRINT is granted and at least one fingerprint is enrolled; without
     * the permission FingerprintManager is never queried.
     */
    @TargetApi(23)
    private boolean isFingerprintAvailable() {
        boolean hasPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.USE_FINGERPRINT
        ) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            // getSystemService(Class) and FingerprintManager both need API 23, which the TargetApi
            // marker and the caller's version check cover.
            FingerprintManager fpm = this.getSystemService(FingerprintManager.class);
            return fpm.hasEnrolledFingerprints();
        }
        return false;
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher over a freshly generated key and hands it to a
     * FingerprintDialog as a CryptoObject; if the permission is missing nothing is shown and no
     * result follows.
     */
    @TargetApi(23)
    private void showFingerprintPrompt() {

        boolean hasPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission) {
            // A new key is generated under the alias "default_key" each time the prompt is shown,
            // flagged to be invalidated by new biometric enrollment where the platform supports
            // that flag.
            KeyStore keyStore = this.createBiometricKey(
                    "default_key", true);

            Cipher defaultCipher;
            try {
                // The transformation string must match the block mode and padding the key was
                // generated with in createBiometricKey, or the cipher cannot be initialised with
                // that key.
                defaultCipher = Cipher.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES + "/" +
                                KeyProperties.BLOCK_MODE_CBC + "/" +
                                KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new RuntimeException(
                        "Failed to get an instance of Cipher", e);
            }

            // Initialises the cipher for encryption with the key just generated; because the key
            // requires user authentication, the cipher is meant to be unlocked through the
            // fingerprint dialog.
            initCipher(defaultCipher, "default_key", keyStore);

            FragmentManager fragmentManager = getFragmentManager();

            FingerprintDialog fingerprintDialog =
                    new FingerprintDialog();
            // The dialog reports its outcome to this activity, which handles it in
            // onFingerprintResult.
            fingerprintDialog.setCallback(this);
            fingerprintDialog.setCryptoObject(
                    new FingerprintManager.CryptoObject(defaultCipher)
            );
            fingerprintDialog.show(
                    fragmentManager, "myFragment");
        }
    }

    /**
     * Opens the AndroidKeyStore, generates an AES key for CBC with PKCS7 padding that can be used
     * only after user authentication, and returns the loaded store. Every setup failure is
     * rethrown as a RuntimeException, so a device without the provider fails here rather than
     * silently.
     */
    @Override
    @TargetApi(23)
    public KeyStore createBiometricKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        KeyStore keyStore;
        KeyGenerator keyGenerator;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore",
                    e);
        }
        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException(
                    "Failed to get an instance of KeyGenerator", e);
        }
        try {
            // load(null) initialises the Android keystore, which has no stream to read, and must
            // happen before keys are generated or fetched.
            keyStore.load(null);

            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // setInvalidatedByBiometricEnrollment exists only from API 24, so on API 23 the
            // invalidatedByBiometricEnrollment argument is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }

            KeyGenParameterSpec keySpec = builder.build();

            keyGenerator.init(keySpec);
            keyGenerator.generateKey();
            return keyStore;
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reloads the store, fetches the key named keyName and initialises the cipher for encryption.
     * Returns false only when the key has been permanently invalidated, such as after a change in
     * biometric enrollment; all other key or store errors are rethrown.
     */
    @TargetApi(23)
    private boolean initCipher(Cipher cipher, String keyName, KeyStore keyStore) {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Order matters here: views exist before listeners are attached and Intent values applied, and
     * isIbuProduct must be read before loadSettlementAccounts builds its URL. The two loads run as
     * separate requests, each switching the shared progress indicator on and off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fd_withdraw_termination);

        remittanceAccounts = new ArrayList<>();
        accountNicknames = new ArrayList<>();
        reasonList = new ArrayList<>();

        bindViews();
        setListeners();
        readIntentExtras();
        loadSettlementAccounts();
        loadWithdrawReasons();
    }

    /**
     * Fetches the reasons for the TERMINATE type, used for both withdraw types, and fills the
     * reason spinner. A non-200 response only hides the progress indicator and leaves the spinner
     * empty.
     */
    private void loadWithdrawReasons() {

        String url = app.getSettings().getFdReasonsUrl(
                "TERMINATE");
        // The auth token is read from AccountHelper for each request rather than kept in a field.
        String authToken = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this)
                .get(null, url, authToken, new ResponseListener() {
                    @Override
                    public void onResponse(String responseString, int responseCode) {
                        showProgress(false);

                        if (responseCode == 200) {
                            Gson gson = new Gson();

                            FdReason reason;
                            IpayResponseArray ownAccountsResponse;

                            try {

                                reasonList.clear();
                                ownAccountsResponse = gson.fromJson(responseString, IpayResponseArray.class);

                                // Only a success code in the body fills the spinner; with any
                                // other code the list stays cleared and no adapter is set.
                                if (ResponseCode.success.matches(ownAccountsResponse.getResponseCode())) {

                                    // The response object is turned back into text and parsed as a
                                    // JSON array, then each element is mapped to FdReason by Gson.
                                    JSONArray responseArray = new JSONArray(ownAccountsResponse.getResponseObject().toString());

                                    // An empty array attaches no adapter, so validateInput later
                                    // sees a null selection and rejects the form.
                                    if (responseArray.length() > 0) {
                                        for (int i = 0; i < responseArray.length(); i++) {

                                            reason = gson.fromJson(responseArray.getJSONObject(i).toString(),
                                                    FdReason.class);
                                            reasonList.add(reason.getReason());
                                        }

                                        // the hint goes last and is preselected as a placeholder
                                        reasonList.add(getString(R.string.hint_select_reason));

                                        DropdownAdapter spnDataAdapter = new DropdownAdapter(ActFdWithdrawTermination.this,
                                                R.layout.contact_ipay_dropdown_item, reasonList);

                                        reasonSpinner.setAdapter(spnDataAdapter);
                                        reasonSpinner.setSelection(spnDataAdapter.getCount());
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while parsing re-reads the body as an error
                                // envelope; error code 504 shows a connection dialog, and other
                                // codes show the server's message or a generic server error when
                                // that message is null.
                                e.printStackTrace();

                                IpayResponseObject errorResponse = gson.fromJson(responseString, IpayResponseObject.class);
                                IpayError error = gson.fromJson(errorResponse.getResponseObject().toString(), IpayError.class);

                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops),
                                            getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                            1012, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error),
                                            error.getErrorMessage() != null ?
                                                    error.getErrorMessage() : getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The button background is resolved by resource name on every resume.
        int id = getResourceId(this,
                "drawable", "bg_btn_solid_10dp");
        submitButton.setBackground(ContextCompat.
                getDrawable(this, id));
    }

    /**
     * Requests the remittance accounts for the product: isIbuProduct true gives "?product=I",
     * false gives "?product=G". The nicknames fill the account spinner, whose listener then sets
     * payoutAccountUpid.
     */
    private void loadSettlementAccounts() {

        String pdCode;

        if (isIbuProduct) {
            pdCode = "I";
        } else {
            pdCode = "G";
        }

        String url = app.getSettings().getRemittanceAccountsUrl() + "?product=" + pdCode;
        String authToken = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this)
                .get(null, url, authToken, new ResponseListener() {
                    @Override
                    public void onResponse(String responseString, int responseCode) {
                        showProgress(false);
                        Gson gson = new Gson();

                        if (responseCode == 200) {

                            IpayResponseArray ownAccountsResponse;
                            JSONArray responseArray;
                            InterestRemittanceAccResponse account;
                            IpayError error;

                            try {
                                // The body's response code is not checked here; the array is
                                // parsed directly, and a JSON or Gson syntax error falls back to
                                // the error-envelope handling below.
                                ownAccountsResponse = gson.fromJson(responseString, IpayResponseArray.class);

                                responseArray = new JSONArray(ownAccountsResponse.getResponseObject().toString());

                                // With no accounts no adapter is attached and payoutAccountUpid
                                // stays unset.
                                if (responseArray.length() > 0) {
                                    for (int i = 0; i < responseArray.length(); i++) {
                                        // Each element is stored whole for its upid, while only
                                        // its nickname is shown in the spinner.
                                        account = gson.fromJson(responseArray.get(i).toString(), InterestRemittanceAccResponse.class);
                                        remittanceAccounts.add(account);
                                        accountNicknames.add(account.getNickname());
                                    }

                                    ArrayAdapter<String> spnDataAdapter = new ArrayAdapter<String>(ActFdWithdrawTermination.this,
                                            android.R.layout.simple_spinner_item, accountNicknames);
                                    spnDataAdapter.setDropDownViewResource(R.layout.custom_dropdown_item);
                                    settlementAccountSpinner.setAdapter(spnDataAdapter);

                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                e.printStackTrace();

                                IpayResponseObject errorResponse = gson.fromJson(responseString, IpayResponseObject.class);
                                error = gson.fromJson(errorResponse.getResponseObject().toString(), IpayError.class);

                                // Error code "504" is shown as a connection problem; any other
                                // code shows the server's message, or a generic server error when
                                // that is null.
                                if ("504".equals(error.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops),
                                            getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                            1012, getString(R.string.close));

                                } else {
                                    showMessage(getString(R.string.error),
                                            error.getErrorMessage() != null ?
                                                    error.getErrorMessage() : getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }
                            }

                            // failed to get successful response
                        } else {
                            // Any non-200 status shows a generic server error without reading the
                            // body.
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Copies the deposit data supplied by the caller, prefills the beneficiary name from settings,
     * and sets the screen title and reason label by withdrawType; any other withdrawType leaves
     * both unchanged.
     */
    private void readIntentExtras() {

        mode = this.getIntent().getStringExtra("mode");
        depositNo = this.getIntent().getStringExtra("depositNo");
        renewAmount = this.getIntent().getStringExtra("renewAmount");
        refundAmount = this.getIntent().getStringExtra("refundAmount");
        maturityDate = this.getIntent().getStringExtra("maturityDate");
        terminationDate = this.getIntent().getStringExtra("terminationDate");
        withdrawType = this.getIntent().getStringExtra("withdraw_type");
        isIbuProduct = this.getIntent().getBooleanExtra("isIBUProduct", false);
        productCode = this.getIntent().getStringExtra("productCode");

        benefNameInput.setText(app.getSettings().getName());
        enableSuggestions(benefNameInput);

        if ("termination".equals(withdrawType)) {
            setupActionBar(getString(R.string.withdraw_prematurely),
                    R.drawable.back, true, 0, false);
            settlementReasonLabel.setText(getString(R.string.reason_for_withdrawal));
        } else if ("settlement".equals(withdrawType)) {
            setupActionBar(getString(R.string.withdraw_on_maturity),
                    R.drawable.back, true, 0, false);
            settlementReasonLabel.setText(getString(R.string.reason_for_settlement));
        }
    }

    /**
     * Handles action-bar taps: the left icon acts as back, and the return value is true whichever
     * view was tapped.
     */
    public boolean actionBarClick(View id) {
        if (id.getId() == R.id.ivActionBarLeft)
            onBackPressed();
        return true;
    }

    @Override
    public void onFingerprintResult(boolean isAuthAccepted, boolean cancelled) {
        if (isAuthAccepted && flowType == FdFlowType.Fd_Termination) {

            if ("termination".equals(withdrawType)) {
                submitTermination();
            } else if ("settlement".equals(withdrawType)) {
                submitSettlement();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1106 with RESULT_OK goes home; otherwise any RESULT_OK after authenticateUser,
        // whether from request 1124 or 100, sends the request matching withdrawType.
        if (requestCode == 1106 && resultCode == RESULT_OK) {
            openHome2();

        } else if (flowType == FdFlowType.Fd_Termination && resultCode == RESULT_OK) {

                if ("termination".equals(withdrawType)) {
                    submitTermination();
                } else if ("settlement".equals(withdrawType)) {
                    submitSettlement();
                }

        }
    }

    /**
     * Posts a settlement request for depositNo dated at maturityDate, with one payout entry built
     * from the beneficiary name and the selected account's upid. On success the server's message
     * appears in a dialog carrying code 1106, the code onActivityResult maps to openHome2.
     */
    private void submitSettlement() {

        FdSettlementRequest request;
        FdCreationPayOutDetails payoutDetails;
        ArrayList<FdCreationPayOutDetails> payoutList;

        payoutList = new ArrayList<>();

        // The termination payout type is used for both requests and stored through its
        // FdCreationPayOutDetails parent type.
        payoutDetails = new FdTerminationPayOutDetails();
        payoutDetails.setPayOutBeneficiaryName(getEditTextValue(benefNameInput));
        payoutDetails.setPayOutBankAccNo(payoutAccountUpid);

        payoutList.add(payoutDetails);

        request = new FdSettlementRequest();
        request.setFdNo(depositNo);
        request.setSettlementDate(maturityDate);
        request.setRemark(remark);
        request.setPayoutDetails(payoutList);

        // Settlement and termination post to different URLs taken from settings but share the same
        // response handling.
        String url = app.getSettings().getFdSettlementUrl(
        );
        String authToken = AccountHelper.getSettingValue(this);


        showProgress(true);
        app.getApiClient(ActFdWithdrawTermination.this)
                .post(request, url, authToken, new ResponseListener() {
                            @Override
                            public void onResponse(String responseString, int responseCode) {
                                showProgress(false);

                                if (responseCode == 200) {

                                    IpayResponseObject ipayResponse;
                                    Gson gson = new Gson();

                                    // A 200 status still carries a response code in the body;
                                    // success is parsed as FdTermiSettlementResponse, and anything
                                    // else as IpayError.
                                    ipayResponse = gson.fromJson(responseString, IpayResponseObject.class);

                                    if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {

                                        FdTermiSettlementResponse fdTermiSettlementResponse = gson.fromJson
                                                (ipayResponse.getResponseObject().toString(),
                                                        FdTermiSettlementResponse.class);

                                        showInfoDialog(getString(R.string.success),
                                                fdTermiSettlementResponse.getMessage(),
                                                MessageType.SUCCESS, 1106, getString(R.string.back_to_home));

                                    } else {
                                        // response was unsuccessful

                                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                                        // Code "504" in the body is shown as a connection problem;
                                        // otherwise the server's message is shown, or a generic
                                        // error when it is null.
                                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                            showInfoDialog(getString(R.string.oops),
                                                    getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                                    1012, getString(R.string.close));
                                        } else {
                                            showMessage(getString(R.string.error),
                                                    error.getErrorMessage() != null ?
                                                            error.getErrorMessage() : getString(R.string.error_server),
                                                    MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                            getString(R.string.close));
                                }
                            }
                        }
                        , RequestPriority.NORMAL);
    }

    /**
     * Builds the premature-termination request from the Intent values and form choices, then posts
     * it with the same response handling as submitSettlement.
     */
    private void submitTermination() {

        FdCreationPayOutDetails payoutDetails;
        ArrayList<FdCreationPayOutDetails> payoutList;

        payoutList = new ArrayList<>();

        payoutDetails = new FdTerminationPayOutDetails();
        payoutDetails.setPayOutBeneficiaryName(getEditTextValue(benefNameInput));
        payoutDetails.setPayOutBankAccNo(payoutAccountUpid);

        payoutList.add(payoutDetails);

        TerminationRequest request = new TerminationRequest();
        request.setPayoutDetails(payoutList);
        request.setFdNo(depositNo);
        // Blank amounts are sent as "0": a refundAmount of "" becomes "0", while "1500.00" is sent
        // unchanged; renewAmount follows the same rule.
        request.setRefundAmount(isBlank(refundAmount) ? "0" :
                refundAmount);
        request.setRenewAmount(isBlank(renewAmount) ? "0" :
                renewAmount);
        request.setTerminationDate(terminationDate);
        // The Intent's mode is sent as the premature mode, and maturityDate is sent alongside
        // terminationDate.
        request.setPrematureMode(mode);
        request.setMaturityDate(maturityDate);
        request.setRemark(remark);
        request.setProductCode(productCode);

        String url = app.getSettings().getFdTerminationUrl();
        String authToken = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(ActFdWithdrawTermination.this)
                .post(request, url, authToken, new ResponseListener() {
                            @Override
                            public void onResponse(String responseString, int responseCode) {
                                showProgress(false);

                                if (responseCode == 200) {

                                    IpayResponseObject ipayResponse;
                                    Gson gson = new Gson();

                                    ipayResponse = gson.fromJson(responseString, IpayResponseObject.class);

                                    // Success shows the server's message in a dialog carrying code
                                    // 1106; a failure code in the body is read as IpayError and
                                    // shown as below.
                                    if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {

                                        FdTermiSettlementResponse fdTermiSettlementResponse = gson.fromJson
                                                (ipayResponse.getResponseObject().toString(),
                                                        FdTermiSettlementResponse.class);

                                        showInfoDialog(getString(R.string.success),
                                                fdTermiSettlementResponse.getMessage(),
                                                MessageType.SUCCESS, 1106, getString(R.string.back_to_home));

                                    } else {
                                        // response was unsuccessful

                                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                            showInfoDialog(getString(R.string.oops),
                                                    getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                                    1012, getString(R.string.close));
                                        } else {
                                            showMessage(getString(R.string.error),
                                                    error.getErrorMessage() != null ?
                                                            error.getErrorMessage() : getString(R.string.error_server),
                                                    MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                            getString(R.string.close));
                                }
                            }
                        }
                        , RequestPriority.NORMAL);
    }
}
