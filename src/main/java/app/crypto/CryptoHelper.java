/*
 * Encrypts outgoing JSON and decrypts incoming JSON with AES, using RSA to carry the AES key.
 * encryptPayload AES-encrypts the JSON with a caller's key, RSA-encrypts the Base64 text of that
 * key with the public key of the certificate in Config, and joins the two Base64 results with a
 * colon. decryptJson reverses only the AES step, taking raw key bytes.
 */
package app.crypto;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import solrolix.core.Config;

public class CryptoHelper {

    private static CryptoHelper instance;

    public static CryptoHelper getInstance() {
        if(instance==null) {
            instance = new CryptoHelper();
        }
        return instance;
    }

    /**
     * Needs the Bouncy Castle provider registered as "BC" or getInstance throws. encryptBase64
     * must hold raw ciphertext, as decryptJson decodes Base64 first; the key must be 16, 24 or 32
     * bytes.
     */
    public byte[] decryptAes(byte[] keyEncoded, byte[] encryptBase64) throws Exception {
        SecretKey secretKey = new SecretKeySpec(keyEncoded, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(encryptBase64);
    }

    public JSONObject decryptJson(String encryptBase64, byte[] keyEncoded) throws Exception {
        byte[] decoded = org.bouncycastle.util.encoders.Base64.decode(encryptBase64);
        byte[] result = decryptAes(keyEncoded, decoded);
        String jsonStr = new String(result);
        return new JSONObject(jsonStr);
    }

    /**
     * The second argument is the plaintext despite its name; "AES" with no mode leaves mode and
     * padding to the provider default. Returns Base64 bytes.
     */
    public byte[] encryptAes(SecretKey key, byte[] keyEncoded) throws Exception{
        Cipher encipher = Cipher.getInstance("AES");
        encipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = encipher.doFinal(keyEncoded);
        return org.bouncycastle.util.encoders.Base64.encode(bytes);
    }

    /**
     * PKCS#1 v1.5 padding limits input to the modulus length minus 11 bytes, e.g. 245 bytes for a
     * 2048-bit key.
     */
    public byte[] encryptRsa(PublicKey publicKey, byte[] aesEncoded) throws Exception{
        Cipher encipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        encipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] bytes = encipher.doFinal(aesEncoded);
        return org.bouncycastle.util.encoders.Base64.encode(bytes);
    }

    public SecretKey generateAesKey() {
        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(128);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyGen.generateKey();
    }

    public String encryptPayload(SecretKey secretKey, String jsonStr) throws Exception {

        // AES encryption
        byte[] aesEncrypted = encryptAes(secretKey, jsonStr.getBytes());
        String encryptedJson = new String(aesEncrypted);
        // Base64.DEFAULT appends a newline, so a 16-byte key becomes 24 characters plus that
        // newline, and these text bytes, not the raw key, are what RSA encrypts.
        String secretKeyTxt = Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);

        // RSA encryption
        PublicKey publicKey = Config.solrolixCert.getPublicKey();
        byte[] rsaEncrypted = encryptRsa(publicKey, secretKeyTxt.getBytes());
        String encryptedAesKey = new String(rsaEncrypted);

        // body
        String body = encryptedJson+":"+encryptedAesKey;

        return body;
    }

}
