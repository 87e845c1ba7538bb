/*
 * Guards the account and profile icons of the inherited menu screen with a PIN or, when PIN is
 * off, with a fingerprint. A PIN check launches ActPin and returns through the inherited
 * onActivityResult. A fingerprint check creates an AES key in the Android key store that requires
 * user authentication, initialises a cipher with it and shows a FingerprintDialog wrapping that
 * cipher. The dialog reports back through onFingerprintResult, which opens the screen stored in
 * settingsType. The fingerprint helpers need API 23, and each call to them sits behind an SDK
 * check.
 */
package app.home;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;
import com.dorbetor.mobile.ui.profile.ActProfile;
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

import app.flow.FdFlowType;
import app.ui.alert.MessageType;

public class SecuritySettingsFragment extends MyIpayFragment implements FingerprintCallback {
    public static final String TAG = SecuritySettingsFragment.class.getSimpleName();


    @TargetApi(Build.VERSION_CODES.M)
    private boolean isFingerprintAvailable() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            return getActivity().getSystemService(FingerprintManager.class).hasEnrolledFingerprints();
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startFingerprintAuth(){
        // Checks the permission again; if it is not granted, no dialog is shown and the click has
        // no visible effect.
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            // Each call generates a fresh key under the alias default_key before the cipher is
            // built.
            KeyStore keyStore = createKey("default_key", true);
            Cipher cipher = null;
            try {
                // The AES/CBC/PKCS7 transformation has to match the block mode and padding the key
                // was generated with, or cipher initialisation fails.
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException |
                    NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }
            // Binds the cipher to the new key in encrypt mode. The key requires user
            // authentication, so the cipher becomes usable only after the fingerprint succeeds in
            // the dialog.
            initCipher(cipher, "default_key", keyStore);
            FingerprintDialog fragment = new FingerprintDialog();
            // The dialog reports its outcome to this fragment through onFingerprintResult.
            fragment.setCallback(this);

            fragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
            fragment.show(getActivity().getFragmentManager(), "myFragment");
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher(Cipher cipher, String keyName, KeyStore keyStore) {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | IOException | UnrecoverableKeyException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * The arguments are empty here as well, so onCreate does not take the no_cus_accounts branch.
     */
    public static SecuritySettingsFragment newInstance() {

        Bundle args = new Bundle();


        SecuritySettingsFragment fragment = new SecuritySettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFingerprintResult(boolean success, boolean isVerified) {
        // Only a successful result opens a screen; a failure leaves the user on this menu. The
        // target comes from the settingsType set by the click that started the fingerprint flow.
        if (success) {
            switch (settingsType) {
                case MyAccounts_settings:
                    Intent myAccountsIntent = new Intent(activity, ActAssociatedBankAccounts.class);
                    startActivity(myAccountsIntent);

                    break;
                case My_profile_settings:
                    Intent myProfileSettings = new Intent(activity, ActProfile.class);
                    startActivity(myProfileSettings);
                    break;
                default:
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public KeyStore createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        // Set the alias of the entry in Android KeyStore where the key will appear
        // and the constrains (purposes) in the constructor of the Builder

        try {
            keyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // With true, which startFingerprintAuth passes, enrolling a new fingerprint on API
                // 24 and above permanently invalidates the key. initCipher then reports that as
                // false.
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
        return keyStore;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // super.onCreateView binds the icons first; the listeners below fill in the two icons the
        // base class leaves without handlers.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        myAccountsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {//not loged in
                    Intent intent = new Intent(activity, ActAccounts.class);
                    startActivity(intent);
                } else {
                    // Stored before any branch runs, so either the PIN result or the fingerprint
                    // callback can read it.
                    settingsType = FdFlowType.MyAccounts_settings;
                    // PIN takes precedence: when PIN is enabled, the fingerprint setting is not
                    // checked.
                    if (app.getSettings().isPinEnabled()) {
                        Intent myAccountsSettings = new Intent(activity, ActPin.class);
                        myAccountsSettings.putExtra("security_type", 104);
                        myAccountsSettings.putExtra("pin_desc", getString(R.string.pin_desc_auth_settings_accounts));
                        startActivityForResult(myAccountsSettings, 1124);
                    }
                    else if (!app.getSettings().isFingerprintEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !isFingerprintAvailable()) {
                        // In the condition above, the SDK test comes before
                        // isFingerprintAvailable, so on devices below API 23 short-circuiting
                        // keeps the M-only call from running.
                        Intent myAccountsSettings = new Intent(activity, ActPin.class);
                        // Security type 100 with request code 100 is the PIN flow used when
                        // PIN auth is off and fingerprint auth is off or unavailable.
                        myAccountsSettings.putExtra("security_type", 100);
                        startActivityForResult(myAccountsSettings, 100);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Android M code
                        if (isFingerprintAvailable()) {
                            // Reaching this branch means fingerprint is enabled, the SDK is at
                            // least M and fingerprint was available; availability is checked once
                            // more before starting. Example: PIN off, fingerprint on, API 28,
                            // permission granted and one finger enrolled, so the click shows the
                            // fingerprint dialog and a match opens ActAssociatedBankAccounts
                            // without going through onActivityResult.
                            startFingerprintAuth();
                        }
                    }

                }
            }
        });
        myProfileIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {//not loged in
                    activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
                } else {
                    // Same order as the account icon, but guests get the sign-in prompt and
                    // success opens ActProfile.
                    settingsType = FdFlowType.My_profile_settings;
                    if (app.getSettings().isPinEnabled()) {
                        Intent myProfileSettings = new Intent(activity, ActPin.class);
                        myProfileSettings.putExtra("security_type", 104);
                        myProfileSettings.putExtra("pin_desc", getString(R.string.pin_desc_auth_settings_profile));
                        startActivityForResult(myProfileSettings, 1124);
                    } else if (!app.getSettings().isFingerprintEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !isFingerprintAvailable()) {
                        Intent myProfileSettings = new Intent(activity, ActPin.class);
                        myProfileSettings.putExtra("security_type", 100);
                        startActivityForResult(myProfileSettings, 100);
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Android M code
                        if (isFingerprintAvailable()) {
                            startFingerprintAuth();
                        }
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates to MyIpayFragment, which handles the PIN results; fingerprint results never
        // arrive here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//getUserVisibleHint() to check visibility
        super.setUserVisibleHint(isVisibleToUser);
    }
}
