/*
 * Runs the confirmation step of a payment screen. Valid input opens a payment summary, and when a
 * result for request code 1032 comes back OK, proceedPayment picks the payer account and asks for
 * confirmation by PIN screen or fingerprint dialog. The payer's name, number and logo come from
 * accountList and travel, with fields that depend on payeeType, as Intent extras or dialog
 * arguments. The fingerprint path generates an AES key in the Android keystore that needs user
 * authentication and gives the dialog a cipher built on it. The dialog then reports back through
 * onFingerprintResult, which sends the payment or repayment.
 */
package com.dorbetor.mobile.ui.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.format.MoneyFormat;
import app.ui.alert.MessageType;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.ui.settings.ActPin;

import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class ActPaymentUpper extends LocationPermissionActivity implements FingerprintCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The keyboard setting and both listeners are set only when amountInput exists, so without
        // it neither the Done key nor the pay button does anything here.
        if (amountInput != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (ActPaymentUpper.this.validateInput()) {
                            openPaymentSummary(ActPaymentUpper.this);
                        }
                    }
                    // Returning false leaves the keyboard's own handling of the action in place
                    // even after the summary has been opened.
                    return false;
                }
            });

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        // Only the button path resets retryCount before a fresh attempt; the
                        // keyboard Done path keeps the current count.
                        retryCount = 0;
                        openPaymentSummary(ActPaymentUpper.this);
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless validateInput passes. If no account matches, it falls back to account
     * number "000" with an empty name and logo.
     */
    private void proceedPayment() {
        if (validateInput()) {
            String accNo = "000";
            String accName = "";
            String logo = "";
            // With a single account, both casts are tried in turn. The one that does not fit the
            // element's class throws ClassCastException, which is caught and printed, so the
            // fields come from whichever cast succeeds.
            if (accountList.size() == 1) {
                try {
                    AssociatedBankAccount bankAccount = (AssociatedBankAccount) accountList.get(0);
                    accName = bankAccount.getNickname();
                    accNo = bankAccount.getAccountNo();
                    logo = bankAccount.getLogo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AssociatedRenreZo renreZo = (AssociatedRenreZo) accountList.get(0);
                    accName = renreZo.getNickname();
                    accNo = renreZo.getContractNo();
                    logo = renreZo.getLogo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Takes the first account, bank or RenreZo, whose upid equals payerUpid; break
                // leaves the for loop. A failed cast or a null upid throws inside the try, and the
                // loop goes on to the next element.
                for (int i = 0; i < accountList.size(); i++) {

                    try {
                        AssociatedBankAccount bankAccount = (AssociatedBankAccount) accountList.get(i);
                        if (bankAccount.getUpid().equals(payerUpid)) {
                            accName = bankAccount.getNickname();
                            accNo = bankAccount.getAccountNo();
                            logo = bankAccount.getLogo();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        AssociatedRenreZo renreZo = (AssociatedRenreZo) accountList.get(i);
                        if (renreZo.getUpid().equals(payerUpid)) {
                            accName = renreZo.getNickname();
                            accNo = renreZo.getContractNo();
                            logo = renreZo.getLogo();
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Commas are stripped before formatting, so an input of "1,250.50" reaches
            // formatAmount as "1250.50"; the result is prefixed with the rs string and a space.
            String amount = getString(R.string.rs) + " " + MoneyFormat.formatAmount(amountInput.getText().toString().trim().replace(",", ""));

            // PIN confirmation takes precedence over fingerprint. If neither setting is enabled,
            // the method ends without starting any confirmation.
            if (app.getSettings().isPinPaymentEnabled()) {

                Intent intent = new Intent(ActPaymentUpper.this, ActPin.class);
                intent.putExtra("FromAccName", accName);
                intent.putExtra("FromAccountNo", accNo);
                intent.putExtra("amount", amount);
                intent.putExtra("logo", logo);

                // Each payee type adds its own extras; the credit card branch reuses the
                // Utility_merchant type name and adds a label text taken from the cc_no string.
                if (payeeType == PayeeTypes.Fund_transfer) {
                    String bank = fundTransferHelper.bankSpinner.getSelectedItem().toString();
                    String accountNo = fundTransferHelper.accountNoInput.getText().toString();
                    String accountName = fundTransferHelper.accountNameInput.getText().toString();

                    intent.putExtra("type", PayeeTypes.Fund_transfer.name());
                    intent.putExtra("BenfBank", bank);
                    intent.putExtra("BenfAcc", accountNo);
                    intent.putExtra("BenfName", accountName);
                } else if (payeeType == PayeeTypes.Utility_merchant) {
                    String accountNo = utilityHelper.accountNoField.getText().toString();

                    intent.putExtra("type", PayeeTypes.Utility_merchant.name());
                    intent.putExtra("UtilityProvider", payToName.getText().toString());
                    intent.putExtra("UtilityAccNo", accountNo);
                } else if (payeeType == PayeeTypes.Insurance) {
                    String accountNo = insuranceHelper.accountNoField.getText().toString();

                    intent.putExtra("type", PayeeTypes.Insurance.name());
                    intent.putExtra("UtilityProvider", payToName.getText().toString());
                    intent.putExtra("UtilityAccNo", accountNo);
                } else if (payeeType == PayeeTypes.Credit_card) {
                    String accountNo = creditCardHelper.cardNumberEdit.getText().toString();
                    String labelText = getString(R.string.cc_no);

                    intent.putExtra("type", PayeeTypes.Utility_merchant.name());
                    intent.putExtra("UtilityProvider", creditCardHelper.cardNameEdit.getText().toString());
                    intent.putExtra("UtilityLabelText", labelText);
                    intent.putExtra("UtilityAccNo", accountNo);
                } else {
                    intent.putExtra("To", payToName.getText().toString());
                    intent.putExtra("type", PayeeTypes.Normal_merchant.name());
                }

                // The same value, 1124, is sent as the security_type extra and used as the request
                // code for the PIN activity.
                intent.putExtra("security_type", 1124);

                startActivityForResult(intent, 1124);

            } else if (app.getSettings().isFingerprintPaymentEnabled()) {

                // Fingerprint confirmation needs API 23 or later and at least one enrolled
                // fingerprint; otherwise nothing happens and no fallback is offered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasFingerprintEnrolled()) {
                    showFingerprintDialog(accName, accNo, logo, amount);
                }
            }
        }
    }

    @TargetApi(23)
    private boolean hasFingerprintEnrolled() {
        // Returns false without asking FingerprintManager when USE_FINGERPRINT has not been
        // granted.
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);

        boolean hasEnrolledFingerprints = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();
        }
        return hasEnrolledFingerprints;
    }

    @TargetApi(23)
    private void showFingerprintDialog(String accName, String accNo, String logo, String amount) {

        // A key is generated under this alias on every call, so the cipher below is always
        // initialised with a freshly created key.
        String keyName = "default_key";
        boolean invalidatedByBiometricEnrollment = true;
        KeyStore keyStore = createBiometricKey(keyName, invalidatedByBiometricEnrollment);

        Cipher cipher;
        try {
            // The transformation must match the key spec in createBiometricKey (AES, CBC, PKCS7);
            // a mismatch would make cipher.init fail.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        // The boolean result is not checked, so a cipher whose key was invalidated is still passed
        // to the dialog.
        initCipher(cipher, keyName, keyStore);

        Bundle args = new Bundle();

        args.putCharSequence("pin_title", getString(R.string.finger_payment_title));

        args.putString("FromAccName", accName);
        args.putString("FromAccountNo", accNo);
        args.putString("amount", amount);
        args.putString("logo", logo);

        // Builds the same payee-specific keys and values as the PIN Intent, so both confirmation
        // paths carry the same data.
        if (payeeType == PayeeTypes.Fund_transfer) {
            String bank = fundTransferHelper.bankSpinner.getSelectedItem().toString();
            String accountNo = fundTransferHelper.accountNoInput.getText().toString();
            String accountName = fundTransferHelper.accountNameInput.getText().toString();

            args.putString("type", PayeeTypes.Fund_transfer.name());
            args.putString("BenfBank", bank);
            args.putString("BenfAcc", accountNo);
            args.putString("BenfName", accountName);
        } else if (payeeType == PayeeTypes.Utility_merchant) {
            String accountNo = utilityHelper.accountNoField.getText().toString();

            args.putString("type", PayeeTypes.Utility_merchant.name());
            args.putString("UtilityProvider", payToName.getText().toString());
            args.putString("UtilityAccNo", accountNo);
        } else if (payeeType == PayeeTypes.Insurance) {
            String accountNo = insuranceHelper.accountNoField.getText().toString();

            args.putString("type", PayeeTypes.Insurance.name());
            args.putString("UtilityProvider", payToName.getText().toString());
            args.putString("UtilityAccNo", accountNo);
        } else if (payeeType == PayeeTypes.Credit_card) {
            String accountNo = creditCardHelper.cardNumberEdit.getText().toString();
            String labelText = getString(R.string.cc_no);

            args.putString("type", PayeeTypes.Utility_merchant.name());
            args.putString("UtilityProvider", creditCardHelper.cardNameEdit.getText().toString());
            args.putString("UtilityLabelText", labelText);
            args.putString("UtilityAccNo", accountNo);
        } else {
            args.putString("To", payToName.getText().toString());
            args.putString("type", PayeeTypes.Normal_merchant.name());
        }

        // The logo is also saved in settings, outside the dialog arguments.
        app.getSettings().setPaymentLogo(logo);


        FingerprintDialog fingerprintDialog = new FingerprintDialog();
        fingerprintDialog.setArguments(args);
        fingerprintDialog.setCallback(ActPaymentUpper.this);
        // Wrapping the cipher in a CryptoObject ties the fingerprint check to the keystore key
        // that requires user authentication.
        fingerprintDialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
        fingerprintDialog.show(getFragmentManager(), "myFragment");
    }

    @TargetApi(23)
    private boolean initCipher(Cipher cipher, String keyName, KeyStore keyStore) {
        try {
            // An AndroidKeyStore has to be loaded, with a null parameter, before keys can be read
            // from it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // The key was invalidated, e.g. by a change in the enrolled fingerprints.

            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Generates an AES key for encryption and decryption under keyName in AndroidKeyStore,
     * restricted to CBC with PKCS7 padding and to use after user authentication. Returns the
     * loaded store so the caller can fetch the key. Each failure to get the store or generator, or
     * to load or generate, is rethrown as RuntimeException.
     */
    @Override
    @TargetApi(23)
    public KeyStore createBiometricKey(String keyName, boolean invalidatedByBiometricEnrollment) {

        KeyStore androidKeyStore = null;
        try {
            androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }

        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        try {
            androidKeyStore.load(null);

            @SuppressLint("InlinedApi")
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // This is a workaround to avoid crashes on devices whose API level is < 24
            // because KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // visible on API level +24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and later the flag decides whether enrolling a new fingerprint
                // invalidates the key. showFingerprintDialog passes true, so later enrolment leads
                // to KeyPermanentlyInvalidatedException in initCipher.
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            keyGen.init(builder.build());

            keyGen.generateKey();

        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }

        return androidKeyStore;
    }

    @Override
    public void onFingerprintResult(boolean success, boolean skip) {
        if (skip)
            payButton.setEnabled(true);

        else if (success) {
            // On success, isHistoryPayment decides whether a repayment or a new payment is sent.
            if (isHistoryPayment)
                sendRepayment();

            else
                sendPayment();
        } else {
            // A failed match re-enables the button before the error message so another attempt is
            // possible.
            payButton.setEnabled(true);
            showMessage(getString(R.string.error), getString(R.string.fingerprint_not_recognized), MessageType.ERROR, getString(R.string.close));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1032 is handled here; on OK the payment proceeds to confirmation.
        // Other result codes for 1032 leave the pay button as it was.
        if (requestCode == 1032) {
            if (resultCode == RESULT_OK) {
                proceedPayment();
            } else if (resultCode == RESULT_CANCELED) {
                payButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The hasExtra check runs before equals, so a missing isNewProduct extra falls through to
        // the other cases.
        if (getIntent().hasExtra("isNewProduct") && getIntent().getStringExtra("isNewProduct").equals("Y")) {
            openHome2();
        } else if ("UM_LINK".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
            openHome2();
        } else if (payeeType == PayeeTypes.Online_Order) {
            openMyOrders();
        } else {
            super.onBackPressed();
        }
    }
}
