/*
 * Runs a spoken payment dialogue. speak() reads each prompt aloud and then opens the speech
 * recognizer under a request code, and onActivityResult sends the recognised phrases to the next
 * step by that code. A phrase about a bill goes through loadUtilityCategories and
 * matchUtilityMerchant with a spoken account number, while a phrase with "pay" is matched against
 * saved favourites by matchFavourite. After an amount and a spoken yes, loadAccounts picks the
 * paying account and launchAuthentication asks for a PIN or a fingerprint. A passed check leads to
 * makePayment, sendSecureRequest for the fee and submitPayment, with the dialogue state kept in
 * shared fields that each step fills for the next.
 */
package com.dorbetor.mobile.ui.voice;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.network.ResponseListener;
import app.qr.DeviceRegisterCallback;
import app.ui.alert.MessageType;
import account.AccountHelper;
import api.RequestPriority;
import api.ResponseCode;
import callbacks.ResultCallback;
import favourites.FavouriteApi;
import favourites.FavouriteCallback;
import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.models.favourite.FavouriteCategory;
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse;
import com.dorbetor.mobile.models.favourite.MerchantFavResponse;
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse;
import com.dorbetor.mobile.models.lc.LcMandateErrorBank;
import com.dorbetor.mobile.models.merchant.FundTransferPaymentRequest;
import com.dorbetor.mobile.models.merchant.NormalPaymentRequest;
import com.dorbetor.mobile.models.merchant.PaymentCommonRequest;
import com.dorbetor.mobile.models.merchant.PaymentSecureRequest;
import com.dorbetor.mobile.models.merchant.UtilityCategoryResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.merchant.UtilityPaymentRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.FeesResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.settings.ActPin;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;

/**
 * Receives onFingerprintResult from the FingerprintDialog it opens, so a fingerprint check feeds
 * back into the same payment flow as the PIN screen.
 */
public class ActVoice extends ActCommon implements FingerprintCallback{
    TextToSpeech tts;
    /**
     * Every activity result sets this back to false; nothing else in this class reads or sets it.
     */
    Boolean isRetryFlag = false;
    /**
     * True when the first phrase mentions a bill or utility, and set again once a bill amount is
     * given. It chooses between the merchant and account number picked by voice and the saved
     * utility favourite in loadAccounts, launchAuthentication, showFingerprintDialog and
     * makePayment.
     */
    Boolean isUtilityBill = false;
    /**
     * The favourite details below are fetched by loadAccounts through the matching load...Fav
     * method, and only the one for the current payee type is filled.
     */
    FundTransferFavResponse fundTransferFav;
    UitilityMerchantFavResponse utilityFav;
    MerchantFavResponse merchantFav;
    /**
     * Digit string taken from speech, for example "500", or "500.00" after an amount prompt has
     * appended ".00". It is parsed as a double in launchAuthentication and makePayment.
     */
    String amount;

    /**
     * One recognizer intent is reused for every prompt; speak() overwrites its extras each time
     * before starting it.
     */
    Intent speechIntent;
    RelativeLayout voiceLayout;
    /**
     * The favourite whose name matched the spoken phrase; its id is used to fetch the full
     * favourite details once accounts are loaded.
     */
    Favourite selectedFavourite;
    /**
     * Loaded from settings on the first phrase and kept, so a later "who do you want to pay"
     * answer is matched against the same list.
     */
    ArrayList<FavouriteCategory> favouriteCategories;
    UtilityCategoryResponse utilityCategories;
    UtilityMerchantRequest utilityMerchant;
    /**
     * The last encrypted payment request built by encryptAndSend, kept so that a spoken yes to the
     * service fee can submit it without rebuilding it.
     */
    PaymentSecureRequest secureRequest;
    /**
     * Position of the default account within the filtered account list, not within the raw server
     * array.
     */
    int defaultAccountIndex=0;
    ArrayList<AssociatedBankAccount> associatedAccounts;
    /**
     * Stays null when no kept account is marked default, and then makePayment uses the user id as
     * the payer.
     */
    String defaultUpid=null;
    AssociatedBankAccount defaultAccount;
    /**
     * Account number as recognised, in lower case, with spaces removed unless it is two characters
     * or fewer.
     */
    String  utilityAccountNo="";
    /**
     * The account number with a space between characters, so text to speech reads it one character
     * at a time, for example "1 2 3 4".
     */
    String spokenAccountNo="";
    // The PayeeTypes name of the payee the spoken command picked.
    String currentUsername;

    /**
     * Posts the encrypted request to the fee endpoint for the current payee type and decides from
     * the reply whether to pay at once or ask the user to confirm a fee. Error replies are turned
     * into messages here, and error 148 leads to device registration and a new payment attempt.
     */
    private void sendSecureRequest(final PaymentSecureRequest request) {

        showProgress(true);
        String url = "";

        // A payee type other than these five names leaves the URL empty, and the post still goes
        // ahead with it.
        if(currentUsername.equals(PayeeTypes.Normal_merchant.name())){
           url = app.getSettings().merchantFeeUrl();
        } else if(currentUsername.equals(PayeeTypes.Utility_merchant.name())){
            url = app.getSettings().utilityFeeUrl();
        } else if(currentUsername.equals(PayeeTypes.Fund_transfer.name())){
            url = app.getSettings().fundTransferFeeUrl();
        } else if (currentUsername.equals(PayeeTypes.Web_merchant.name()) || currentUsername.equals(PayeeTypes.Instrument_merchant.name())) {
            url = app.getSettings().webMerchantFeeUrl();
        }

        String settingValue = AccountHelper.getSettingValue(this);
        app.getApiClient(this).post(request, url, settingValue, new ResponseListener() {

            @Override
            public void onResponse(final String response, final int resultCode) {
                // The progress indicator is hidden on the UI thread because the listener may be
                // called from another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                    }
                });
                // Any of 200, 201 or 202 counts as an HTTP success; the response code inside the
                // response body then decides whether it is a fee or an error.
                if (resultCode == 200 || resultCode == 201 || resultCode == 202) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    try {
                        if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                            // Example: a fee of "0.00" parses to 0.0 and goes straight to
                            // submitPayment, while "15.00" is spoken as "Please confirm service
                            // fee 15.00".
                            FeesResponse endpoint = gson.fromJson(ipayResponse.getResponseObject().toString(), FeesResponse.class);
                            // A zero or missing fee goes straight to payment. Any other fee is read
                            // out and confirmed through step 503, which submits the request stored by
                            // encryptAndSend.
                            if(endpoint.getTransactionFee() == null || Double.parseDouble(endpoint.getTransactionFee())==0.0){
                                submitPayment(request);
                            }else{
                                speak("Please confirm service fee "+endpoint.getTransactionFee(),503);
                            }

                        } else {
                            IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                            // Error 148 deletes the local encryption key and registers the device
                            // again. makePayment then rebuilds and re-encrypts the request instead
                            // of resending the old content.
                            if ("148".equalsIgnoreCase(error.getErrorCode())) {
                                app.getCrypto().deleteKey();
                                registerDevice(new DeviceRegisterCallback() {
                                    @Override
                                    public void onRegistered() {

                                       makePayment();
                                    }
                                });
                            }

                            else if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                // Request code 1012 goes to the connection dialog;
                                // onActivityResult has no branch for it.
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,getString(R.string.close));
                            } else if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.transaction_failed), MessageType.ERROR,getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        // Reached when any step above throws, for example a fee that is not a
                        // number. The response object is then read as an error.
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,getString(R.string.close));
                        }
                    }

                } else

                {
                    // A result code of 0 comes back when no HTTP reply arrived, and it is reported
                    // as a timeout; any other status is a server error.
                    if (resultCode ==  0) {
                        showMessage(getString(R.string.error), getString(R.string.request_timeout), MessageType.ERROR,getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,getString(R.string.close));
                    }

                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Picks the paying account and starts the user check for the current payee. When PIN is
     * enabled, the PIN screen is opened with request code 101. Otherwise, on API 23 or later with
     * fingerprint enabled and a fingerprint enrolled, the fingerprint dialog is shown. When
     * neither applies, nothing happens and the dialogue stops here.
     */
    private void launchAuthentication(){

        String accountNo="";
        String accountName="";
        String logo="";

        // With exactly one account, that account is used. Otherwise the account loadAccounts found
        // marked default is used; without one, an error is shown and no payment starts.
        if(associatedAccounts.size()==1){
            accountName=associatedAccounts.get(0).getNickname();
            accountNo=associatedAccounts.get(0).getAccountNo();
            logo=associatedAccounts.get(0).getLogo();
        }else if(defaultAccount!=null){
            accountName=defaultAccount.getNickname();
            accountNo=defaultAccount.getAccountNo();
            logo=defaultAccount.getLogo();
        }else{
            showMessage(getString(R.string.error), getString(R.string.transaction_failed), MessageType.ERROR,getString(R.string.close));
            return;
        }

        // Display amount for the check screens, for example "500" becomes "Rs.500.00" and "500.00"
        // stays "Rs.500.00". String.format here uses the default locale.
        final String amount = "Rs."+ String.format("%.2f", Double.parseDouble(this.amount));

        if (app.getSettings().isPinEnabled()) {
            Intent intent = new Intent(this, ActPin.class);
            intent.putExtra("FromAccName", accountName);
            intent.putExtra("FromAccountNo", accountNo);
            intent.putExtra("amount", amount);
            intent.putExtra("logo", logo);

            // The payee extras match the type: a fund transfer sends the beneficiary, a utility
            // sends the provider and account number, and any other type is shown as a normal
            // merchant from merchantFav.
            if (currentUsername.toLowerCase().equals(PayeeTypes.Fund_transfer.name().toLowerCase())) {
                String bankName = fundTransferFav.getBeneficiaryBank();
                String accountNumber = fundTransferFav.getBeneficiaryAccountNo();
                String beneficiaryName = fundTransferFav.getBeneficiaryName();
                intent.putExtra("type",PayeeTypes.Fund_transfer.name());
                intent.putExtra("BenfBank", bankName);
                intent.putExtra("BenfAcc", accountNumber);
                intent.putExtra("BenfName", beneficiaryName);
            } else if(currentUsername.toLowerCase().equals(PayeeTypes.Utility_merchant.name().toLowerCase())){
                // A bill started by voice takes the merchant and account number from speech; a
                // saved utility favourite takes them from utilityFav.
                if(isUtilityBill) {
                    intent.putExtra("type", PayeeTypes.Utility_merchant.name());
                    intent.putExtra("UtilityProvider",utilityMerchant.getUtilityMerchantName());
                    String utilityLabelText=utilityAccountNo;
                    intent.putExtra("UtilityLabelText",utilityLabelText);
                    intent.putExtra("UtilityAccNo", utilityAccountNo);
                }else{
                    String accountNumber = utilityFav.getUtilityAccountNo();
                    String utilityLabelText = utilityFav.getUtilityAccountNo();
                    intent.putExtra("type",PayeeTypes.Utility_merchant.name());
                    intent.putExtra("UtilityProvider",utilityFav.getUtilityMerchantName());
                    intent.putExtra("UtilityLabelText",utilityLabelText);
                    intent.putExtra("UtilityAccNo", accountNumber);
                }
            } else {
                intent.putExtra("To", String.valueOf(merchantFav.getMerchantName()));
                intent.putExtra("type", PayeeTypes.Normal_merchant.name());
            }
            // Request code 101 brings the PIN result back to onActivityResult, which calls
            // makePayment on RESULT_OK and closes the screen on RESULT_CANCELED.
            intent.putExtra("security_type", 101);
            startActivityForResult(intent, 101);
        } else if (app.getSettings().isFingerprintEnabled() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && hasFingerprint()) {
                showFingerprintDialog(accountName, accountNo, logo, amount);
        }
    }
    /**
     * Finds the saved favourite named in the recognised phrases and sets the payee type from its
     * category. It then moves the dialogue on: it asks for an amount (502) when none was spoken,
     * asks for confirmation (501) when one was, and asks who to pay (505) when nothing matched.
     */
    private void matchFavourite(ArrayList<String> input, ArrayList<FavouriteCategory> categoryList) {


        Boolean isMatched = false;
        amount = "";

        // The amount is taken from the digits of the last recognised phrase
        for (int k = 0; k < input.size(); k++) {

            String amt = input.get(k).toLowerCase();
            // Every run of non-digits is removed, so "pay john 500" gives "500" and a phrase with
            // no digits gives "". Because each phrase overwrites the previous result, ["pay 500",
            // "pay five hundred"] leaves the amount empty.
            amt = amt.replaceAll("\\D+","");
            amount = amt;
        }

        String matchedName = "";
        for (int k = 0; k < categoryList.size(); k++) {

            for (int l = 0; l < categoryList.get(k).getFavouriteResponses().size(); l++) {

                for (int m = 0; m < input.size(); m++) {
                    // A favourite matches when its lower-cased name appears anywhere in a
                    // lower-cased phrase, for example "john" in "pay john 500".
                    if (input.get(m).toLowerCase().contains(categoryList.get(k).getFavouriteResponses().get(l).getName().toLowerCase())) {
                        isMatched = true;
                        matchedName = categoryList.get(k).getFavouriteResponses().get(l).getName();
                        selectedFavourite = categoryList.get(k).getFavouriteResponses().get(l);

                        // A category type other than these three still selects the favourite but
                        // leaves currentUsername unchanged.
                        if (categoryList.get(k).getType().equals("UTILITY_MERCHANTS"))
                            currentUsername = PayeeTypes.Utility_merchant.name();
                        else if (categoryList.get(k).getType().equals("MERCHANTS"))
                            currentUsername = PayeeTypes.Normal_merchant.name();
                        else if (categoryList.get(k).getType().equals("FUND_TRANSFER"))
                            currentUsername = PayeeTypes.Fund_transfer.name();
                        // This break leaves only the phrase loop. The favourite and category loops
                        // carry on, so the last matching favourite in list order is the one kept.
                        break;
                    }
                }
            }
        }


        if (isMatched) {

            if (amount.equals("")) {
                speak("How mutch do you want to pay", 502);
            } else {
                speak("Do you want to pay " + matchedName +" " + amount, 501);
            }

        } else {

            speak("Who do you want to pay", 505);
        }


    }

    /**
     * Finds the utility merchant named in the bill-type answer, then asks for the customer account
     * number (507), or asks the bill type again (506) when nothing matched. The amount is also
     * reset here from the digits of the last phrase, and a non-empty value is used later instead
     * of the amount prompt's answer.
     */
    private void matchUtilityMerchant(ArrayList<String> input, UtilityCategoryResponse utilityCategories){

        Boolean isMatched = false;
        amount = "";

        for (int k = 0; k < input.size(); k++) {

            String amt = input.get(k).toLowerCase();
            amt = amt.replaceAll("\\D+","");
            amount = amt;
        }

        for (int i=0; i<utilityCategories.getResponseObject().size();i++){

            for(int j=0; j<utilityCategories.getResponseObject().get(i).getMerchantList().size();j++){

                for (int k = 0; k < input.size(); k++) {

                    // The test runs the other way from matchFavourite: the merchant name must
                    // contain the spoken phrase (case-sensitive) or equal it ignoring case. For
                    // example, "Water" matches "City Water Board", but "water" does not.
                    if (utilityCategories.getResponseObject().get(i).getMerchantList().get(j).getUtilityMerchantName().contains(input.get(k))
                            || utilityCategories.getResponseObject().get(i).getMerchantList().get(j).getUtilityMerchantName().equalsIgnoreCase(input.get(k))) {
                        isMatched = true;
                        utilityMerchant = utilityCategories.getResponseObject().get(i).getMerchantList().get(j);
                        // As in matchFavourite, the break only leaves the phrase loop, so the last
                        // matching merchant across all categories wins.
                        break;
                    }
                }
            }
        }


        if (isMatched) {
            speak("What is your account number ?", 507);
        } else {
            speak("what kind of bill you want to pay ?", 506);
        }

    }

    /**
     * True only when the USE_FINGERPRINT permission is granted and at least one fingerprint is
     * enrolled.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasFingerprint() {
        FingerprintManager myFingerprintManager = getSystemService(FingerprintManager.class);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            return myFingerprintManager.hasEnrolledFingerprints();
        } else {
            return false;
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher on a key store key and opens the fingerprint dialog with the
     * account, amount and payee details in its arguments. The dialog reports back through
     * onFingerprintResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showFingerprintDialog(String accountName, String accountNo, String logo, String amount) {

        //create keyStore
        final String KEY_NAME = "default_key";

        // createBiometricKey comes from the parent activity and returns the key store holding the
        // key under this alias, which initCipher reads again below.
        KeyStore keyStore = createBiometricKey(KEY_NAME, true);

        //get Cipher
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
                    + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exception) {
            throw new RuntimeException("Failed to get an instance of Cipher", exception);
        }

        //init cipher
        initCipher(cipher, KEY_NAME, keyStore);

        //Show fingerprint dialog
        Bundle bundle = new Bundle();
        bundle.putCharSequence("pin_title", getString(R.string.finger_payment_title));
        bundle.putString("FromAccName", accountName);
        bundle.putString("FromAccountNo", accountNo);
        bundle.putString("amount", amount);
        bundle.putString("logo", logo);

        // These bundle keys mirror the PIN screen extras in launchAuthentication. Here, however, a
        // saved utility favourite sends its provider id and a merchant sends its id rather than
        // its name.
        if (currentUsername.toLowerCase().equals(PayeeTypes.Fund_transfer.name().toLowerCase())) {
            String bankName = fundTransferFav.getBeneficiaryBank();
            String accountNumber = fundTransferFav.getBeneficiaryAccountNo();
            String beneficiaryName = fundTransferFav.getBeneficiaryName();
            bundle.putString("type", PayeeTypes.Fund_transfer.name());
            bundle.putString("BenfBank", bankName);
            bundle.putString("BenfAcc", accountNumber);
            bundle.putString("BenfName", beneficiaryName);
        } else if (currentUsername.toLowerCase().equals(PayeeTypes.Utility_merchant.name().toLowerCase())) {
            if (isUtilityBill) {
                bundle.putString("type", PayeeTypes.Utility_merchant.name());
                bundle.putString("UtilityProvider", String.valueOf(utilityMerchant.getUtilityMerchantName()));
                bundle.putString("UtilityLabelText", utilityAccountNo);
                bundle.putString("UtilityAccNo", utilityAccountNo);
            } else {
                String accountNumber = utilityFav.getUtilityAccountNo();
                String utilityLabelText = utilityFav.getUtilityAccountNo();
                bundle.putString("type", PayeeTypes.Utility_merchant.name());
                bundle.putString("UtilityProvider", String.valueOf(utilityFav.getUtilityProviderId()));
                bundle.putString("UtilityLabelText", utilityLabelText);
                bundle.putString("UtilityAccNo", accountNumber);
            }
        } else {
            bundle.putString("To", String.valueOf(merchantFav.getMerchantId()));
            bundle.putString("type", PayeeTypes.Normal_merchant.name());
        }
        app.getSettings().setPaymentLogo(logo);
        FingerprintDialog fragment = new FingerprintDialog();
        fragment.setArguments(bundle);
        fragment.setCallback(this);
        // Wrapping the cipher in a CryptoObject ties the fingerprint check to this cipher.
        fragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
        fragment.show(getFragmentManager(), "myFragment");
    }

    /**
     * Serialises the payment request to JSON with Gson, encrypts it with the app's crypto helper
     * and sends only the encrypted content. It keeps the wrapper in the secureRequest field so
     * that the fee confirmation step can submit the same request later.
     */
    private void encryptAndSend(Object request) {
        Gson gson = new Gson();
        String json = gson.toJson(request);
        String content = app.getCrypto().encrypt(json);
        PaymentSecureRequest secureRequest = new PaymentSecureRequest();
        secureRequest.setContent(content);
        this.secureRequest = secureRequest;
        sendSecureRequest(secureRequest);
    }


    /**
     * Fetches the utility categories and merchants for the user's state. On success it stores them
     * and asks what kind of bill to pay (506), whose answer goes to matchUtilityMerchant.
     */
    private void loadUtilityCategories() {

        int userState = app.getSettings().getUserState();
        String url = app.getSettings().utilityCategoriesUrl(userState);

        String settingValue = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, settingValue, new ResponseListener() {
            @Override
            public void onResponse(final String response, int resultCode) {
                showProgress(false);

                if (resultCode == 200) {
                    Gson gson = new Gson();
                    try {
                        UtilityCategoryResponse cats = gson.fromJson(response, UtilityCategoryResponse.class);
                        utilityCategories=cats;
                        speak("what kind of bill you want to pay ?", 506);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        IpayResponseObject s = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(s.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,getString(R.string.close));
                        }
                    }

                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,getString(R.string.close));
                }
            }
        });
    }

    /**
     * Opens the cipher for encryption with the named key. It returns false when the key store
     * reports the key as permanently invalidated, and any other key store or key failure becomes
     * an unchecked exception.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher(Cipher cipher, String key, KeyStore keyStore) {
        try {
            // An Android key store needs load(null) before its keys can be read.
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(key, null);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
    /**
     * Posts the encrypted request to the payment endpoint for the current payee type and reports
     * the outcome. It also handles two retry cases: response code 998 starts a challenge and
     * resubmits on success, and error 148 registers the device and resubmits the same request.
     */
    final void submitPayment(final PaymentSecureRequest request) {
        showProgress(true);
        String url = null;

        if (currentUsername.equals(PayeeTypes.Normal_merchant.name())) {
            url = app.getSettings().merchantPaymentUrl();
        } else if (currentUsername.equals(PayeeTypes.Utility_merchant.name())) {
            url = app.getSettings().utilityPaymentUrl();
        } else if (currentUsername.equals(PayeeTypes.Fund_transfer.name())) {
            url = app.getSettings().fundTransferPaymentUrl();
        } else if (currentUsername.equals(PayeeTypes.Web_merchant.name()) || currentUsername.equals(PayeeTypes.Instrument_merchant.name())) {
            url = app.getSettings().webMerchantPaymentUrl();
        } else {
            url = "";
        }

        String settingValue = AccountHelper.getSettingValue(this);
        app.getApiClient(this).post(request, url, settingValue, new ResponseListener() {
            @Override
            public void onResponse(final String response, int resultCode) {

                showProgress(false);
                if (resultCode == 200 || resultCode == 201 || resultCode == 202) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    try {
                        if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                            PaymentResponse paymentResponse = gson.fromJson(ipayResponse.getResponseObject().toString(), PaymentResponse.class);
                            // Code "A" is a plain success. Code "W" is a success shown in an info
                            // dialog with request code 1024, whose close result onActivityResult
                            // uses to go home or finish. Any other code shows the server's message
                            // as an error.
                            if (paymentResponse.getCode().equals("A")) {
                                showMessage(getString(R.string.success), paymentResponse.getMessage(), MessageType.SUCCESS,getString(R.string.err_continue));
                            } else if (paymentResponse.getCode().equals("W")) {
                                showInfoDialog(getString(R.string.success), paymentResponse.getMessage(), MessageType.SUCCESS,1024,getString(R.string.err_continue));
                            } else {
                                showMessage(getString(R.string.error), paymentResponse.getMessage(), MessageType.ERROR,getString(R.string.close));
                            }
                        } else if (ipayResponse.getResponseCode().equalsIgnoreCase("998") && !app.getSettings().isLcMandateDisabled()) {
                            LcMandateErrorBank mandateData = gson.fromJson(ipayResponse.getResponseObject().toString(), LcMandateErrorBank.class);
                            requestLcChallengeForType(AccountHelper.getSettingValue(ActVoice.this), mandateData.getData(), new ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        Log.i("////ActPaymentCommon : ", "invoking payment request");
                                        submitPayment(request);
                                    }
                                }
                            });
                        } else {
                            IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                            if ("148".equalsIgnoreCase(error.getErrorCode())) {
                                // Unlike the fee step, the key is not deleted here, and the same
                                // encrypted request object is resubmitted after registration.
                                registerDevice(new DeviceRegisterCallback() {
                                    @Override
                                    public void onRegistered() {
                                        submitPayment(request);
                                    }
                                });
                            } else if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,getString(R.string.close));
                            } else if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.transaction_failed), MessageType.ERROR,getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {

                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,getString(R.string.close));
                        }

                    }
                } else {
                    if (resultCode == 0) {
                        showMessage(getString(R.string.error), getString(R.string.request_timeout), MessageType.ERROR,getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,getString(R.string.close));
                    }
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Loads the user's bank accounts, keeps only verified accounts that are not DBA accounts, and
     * records the default. It then continues to the user check: directly for a bill started by
     * voice, or by first fetching the details of the matched favourite. A non-200 status hides the
     * progress indicator and shows nothing.
     */
    private void loadAccounts() {
        int userState = app.getSettings().getUserState();
        String url = app.getSettings().accountsUrlPrefix() + userState + app.getSettings().accountsUrlSuffix();
        String settingValue = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, settingValue, new ResponseListener() {
            @Override
            public void onResponse(final String response, int resultCode) {
                showProgress(false);
                if (resultCode == 200) {
                    Gson gson = new Gson();
                    try {
                        ArrayList<String> nameList = new ArrayList<>();
                        ArrayList<String> upids = new ArrayList<>();
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                        if (ResponseCode.success.matches(responseArray.getResponseCode())) {
                            // The response object is turned into a JSONArray and each element is
                            // parsed by Gson on its own.
                            JSONArray array = new JSONArray(responseArray.getResponseObject().toString());
                            associatedAccounts = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                AssociatedBankAccount account = gson.fromJson(array.get(i).toString(), AssociatedBankAccount.class);
                                if (account.getIsDbaAccount().equals("N") && account.getIsVerified().equalsIgnoreCase("Y")) {
                                    associatedAccounts.add(account);
                                    upids.add(account.getUpid());
                                    if(account.getNickname()==null){
                                        nameList.add("No nickname");
                                    }else{
                                        nameList.add(account.getNickname());
                                    }
                                    if (account.getIsDefault().equalsIgnoreCase("Y")) {
                                        // The index counts kept accounts only. For example, if an
                                        // unverified account, then a verified one, then a verified
                                        // default are returned, the index is 1. When several kept
                                        // accounts are marked default, the last one wins.
                                        defaultAccountIndex = upids.size() - 1;
                                        defaultUpid = account.getUpid();
                                        defaultAccount=account;
                                    }
                                }
                            }

                            // A bill started by voice already has its merchant and account number
                            // from speech, so no favourite fetch is needed before the user check.
                            if (isUtilityBill) {
                                currentUsername =  PayeeTypes.Utility_merchant.name();
                                launchAuthentication();
                            }else{
                                if(currentUsername.toLowerCase().equals(PayeeTypes.Fund_transfer.name().toLowerCase())){
                                    loadFundTransferFav();
                                }
                                else if(currentUsername.toLowerCase().equals(PayeeTypes.Normal_merchant.name().toLowerCase())){
                                    loadMerchantFav();
                                }
                                else if(currentUsername.toLowerCase().equals(PayeeTypes.Utility_merchant.name().toLowerCase())){
                                    loadUtilityFav();
                                }

                            }


                        }
                    } catch (Exception ex) {
                        showMessage(getString(R.string.error), ex.getMessage(), MessageType.ERROR,getString(R.string.close));
                    }
                }
            }
        });

    }

    /**
     * Builds the payment request for the current payee from the shared dialogue fields and passes
     * it to encryptAndSend, which starts the fee step. A payee type other than the three handled
     * here leads to no request at all.
     */
    public void makePayment(){

        // Prepare common request
        PaymentCommonRequest request = new PaymentCommonRequest();
        request.setPlatform("Android");
        if (defaultUpid == null) {
            request.setPayer(String.valueOf(app.getSettings().getUserId()));
        } else {
            request.setPayer(defaultUpid);
        }
        String amountValue="";
        amountValue=amount;

        // The "##.00" pattern always gives two decimals with a US decimal point and no grouping.
        // For example, "500" becomes "500.00", "1234.5" becomes "1234.50" and "0.5" becomes ".50".
        request.setAmount(new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(amountValue)));

        if (currentUsername.equals(PayeeTypes.Normal_merchant.name())) {
            NormalPaymentRequest paymentRequest = new NormalPaymentRequest(request);
            paymentRequest.setPayee(merchantFav.getMerchantUpid());
            // When the merchant's UPID equals the payer (ignoring case), nothing is sent and no
            // message is shown.
            if (!paymentRequest.getPayee().equalsIgnoreCase(paymentRequest.getPayer())) {
                encryptAndSend(paymentRequest);
            }

        }

        else if(currentUsername.equals(PayeeTypes.Utility_merchant.name())){
            UtilityPaymentRequest paymentRequest = new UtilityPaymentRequest(request);
            if(isUtilityBill){
                paymentRequest.setUtilityMerchantId(utilityMerchant.getUtilityMerchantId());
                paymentRequest.setUtilityCustAccountNo(utilityAccountNo);
            } else {
                paymentRequest.setUtilityMerchantId(utilityFav.getUtilityMerchantId());
                paymentRequest.setUtilityCustAccountNo(utilityFav.getUtilityAccountNo());
            }
            encryptAndSend(paymentRequest);
        }

        else if (currentUsername.equals(PayeeTypes.Fund_transfer.name())) {

            // The fund transfer goes by beneficiary id, so the raw account-number flag is "N" and
            // the via-beneficiary-id flag is "Y".
            String payeeBankAccountNo = "N";
            String beneficiaryTransId = "Y";

            FundTransferPaymentRequest paymentRequest = new FundTransferPaymentRequest(request);
            String payeeAccount = fundTransferFav.getBeneficiaryAccountNo();
            paymentRequest.setBeneficiaryName(fundTransferFav.getBeneficiaryName());
            paymentRequest.setPayeeAccountNo(payeeAccount);
            // The beneficiary bank id is stored as text and must be a whole number, or parseInt
            // throws.
            int payeeBankId = Integer.parseInt(fundTransferFav.getBeneficiaryBankId());
            paymentRequest.setPayeeBankId(payeeBankId);
            paymentRequest.setIsBeneficiaryAccNo(payeeBankAccountNo);
            paymentRequest.setIsTxnViaBeneficiaryId(beneficiaryTransId);

            paymentRequest.setBeneficiaryId(fundTransferFav.getBeneficiaryId());
            encryptAndSend(paymentRequest);
        }
    }

    @Override
    public void onFingerprintResult(boolean result, boolean retry) {
        // The retry flag from the dialog is not used; a failed check only shows an error and the
        // payment is not attempted.
        if (result) {
            makePayment();
        } else {
            showMessage(getString(R.string.error), getString(R.string.fingerprint_not_recognized),MessageType.ERROR, getString(R.string.close));
        }
    }

    // Request codes 499-509 are the speech recognition steps started by speak()
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        isRetryFlag = false;
        // The speech steps each check for RESULT_OK (-1) and recognised text, so a cancelled or
        // empty recognition leaves the dialogue waiting with no new prompt.
        switch (requestCode){
            case 499:
                if (resultCode == -1 && data != null) {

                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Boolean isMatchWithFavourite = false;

                    // The favourites are loaded here once per session and reused when step 505
                    // asks again who to pay.
                    favouriteCategories = loadFavourites();

                    for (int i=0;i<input.size();i++) {
                        // The phrase is searched as returned, without lowercasing, so these
                        // keyword checks are case-sensitive. The first phrase holding "bill",
                        // "utility" or "pay" decides, in that order: "pay the water bill" takes
                        // the bill path. With no keyword in any phrase, the screen closes.
                        int index = input.get(i).indexOf("bill");
                        if(index!=-1){
                            isUtilityBill=true;
                            isMatchWithFavourite=false;
                            break;
                        }
                        index = input.get(i).indexOf("utility");
                        if(index!=-1){
                            isUtilityBill=true;
                            isMatchWithFavourite=false;
                            break;
                        }
                        index = input.get(i).indexOf("pay");
                        if(index!=-1){
                            isMatchWithFavourite=true;
                            isUtilityBill=false;
                            break;
                        }


                    }

                    if(isUtilityBill){
                        loadUtilityCategories();
                    }else if (isMatchWithFavourite) {
                        matchFavourite(input, favouriteCategories);
                    } else {
                        finish();
                    }
                }
                break;

            case 501:
                if (resultCode == -1 && data != null) {
                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);


                    Boolean isYesAnswer = false;
                    Boolean isNoAnswer = false;

                    // For each phrase, yes is tested before no, and the first phrase that is
                    // either decides. So ["no", "yes"] counts as no because the first phrase is
                    // checked first.
                    for(int i=0;i<input.size();i++){

                        isYesAnswer= isAffirmativeAnswer(input.get(i));
                        if(isYesAnswer){
                            break;
                        }
                        isNoAnswer = isNegativeAnswer(input.get(i));
                        if(isNoAnswer){
                            break;
                        }

                    }

                    if(isYesAnswer){
                        loadAccounts();
                    }else if(isNoAnswer){
                        finish();
                    }else{

                        // With neither a yes nor a no, the same confirmation is asked again under
                        // 501.
                        if(isUtilityBill){
                            String msg = "Do you want to make  "+utilityMerchant.getUtilityMerchantName()+" bill payment of " + amount+ " rupees to "+spokenAccountNo;
                            speak(msg,501);
                        }else{
                            String msg = "Do you want to pay "+selectedFavourite.getName()+ amount +" rupees";
                            speak(msg,501);
                        }


                    }

                }
                break;

            case 502:
                if (resultCode == -1 && data != null) {
                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The amount prompt only reads the first phrase, and only when no amount was
                    // taken earlier in the dialogue.
                    if (amount.equals("")) {
                        String amt = input.get(0).toLowerCase();
                        amt = amt.replaceAll("\\D+","");
                        amount=amt;
                    }
                    if (amount.equals("")) {
                        speak("How mutch do you want to pay", 502);
                    } else {
                        // ".00" is appended so "500" is spoken as "500.00 rupees"; makePayment
                        // still parses it as a number.
                        amount =  amount+ ".00";
                        String msg = "Do you want to pay  "+selectedFavourite.getName()+" "+ amount +" rupees";
                        speak(msg,501);
                    }
                }
                break;

            case 503:
                if (resultCode == -1 && data != null) {
                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Boolean isYesAnswer=false;
                    Boolean isNoAnswer=false;

                    // Unlike step 501, every phrase is checked here and any yes among them
                    // confirms the fee, whatever the order.
                    for (int i = 0; i < input.size(); i++) {

                        if (isAffirmativeAnswer(input.get(i))) {
                            isYesAnswer=true;
                        } else if (isNegativeAnswer(input.get(i))) {
                            isNoAnswer=true;
                        }

                    }

                    // Only a yes submits the stored request; a no or an unclear answer closes the
                    // screen without paying.
                    if(isYesAnswer){
                        submitPayment(secureRequest);
                    }else if(isNoAnswer){
                        finish();
                    }else{
                        finish();
                    }

                }
                break;

            case 505:
                if (resultCode == -1 && data != null) {
                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    matchFavourite(input, favouriteCategories);
                }
                break;

            case 506:
                if (resultCode == -1 && data != null) {
                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    matchUtilityMerchant(input, utilityCategories);
                }
                break;

            case 507:
                if (resultCode == -1 && data != null) {
                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognised phrase is taken as the account number.
                    if(!input.get(0).equals("")) {
                        utilityAccountNo = input.get(0).toLowerCase();
                        // Short answers of two characters or fewer keep their spaces; longer ones
                        // have spaces removed, so "12 34 56" becomes "123456".
                        if(utilityAccountNo.contains("[a-zA-Z]+") || utilityAccountNo.length()<=2){
                            // Replacing the empty string puts a space before every character and
                            // at the end, and trim removes the outer spaces, so "1234" becomes "1
                            // 2 3 4".
                            spokenAccountNo = utilityAccountNo.replace("", " ").trim();
                        }else{
                            utilityAccountNo=utilityAccountNo.replace(" ","");
                            spokenAccountNo = utilityAccountNo.replace("", " ").trim();
                        }

                    }
                    // When no account number has been heard yet, no prompt is spoken and the
                    // dialogue stops.
                    if(!utilityAccountNo.equals("")) {
                        speak("Confirm your account number " + spokenAccountNo, 509);
                    }
                }
                break;

            case 508:
                if (resultCode == -1 && data != null) {
                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // As in step 502, an amount already taken from the bill-type phrase is kept
                    // and this answer is ignored.
                    if (amount.equals("")) {
                        String amt = input.get(0).toLowerCase();
                        amt = amt.replaceAll("\\D+","");
                        amount=amt;
                    }
                    if (amount.equals("")) {
                        speak("How mutch do you want to pay", 508);
                    } else {
                        isUtilityBill=true;
                        amount =  amount+ ".00";

                        String msg = "Do you want to make  "+utilityMerchant.getUtilityMerchantName()+" bill payment of " + amount+ " rupees to "+spokenAccountNo;
                        speak(msg,501);
                    }
                }
                break;

            case 509:
                if (resultCode == -1 && data != null) {
                    ArrayList<String> input = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Boolean isYesAnswer=false;
                    Boolean isNoAnswer=false;

                    for (int i = 0; i < input.size(); i++) {

                        if (isAffirmativeAnswer(input.get(i))) {
                            isYesAnswer=true;
                        } else if (isNegativeAnswer(input.get(i))) {
                            isNoAnswer=true;
                        }

                    }

                    // Yes moves on to the amount (508), no asks for the account number again
                    // (507), and an unclear answer speaks nothing, which ends the dialogue.
                    if(isYesAnswer){
                        speak("How mutch do you want to pay",508);
                    }else if(isNoAnswer){
                        speak("What is your account number ?",507);
                    }

                }
                break;

            case 101:
                // Result of the PIN screen
                if (resultCode == Activity.RESULT_OK) {
                    makePayment();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;

            // Request code 1024 comes from the info dialog shown for a payment with code "W".
            case 1024:
                if (resultCode == Activity.RESULT_OK) {
                    openHome2();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
    }
    }



    /**
     * Sets up the screen and the shared recognizer intent, then either shows guests a sign-in
     * prompt or greets the user and starts the first speech step (499).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_voice_pay);

        voiceLayout = (RelativeLayout) findViewById(R.id.lytVoice);
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);


        // Tapping anywhere on the voice layout ends the session.
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int userState = app.getSettings().getUserState();

        // Guests get an info dialog instead of the greeting, so no speech step starts for them.
        if(userState==app.getSettings().getGuestState()){
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO,1023,getString(R.string.close));
        } else{
            speak("Hello " + app.getSettings().getFirstName() +", How can I help you?",499);
        }

    }


    public boolean isNegativeAnswer(String input){
        if (input.toLowerCase().indexOf("no") != -1) {
            return true;
        }else if (input.toLowerCase().indexOf("cancel") != -1) {
            return true;
        }else if (input.toLowerCase().indexOf("wrong") != -1) {
            return true;
        }else if (input.toLowerCase().indexOf("incorrect") != -1) {
            return true;
        }else{
            return false;
        }
    }


    /**
     * These are substring matches like isNegativeAnswer. Callers check this method before the
     * negative one, so a phrase holding both kinds of word counts as yes, except a phrase with
     * "incorrect", "not right" or "not correct", which is never taken as yes.
     */
    public boolean isAffirmativeAnswer(String input){
            // A negated phrase is rejected before the single-word checks, since "not correct"
            // contains "correct" and "not right" contains "right".
            if (input.toLowerCase().indexOf("incorrect") != -1 || input.toLowerCase().indexOf("not right") != -1 || input.toLowerCase().indexOf("not correct") != -1) {
                return false;
            }else if (input.toLowerCase().indexOf("yes") != -1) {
                return true;
            }else if (input.toLowerCase().indexOf("ok") != -1) {
                return true;
            }else if (input.toLowerCase().indexOf("correct") != -1) {
                return true;
            }else if (input.toLowerCase().indexOf("confirm") != -1) {
                return true;
            }else if (input.toLowerCase().indexOf("right") != -1) {
                return true;
            }else if (input.toLowerCase().indexOf("sure") != -1) {
                return true;
            }else if (input.toLowerCase().indexOf("proceed") != -1) {
                return true;
            }else if (input.toLowerCase().indexOf("go") != -1) {
                // Substring matching makes this broad: "good" or "ago" contains "go", and "book"
                // contains "ok", so such phrases count as yes.
                return true;
            }else{
                return false;
            }

    }


    /**
     * Fetches the full fund transfer favourite for the matched favourite's id, stores it for the
     * check screens and makePayment, and then starts the user check.
     */
    private void loadFundTransferFav(){
        new FavouriteApi().fetchFavourite(ActVoice.this, PayeeTypes.Fund_transfer, selectedFavourite.getId(), new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {
                Gson gson = new Gson();
                FundTransferFavResponse fund = gson.fromJson(response.getResponseObject(), FundTransferFavResponse.class);
                fundTransferFav = fund;
                launchAuthentication();
            }
        });
    }

    /**
     * Same pattern for a merchant favourite; merchantFav provides the payee UPID that makePayment
     * compares with the payer.
     */
    private void loadMerchantFav(){
        new FavouriteApi().fetchFavourite(ActVoice.this, PayeeTypes.Normal_merchant, selectedFavourite.getId(), new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {
                Gson gson = new Gson();
                MerchantFavResponse merchant = gson.fromJson(response.getResponseObject(), MerchantFavResponse.class);
                merchantFav = merchant;
                launchAuthentication();
            }});
    }

    /**
     * Same pattern for a utility favourite; utilityFav provides the merchant id and customer
     * account number when the bill was not started by voice.
     */
    private void loadUtilityFav() {
        new FavouriteApi().fetchFavourite(ActVoice.this, PayeeTypes.Utility_merchant, selectedFavourite.getId(), new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {
                Gson gson = new Gson();
                UitilityMerchantFavResponse utility = gson.fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);
                utilityFav = utility;
                launchAuthentication();
            }
        });
    }



    // Speaks the text, then starts speech recognition with the given request code
    public void speak(final String text,final int requestCode){
        // Each prompt replaces the engine, so the listener of an earlier prompt that has not
        // finished speaking cannot also start a recognizer.
        if (tts != null) {
            tts.shutdown();
        }
        tts=new TextToSpeech(app, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // The recognizer opens only after the prompt has been fully spoken, and its result
                // comes back to onActivityResult under the requestCode given here.
                tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {


                        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                        // Recognition uses the device's default locale and a free-form model,
                        // while the prompt itself is spoken in US English.
                        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.getDefault());

                        speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, text);

                        startActivityForResult(speechIntent, requestCode);
                    }
                });
                tts.setLanguage(Locale.US);


                // QUEUE_FLUSH drops anything still queued, and the utterance id is what lets the
                // completion listener fire for this text.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "k");

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Shutting down the engine when the activity is destroyed releases it and stops pending
        // speech from starting a recognizer on a finished screen.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    // The favourite categories as last loaded from the server (Settings keeps them as JSON).
    private ArrayList<FavouriteCategory> loadFavourites() {
        ArrayList<FavouriteCategory> categories = new Gson().fromJson(app.getSettings().getFavouritesJson(),
                new com.google.gson.reflect.TypeToken<ArrayList<FavouriteCategory>>() {}.getType());
        // If Gson gives null, for example when no favourites JSON is stored, an empty list is
        // returned, so matchFavourite finds nothing and asks who to pay.
        return categories != null ? categories : new ArrayList<FavouriteCategory>();
    }
}
