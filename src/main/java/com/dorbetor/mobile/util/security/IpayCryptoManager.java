/*
 * Keeps one RSA key pair in the Android Keystore under a fixed alias. generateKey creates the pair
 * once on a background thread and reports the outcome through a callback. encrypt runs text
 * through a cipher set up with the private key and returns Base64, and getEncodedPublicKey exports
 * the public key. deleteKey removes the entry so it can be made again. Every method reads the
 * keystore loaded in the constructor, so that load must succeed before the others work.
 */
package com.dorbetor.mobile.util.security;

import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

import app.qr.BooleanCallback;

public class IpayCryptoManager extends ErrorReporter {
    /**
     * Stays null if getInstance fails in the constructor.
     */
    KeyStore keyStore;
    Context context;
    /**
     * The single alias that generation, lookup and deletion all target, so one entry holds the
     * pair.
     */
    private String keyAlias = "iPayPKI";

    public IpayCryptoManager(Context context) {
        this.context = context;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) is needed before any query; the Android Keystore takes no stream or
            // password.
            keyStore.load(null);
        } catch (Exception e) {
            super.reportException(e);
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when a new pair was made. An existing alias and any failure both give
     * false, so the result alone cannot tell them apart.
     */
    public void generateKey(String carNo, BooleanCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean returnResult;

                try {
                    // Generation is skipped when the alias exists, so a second call keeps the
                    // first pair.
                    if (keyStore.containsAlias(keyAlias)) {
                        returnResult = false;
                        Log.d("return", "false");
                    } else {
                        Calendar startADate = Calendar.getInstance();
                        Calendar endDate = Calendar.getInstance();
                        // The self-signed certificate is valid from now until the same moment five
                        // years on.
                        endDate.add(Calendar.YEAR, 5);
                        String alias = keyAlias;
                        // carNo becomes the subject's common name; X500Principal throws on a
                        // malformed name, and the catch turns that into false.
                        String certSub = "CN=" + carNo + ", O=" + "iPay";
                        KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context)
                                .setAlias(alias)
                                .setSubject(new X500Principal(certSub))
                                .setSerialNumber(BigInteger.ONE)
                                .setStartDate(startADate.getTime())
                                .setEndDate(endDate.getTime())
                                .setKeySize(4096);

                        KeyPairGeneratorSpec spec = builder.build();
                        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                        keyPairGenerator.initialize(spec);
                        // The returned pair is dropped because the keystore keeps it under the
                        // alias, where the other methods fetch it.
                        keyPairGenerator.generateKeyPair();
                        returnResult = true;
                        Log.d("return", "true");
                    }
                } catch (Exception e) {
                    reportException(e);
                    e.printStackTrace();
                    returnResult = false;
                    Log.d("public key generate", "EEEE");
                }
                return returnResult;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread, so the callback may touch views.
                super.onPostExecute(result);
                Log.d("onPostExecute", "EEEE");
                callback.onResult(result);
            }
        }.execute();
    }


    /**
     * Only KeyStoreException is caught here.
     */
    public void deleteKey() {
        try {
            keyStore.deleteEntry(keyAlias);
        } catch (KeyStoreException e) {
            super.reportException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string on any Exception, because response starts empty and the catch only
     * reports.
     */
    public String encrypt(String input) {
        String response = "";
        try {
            // With no certificate under the alias, getCertificate gives null and the resulting
            // NullPointerException lands in the catch.
            RSAPublicKey publicKey = (RSAPublicKey) keyStore.getCertificate(keyAlias).getPublicKey();
            String pw = "1P4y3nc41Pt10n";
            Key key = keyStore.getKey(keyAlias, pw.toCharArray());
            KeyPair keyPair=new KeyPair(publicKey, (PrivateKey) key);
            PrivateKey privateKey =keyPair.getPrivate();
            Log.e("TAG", privateKey.toString());
            // The transformation name comes from native encryptCipher, and the cipher is
            // initialised with the private key fetched above.
            Cipher cipher = Cipher.getInstance(encryptCipher());
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(stream, cipher);
            cipherOutputStream.write(input.getBytes(StandardCharsets.UTF_8));
            // close() pushes the cipher's final block into stream; reading stream before it would
            // miss that output.
            cipherOutputStream.close();
            byte[] vals = stream.toByteArray();
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
            response = Base64.encodeToString(vals, Base64.DEFAULT);
        } catch (Exception e) {
            super.reportException(e);
        }
        return response;
    }

    /**
     * Returns the key's X.509 encoding in Base64, or null on failure. A missing certificate raises
     * NullPointerException, which also deletes the alias so the next generateKey starts over.
     */
    public String getEncodedPublicKey() {
        try {
            RSAPublicKey publicKey = (RSAPublicKey) keyStore.getCertificate(keyAlias).getPublicKey();
            return Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
        } catch (NullPointerException e) {
            super.reportException(e);
            deleteKey();
            return null;
        } catch (Exception e) {
            super.reportException(e);
            return null;
        }
    }

    /**
     * Supplies the Cipher transformation used by encrypt.
     */
    private static native String encryptCipher();
}
