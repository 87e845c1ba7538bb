/*
 * Settings screen that puts four entries (transaction, application, password and profile) behind a
 * second check. Each click handler stores its FdFlowType in the inherited selectedSetting and then
 * takes one of three routes. If PIN is enabled, it opens the PIN screen with request 1124. If
 * fingerprint is enabled and usable on API 23 or later, it opens the fingerprint dialog. Otherwise
 * it opens the PIN screen with request 100. PIN results are handled by
 * ActSettingCommon.onActivityResult, while a successful fingerprint is handled by the dialog
 * callback here, which follows the same switch.
 */
package com.dorbetor.mobile.ui.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ui.alert.MessageType;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.profile.ActProfile;

import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.flow.FdFlowType;

public class ActSettings extends ActSettingCommon {
    // True when the permission is granted and at least one fingerprint is enrolled.
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isFingerprintAvailable() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
            // getSystemService(Class) needs API 23, which is why callers check SDK_INT against M
            // before they call this.
            return fingerprintManager.hasEnrolledFingerprints();
        } else {
            return false;
        }
    }

    // Shows the fingerprint dialog and opens the selected setting on success.
    @TargetApi(Build.VERSION_CODES.M)
    private void authenticateWithFingerprint() {
        // Without the USE_FINGERPRINT permission nothing is shown, and the tap has no visible
        // effect.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            // The same alias is passed to createBiometricKey and to initCipher, so the cipher is
            // bound to the key stored under that name.
            String KEY_NAME = "default_key";
            KeyStore keyStore = createBiometricKey(KEY_NAME, true);
            Cipher cipher;
            try {
                // Builds the transformation "AES/CBC/PKCS7Padding" from the KeyProperties
                // constants.
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" +
                        KeyProperties.BLOCK_MODE_CBC + "/" +
                        KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                // A missing algorithm or padding is rethrown as an unchecked exception, so the
                // screen fails at once instead of showing a dialog without a cipher.
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }
            // The cipher has to be initialised before it is wrapped in the CryptoObject below,
            // because fingerprint authentication needs an initialised cipher.
            initCipher(cipher, KEY_NAME, keyStore);
            final FingerprintDialog fingerprintDialog = new FingerprintDialog();
            fingerprintDialog.setCallback(new FingerprintCallback() {
                @Override
                public void onFingerprintResult(boolean success, boolean cancelledOrError) {
                    // Only success does anything. A cancel or an error leaves the screen as it
                    // was, and the user can tap the entry again.
                    if (success) {
                        // Reads selectedSetting as set by the click handler that opened this
                        // dialog. The cases copy ActSettingCommon.onActivityResult, including the
                        // guest checks for password and profile.
                        switch (selectedSetting) {
                            case Change_password:
                                if (app.getSettings().getLoginState() == app.getSettings().getGuestState()) {
                                    showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
                                } else {
                                    Intent changePwdIntent = new Intent(ActSettings.this, com.dorbetor.mobile.ui.profile.ActChangePwd.class);
                                    ActSettings.this.startActivity(changePwdIntent);
                                }
                                break;
                            case Update_pin:
                                if (app.getSettings().getLoginState() == app.getSettings().getGuestState()) {
                                    showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
                                } else {
                                    Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
                                    pinActivity.putExtra("show_reset", "true");
                                    pinActivity.putExtra("security_type", 103);
                                    // Unlike updatePin in ActSettingCommon, this launch uses
                                    // request code 103.
                                    ActSettings.this.startActivityForResult(pinActivity, 103);
                                }
                                break;
                            case Application_settings:
                                Intent appActivity = new Intent(ActSettings.this, ActApplicationTransactionSettings.class);
                                appActivity.putExtra("type", "application");
                                ActSettings.this.startActivity(appActivity);
                                break;
                            case Transaction_settings:
                                Intent transactionActivity = new Intent(ActSettings.this, ActApplicationTransactionSettings.class);
                                transactionActivity.putExtra("type", "transaction");
                                ActSettings.this.startActivity(transactionActivity);
                                break;
                            case My_profile_settings:
                                if (app.getSettings().getLoginState() == app.getSettings().getGuestState()) {
                                    showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
                                } else {
                                    Intent profileIntent = new Intent(ActSettings.this, ActProfile.class);
                                    ActSettings.this.startActivity(profileIntent);
                                }
                                break;
                        }
                    }
                }
            });
            // The CryptoObject ties the dialog's fingerprint check to the cipher initialised
            // above. The dialog is shown through the framework fragment manager under the tag
            // "myFragment".
            fingerprintDialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
            fingerprintDialog.show(getFragmentManager(), "myFragment");
        }
    }

    // Returns false when the key has been permanently invalidated.
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher(Cipher cipher, String keyName, KeyStore keyStore) {
        try {
            // A KeyStore must be loaded before getKey can be called; passing null loads it with no
            // input stream or password.
            keyStore.load(null);
            // The key is read with no password. If the alias is missing, getKey returns null,
            // cipher.init then throws InvalidKeyException, and that ends up in the
            // RuntimeException below.
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            // Any other key store or key failure is treated as fatal and rethrown as an unchecked
            // exception.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    public void transactionSettingsClick(View view) {
        selectedSetting=FdFlowType.Transaction_settings;

        // PIN takes priority over fingerprint. With both enabled, the PIN screen opens with
        // security type 104 and request 1124, and ActSettingCommon.onActivityResult turns that
        // result into the transaction settings screen.
        if(app.getSettings().isPinEnabled()){
            Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
            pinActivity.putExtra("security_type", 104);
            startActivityForResult(pinActivity, 1124);
        }else if(app.getSettings().isFingerprintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerprintAvailable()){
            // When fingerprint is enabled but the API level is below M, or no fingerprint is
            // enrolled, the PIN below is asked for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isFingerprintAvailable()) {
                    authenticateWithFingerprint();
                }
            }
        }else {
            // When neither PIN nor a usable fingerprint is available, the PIN screen opens with
            // security type 100 under request code 100, a different code from the 1124 used above.
            Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
            pinActivity.putExtra("security_type", 100);
            startActivityForResult(pinActivity,100);
        }

    }

    public void applicationSettingsClick(View view) {
        // Same three-way routing as transactionSettingsClick; only the stored FdFlowType is
        // different.
        selectedSetting=FdFlowType.Application_settings;
        if(app.getSettings().isPinEnabled()){
            Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
            pinActivity.putExtra("security_type", 104);
            startActivityForResult(pinActivity, 1124);
        }else if(app.getSettings().isFingerprintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerprintAvailable()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isFingerprintAvailable()) {
                    authenticateWithFingerprint();
                }
            }
        }else {
            Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
            pinActivity.putExtra("security_type", 100);
            startActivityForResult(pinActivity,100);
        }

    }

    public void changePassWord(View view) {
        // Stores Change_password. After verification the target is ActChangePwd, or the guest info
        // dialog for guest users.
        selectedSetting=FdFlowType.Change_password;
        if(app.getSettings().isPinEnabled()){
            Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
            pinActivity.putExtra("security_type", 104);
            startActivityForResult(pinActivity, 1124);
        }else if(app.getSettings().isFingerprintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerprintAvailable()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isFingerprintAvailable()) {
                    authenticateWithFingerprint();
                }
            }
        }else {
            Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
            pinActivity.putExtra("security_type", 100);
            startActivityForResult(pinActivity,100);
        }

    }


    public void myProfileSettings(View view) {
        // Stores My_profile_settings. After verification the target is ActProfile, or the guest
        // info dialog for guest users.
        selectedSetting=FdFlowType.My_profile_settings;

        if(app.getSettings().isPinEnabled()){
            Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
            pinActivity.putExtra("security_type", 104);
            startActivityForResult(pinActivity, 1124);
        }else if(app.getSettings().isFingerprintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerprintAvailable()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isFingerprintAvailable()) {
                    authenticateWithFingerprint();
                }
            }
        }else {
            Intent pinActivity = new Intent(ActSettings.this, ActPin.class);
            pinActivity.putExtra("security_type", 100);
            startActivityForResult(pinActivity,100);
        }



    }
    
    /**
     * Only calls ActSettingCommon.onCreate, which sets the layout and the toolbar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
