/*
 * Collects a reason for cancelling a standing order, confirms the user and then posts a cancel
 * request. Submit first requires a non-empty reason. If the PIN is enabled it opens the PIN screen
 * with code 1124; otherwise, if fingerprint is enabled, it shows a fingerprint dialog. Both
 * confirmations lead to cancelStandingOrder: the PIN result through onActivityResult and the
 * fingerprint result through onFingerprintResult. The fingerprint path makes an AndroidKeyStore
 * AES key that needs user authentication and passes an encrypt-mode cipher to the dialog as a
 * CryptoObject. A successful response opens a dialog under code 1044, and that code makes
 * onActivityResult reopen the standing order list.
 */
package com.dorbetor.mobile.ui.standing_order;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import account.AccountHelper;

import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.standing_order.StandingOrder;
import com.dorbetor.mobile.models.standing_order.StandingOrderCancelRequest;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.settings.ActPin;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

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

import app.network.ResponseListener;

import api.RequestPriority;

import kotlin.Unit;

/**
 * Implements FingerprintCallback so the fingerprint dialog can report back through
 * onFingerprintResult.
 */
public class ActStandingOrderReason extends ActCommon implements FingerprintCallback {
    private TextView reasonField, submitButton;
    /**
     * The order from the "so" extra; its sequence number and reference identify the order in the
     * cancel request.
     */
    private StandingOrder standingOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_standing_order_reason);
        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.cancel_standing_order));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NonNull View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        standingOrder = (StandingOrder) getIntent().getSerializableExtra("so");
        reasonField = (TextView) findViewById(R.id.etReason);
        submitButton = (TextView) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected, so a reason made only of spaces still passes.
                if (reasonField.getText().toString().isEmpty()) {
                    reasonField.requestFocus();
                    reasonField.setError(getString(R.string.please_enter_reason));
                } else if (app.getSettings().isPinEnabled()) {
                    Intent intent = new Intent(ActStandingOrderReason.this, ActPin.class);
                    // 1124 is both the security type passed to ActPin and the request code that
                    // onActivityResult matches.
                    intent.putExtra("security_type", 1124);
                    startActivityForResult(intent, 1124);
                } else if (app.getSettings().isFingerprintEnabled()) {
                    // Below API 23, or without the permission or an enrolled fingerprint, the
                    // click shows nothing and the request is not sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasFingerprintEnrolled()) {
                        showFingerprintDialog();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the button background from a drawable that getResourceId finds by name, each
        // time the screen resumes.
        submitButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasFingerprintEnrolled() {
        FingerprintManager fingerprintManager =
                getSystemService(FingerprintManager.class);

        //return false if the fingerprint permission is not granted.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)) {
            return false;
        }

        //return true if a fingerprint is enrolled.
        return fingerprintManager.hasEnrolledFingerprints();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showFingerprintDialog() {
        // A key named "default_key" is generated each time the dialog is opened, and the same
        // alias is used to read it back in initCipher.
        KeyStore keyStore = createBiometricKey("default_key", true);

        Cipher cipher = null;
        try {
            // AES/CBC/PKCS7 must match the block mode and padding set in createBiometricKey, or
            // initialising the cipher with that key fails.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        initCipher(cipher, "default_key", keyStore);

        Bundle bundle = new Bundle();
        bundle.putCharSequence("pin_title", getString(R.string.finger_payment_title));
        FingerprintDialog fingerprintDialog = new FingerprintDialog();
        fingerprintDialog.setArguments(bundle);
        fingerprintDialog.setCallback(this);
        // The CryptoObject ties the fingerprint scan to this cipher. The key requires user
        // authentication, so the cipher can only be used after a successful scan.
        fingerprintDialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
        fingerprintDialog.show(getFragmentManager(), "myFragment");
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher(Cipher cipher, String keyName, KeyStore keyStore) {
        try {
            // An AndroidKeyStore has to be loaded with a null parameter before its entries can be
            // read.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            // Encrypt mode needs no IV from the caller, because for CBC the provider makes one.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException
                | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    private void cancelStandingOrder() {
        StandingOrderCancelRequest request = new StandingOrderCancelRequest();
        // The from-account is the "upid" extra that ActStandingOrderDetails passes on.
        request.setFromAccount(getIntent().getStringExtra("upid"));
        request.setSequenceNo(standingOrder.getSequenceNo());
        request.setStoReference(standingOrder.getStoReference());
        request.setRemark(reasonField.getText().toString());
        // The cancel endpoint is the standing order URL from settings with "/cancel" added.
        String url = app.getSettings().getStandingOrderUrl() + "/cancel";
        String token = AccountHelper.getSettingValue(this);
        // The progress indicator is shown before the post and hidden first in the callback,
        // whatever the status.
        showProgress(true);
        app.getApiClient(this).post(request, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                // Only a 200 body is parsed; any other status shows the generic server error.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    // "000" means the order was cancelled, and 1044 is the dialog code that
                    // onActivityResult turns into the return to the list.
                    if (responseObject.getResponseCode().equals("000")) {
                        showInfoDialog(getString(R.string.success), null,
                                MessageType.SUCCESS, 1044, getString(R.string.err_continue));
                    } else {
                        // The nested response object is turned back into a string with toString
                        // and parsed again as an IpayError.
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Error code "504" is shown as a connection problem under code 1012, which
                        // onActivityResult does not handle.
                        if ("504".equalsIgnoreCase(error.getErrorCode()))
                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012,
                                    getString(R.string.close));
                        else {
                            // The server's own message is shown when there is one; otherwise a
                            // generic server error is shown.
                            if (error.getErrorMessage() != null)
                                showMessage(getString(R.string.error),
                                        error.getErrorMessage(),
                                        MessageType.ERROR,
                                        getString(R.string.close));
                            else showMessage(getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                } else
                    showMessage(getString(R.string.error),
                            getString(R.string.error_server),
                            MessageType.ERROR,
                            getString(R.string.close));
            }
        }, RequestPriority.NORMAL);
    }


    @Override
    @TargetApi(23)
    public KeyStore createBiometricKey(@NonNull String keyName, boolean invalidatedByBiometricEnrollment) {
        KeyGenerator keyGenerator;
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        try {
            keyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // setInvalidatedByBiometricEnrollment exists only from API 24, so on API 23 the
            // invalidatedByBiometricEnrollment argument has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
        return keyStore;
    }


    /**
     * Closes only for the left action bar icon, and reports the click as handled for any view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onFingerprintResult(boolean isSucceded, boolean isCancelled) {
        // Only a successful scan sends the request; a cancelled or failed scan re-enables submit,
        // and a failed one also shows an error.
        if (isCancelled)
            submitButton.setEnabled(true);
        else if (isSucceded)
            cancelStandingOrder();
        else {
            submitButton.setEnabled(true);
            showMessage(getString(R.string.error),
                    getString(R.string.fingerprint_not_recognized),
                    MessageType.ERROR, getString(R.string.close));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1124) {
            // The PIN screen's OK result sends the request and its cancel result re-enables
            // submit; any other result code does nothing.
            if (resultCode == RESULT_OK) {
                cancelStandingOrder();
            } else if (resultCode == RESULT_CANCELED) {
                submitButton.setEnabled(true);
            }
        } else if (requestCode == 1044) {
            // success dialog closed: go back to a fresh standing order list
            finish();
            Intent intent = new Intent(this, ActStandingOrders.class);
            // CLEAR_TOP removes any activities above an existing ActStandingOrders in its task, so
            // the user does not return here from the list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
