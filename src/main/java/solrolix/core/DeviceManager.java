package solrolix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import app.crypto.CertificateManager;
import app.crypto.CryptoHelper;

/**
 * Keeps the device identity and configuration in the Android KeyStore and in shared preferences.
 */
public class DeviceManager {
    private static DeviceManager instance = null;

    /**
     * Clear keys from storage
     * @param context Context
     */
    private void clearStoredKeys(Context context) {
        // commit writes synchronously, so the keys are gone before the alias migration continues.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("PrivateKey");
        editor.remove("SecretKey");
        editor.remove("PublicKey");
        editor.commit();
    }

    /**
     * Singleton method
     * @return Object
     */
    public static DeviceManager getInstance() {
        if(instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Decrypts the private key kept in the default preferences
     * @return PrivateKey, or null if it cannot be restored
     */
    private PrivateKey loadPrivateKey(Context context) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Any failure is caught, so a missing or corrupt stored key gives null rather than an
        // exception.
        PrivateKey privateKey = null;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // Missing preferences default to an empty string, which decodes to no usable key, and
            // the failure lands in the catch.
            byte[] privateKeyBytes = org.bouncycastle.util.encoders.Base64.decode(settings.getString("PrivateKey", ""));
            byte[] secretKeyBytes = org.bouncycastle.util.encoders.Base64.decode(settings.getString("SecretKey", ""));
            // The stored private key is AES-encrypted with the stored secret key; the decrypted
            // bytes must be PKCS#8 for the RSA key factory.
            byte[] decryptedBytes = CryptoHelper.getInstance().decryptAes(secretKeyBytes, privateKeyBytes);
            String algorithm = "RSA";
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decryptedBytes);
            privateKey = keyFactory.generatePrivate(keySpec);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return privateKey;
    }

    /**
     * Moves the key stored under the given alias to an alias read from its certificate
     * @param context
     * @param oldAlias
     */
    private void migrateAlias(Context context, String oldAlias) {
        // An empty id means no certificate or no matching attribute, and then nothing is moved.
        String newAlias = readCertificateId(oldAlias);
        if(newAlias.trim().length() > 0) {
            updateKeyAlias(context, oldAlias, newAlias);
        }
    }

    /**
     * 1. take the certificate stored under the old alias
     * 2. delete any entry under the new alias
     * 3. save the stored private key with that certificate under the new alias
     * 4. delete the default identity and the stored keys
     * @param oldAlias
     * @param newAlias
     */
    private void updateKeyAlias(Context context, String oldAlias, String newAlias) {
        java.security.KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Without an entry under the old alias the method does nothing, so it can run on every
            // start.
            if (keyStore.containsAlias(oldAlias)) {
                Log.i("UpdateAlias", oldAlias + " found");
                X509Certificate[] chain = new X509Certificate[1];
                java.security.cert.Certificate certificateChain = keyStore.getCertificate(oldAlias);
                chain[0] = (X509Certificate) certificateChain;

                // Any entry already under the new alias is replaced.
                if (keyStore.containsAlias(newAlias)) {
                    keyStore.deleteEntry(newAlias);
                }

                PrivateKey privateKey = loadPrivateKey(context);
                // The old identity and the stored keys are deleted only after the new entry is
                // written; without a private key nothing is deleted.
                if (privateKey != null) {
                    keyStore.setKeyEntry(newAlias, privateKey, null, chain);
                    // This deletes the fixed alias, not oldAlias; initialize only passes that same
                    // alias.
                    keyStore.deleteEntry("SolroLixIdentity");
                    clearStoredKeys(context);
                    Log.i("UpdateAlias", newAlias + " created");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a subject attribute of the certificate stored under the given alias
     * @param tag
     * @return String, empty if not found
     */
    public String readCertificateId(String tag) {
        KeyStore keyStore = null;
        X509Certificate cert;
        String serialNumber = "";

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (keyStore.containsAlias(tag)) {
                Certificate certCA = keyStore.getCertificate(tag);
                if (certCA instanceof X509Certificate) {
                    cert = (X509Certificate) certCA;
                    org.bouncycastle.cert.jcajce.JcaX509CertificateHolder ccc = new org.bouncycastle.cert.jcajce.JcaX509CertificateHolder(cert);

                    // Value of the first matching RDN of the subject
                    serialNumber = org.bouncycastle.asn1.x500.style.IETFUtils.valueToString(ccc.getSubject().getRDNs(org.bouncycastle.asn1.x500.style.BCStyle.SERIALNUMBER)[0].getFirst().getValue());
                }
            }
        } catch (KeyStoreException kse) {
            kse.printStackTrace();
        } catch (CertificateException ce) {
            ce.printStackTrace();
        } catch (NoSuchAlgorithmException nse) {
            nse.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        return serialNumber;
    }

    /**
     * Returns the stored device id; otherwise takes it from a certificate or generates one, and stores it
     * @return String
     */
    public String getDeviceId(Context context) {
        String deviceId = getStoredUniqueId(context);

        // Order: stored id first, then a certificate id, then a random UUID; whatever is chosen is
        // stored so later calls return it.
        if (deviceId.trim().length() == 0) {
            // Config.solrolixCodes must already be loaded, or the loop over it throws.
            deviceId = getDeviceIdFromCertificates(Config.solrolixCodes);
            if (deviceId.trim().length() == 0) {
                deviceId = generateUniqueId(context);
            }
            storeUniqueId(context, deviceId);
        }
        return deviceId;
    }

    /**
     * Reads the device id from the subject of the certificate stored under the given alias
     * @param tag
     * @return String, empty if not found
     */
    public String readAndroidCertificateId(String tag) {
        java.security.KeyStore keyStore = null;
        X509Certificate cert;
        String deviceId = "";

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (keyStore.containsAlias(tag)) {
                Certificate certCA = keyStore.getCertificate(tag);
                if (certCA instanceof X509Certificate) {
                    cert = (X509Certificate) certCA;
                    org.bouncycastle.cert.jcajce.JcaX509CertificateHolder ccc = new org.bouncycastle.cert.jcajce.JcaX509CertificateHolder(cert);

                    // Same lookup as readCertificateId but on a different attribute; a missing
                    // attribute throws out of this method.
                    deviceId = org.bouncycastle.asn1.x500.style.IETFUtils.valueToString(ccc.getSubject().getRDNs(org.bouncycastle.asn1.x500.style.BCStyle.CN)[0].getFirst().getValue());
                    // Strips the "Android-" prefix, for example "Android-abc123" becomes "abc123".
                    deviceId = deviceId.replace("Android-", "");
                }
            }
        } catch (KeyStoreException kse) {
            kse.printStackTrace();
        } catch (CertificateException ce) {
            ce.printStackTrace();
        } catch (NoSuchAlgorithmException nse) {
            nse.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        return deviceId;
    }

    /**
     * Returns the first device id found among the certificates of the given aliases
     * @param tags
     * @return String
     */
    public String getDeviceIdFromCertificates(String[] tags) {
        String deviceId = "";

        // Stops at the first alias giving a non-blank id; if none does, the last result is
        // returned.
        for (String tag : tags) {
            deviceId = readAndroidCertificateId(tag);
            Log.i("DeviceID","DeviceID from certificate " + deviceId);
            if (deviceId.trim().length() > 0) {
                break;
            }
        }

        return deviceId;
    }

    /**
     * @param context
     * @return String
     */
    public String getStoredUniqueId(Context context) {
        // Stored in its own private preferences file, not in the default preferences used for
        // keys.
        SharedPreferences sharedPrefs = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
        return sharedPrefs.getString("PREF_UNIQUE_ID", "");
    }

    /**
     * Loads the configuration and, when loaded, migrates the identity and sets the device id
     * @param context
     * @return boolean
     */
    public boolean initialize(Context context) {
        // The result is not used.
        IdentityStore.getInstance().listAliases();
        boolean loaded = loadConfig(context);

        // Migration and the device id both need the loaded configuration, so they run only after a
        // successful load.
        if(loaded) {
            // Must run before getDeviceId, because the id may then be read from the certificate
            // under its new alias.
            migrateAlias(context, "SolroLixIdentity");
            Config.deviceId = getDeviceId(context);
        }

        return loaded;
    }

    /**
     * @param code
     * @return boolean
     */
    public boolean isSupportedCode(String code) {
        // Returns false when the codes are not loaded yet; a null code never matches.
        boolean rt = false;

        if(Config.solrolixCodes != null) {
            for (String validCode : Config.solrolixCodes) {
                if (validCode.equals(code)) rt = true;
            }
        }

        return rt;
    }

    /**
     * Reads the configuration from res/raw/solrolix.json
     * @param context
     * @return boolean
     */
    public boolean loadConfig(Context context) {
        org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
        boolean rt = false;

        try {
            // A missing resource gives a null stream, and the NullPointerException is caught, so
            // the method returns false.
            InputStream inputStream = context.getClassLoader().getResourceAsStream("res/raw/solrolix.json");
            // available() is used as the full length and a single read is assumed to fill the
            // buffer.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String rawJson = new String(buffer, StandardCharsets.UTF_8);

            // Load the SolroLix details
            org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(rawJson);
            String solrolixCodes = (String) json.get("solrolix_code");
            // Codes are comma-separated without trimming, so "A, B" yields "A" and " B"; the first
            // one is the default.
            Config.solrolixCodes = solrolixCodes.split(",");
            Config.defaultSolrolixCode = Config.solrolixCodes[0];
            Config.jsonPackage = (String) json.get("package");
            Config.serverUrl = (String) json.get("url");
            Config.keyEncipherCert = CertificateManager.getInstance().parseCertificate((String) json.get("key_encipher"));
            Config.keySignerCert = CertificateManager.getInstance().parseCertificate((String) json.get("key_signer"));
            Config.solrolixCert = CertificateManager.getInstance().parseCertificate((String) json.get("solrolix_cert"));
            Config.appPackageName = context.getPackageName();

            if(Config.debugEnabled) {
                Log.d("Solrolix Code", solrolixCodes);
                Log.d("Default Solrolix Code", Config.defaultSolrolixCode);
                Log.d("Json App Package", Config.jsonPackage);
                Log.d("App Package", context.getPackageName());
                Log.d("LC_SERVER_URL", Config.serverUrl);
                Log.d("KEY_ENCIPHER", String.valueOf(Config.keyEncipherCert));
                Log.d("KEY_SIGNER", String.valueOf(Config.keySignerCert));
                Log.d("SOLROLIX_CERTIFICATE", String.valueOf(Config.solrolixCert));
            }

            // Only reached when every field parsed; a partial failure can leave some Config fields
            // already set.
            rt = true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return rt;
    }

    /**
     * @param context
     * @param uniqueId
     */
    public void storeUniqueId(Context context, String uniqueId) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("PREF_UNIQUE_ID", uniqueId);
        editor.commit();
    }

    /**
     * @param context
     * @return String
     */
    public String generateUniqueId(Context context) {
        return UUID.randomUUID().toString();
    }
}
