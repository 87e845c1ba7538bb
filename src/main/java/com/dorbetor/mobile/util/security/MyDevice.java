/*
 * Static helpers that read a device ID from TrustedSdk and hex-encode a message digest whose
 * algorithm name comes from native hashMethod; hash is the public way into the digest.
 */
package com.dorbetor.mobile.util.security;

import android.content.Context;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import trusted.TrustedSdk;

public class MyDevice {
    /**
     * This function for hash a string using the hashMethod
     */
    private static String hashString(String message) {

        // Stays an empty string when the algorithm name is unknown, so callers get that instead of
        // an exception.
        String digest = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(hashMethod());
            // getBytes() uses the platform default charset, so for non-ASCII text the digest
            // depends on it.
            messageDigest.update(message.getBytes());
            byte[] bytes = messageDigest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps negative bytes to 0–255, and the loop left-pads single
                // digits, e.g. byte 0x0A gives "a" then "0a", so each byte yields two characters.
                String hex = Integer.toHexString(0xFF & bytes[i]);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            digest = hexString.toString();

        }
        // for specifying wrong message digest algorithms
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }
    /**
     * returns the device unique ID
     * @return deviceId
     */
    public static String getDeviceId(Context context) {
        TrustedSdk trustedSdk = TrustedSdk.getInstance(context);
        String deviceId = trustedSdk.getDeviceId();
        // A null from the SDK becomes an empty string, so callers never receive null.
        if (deviceId == null) {

            deviceId = "";

        }
        Log.e("LC DEVICE ID",deviceId);
        return deviceId;
    }
    public static String hash(String rawString)
    {
        return MyDevice.hashString(rawString);
    }

    /**
     * An unknown name here makes hash return the empty digest string.
     */
    public static native String hashMethod();
}
