/*
 * Derives a 16-character key from an app id and a nano and uses it with AesCipher to encrypt
 * request content or to decrypt keys sent by the server.
 */
package com.pingan.ai.auth.netauth;

import com.pingan.ai.auth.util.AesCipher;

import digest.TextDigest;

public class RequestSigner {

    /**
     * 16 positions with a highest index of 30, so every digest must be at least 31 characters long
     * or charAt throws.
     */
    private static final int[] SIGN_INDEXES = new int[]{3, 5, 9, 10, 13, 14, 15, 16, 17, 19, 20, 24, 25, 26, 27, 30};

    private static String buildSignKey(String contextAppId, int nano) {
        String digest = sampleChars(contextAppId);
        // For nano 437, 437 % 16 is 5, so "437" is inserted after the fifth character of the first
        // 16-character sample. The offset is always 0..15, which stays inside the string.
        return sampleChars(new StringBuilder(digest).insert(nano % 16, nano).toString());
    }

    private static String sampleChars(String rawText) {
        String digest = TextDigest.digest(rawText);
        StringBuilder result = new StringBuilder();
        for (int index : SIGN_INDEXES) {
            result.append(digest.charAt(index));
        }
        return result.toString();
    }

    /**
     * Calls AesCipher.decrypt, turning rawText back into plain text with the derived key.
     */
    public String encrypt(String contextAppId, int nano, String rawText) throws Exception {
        return AesCipher.decrypt(rawText, buildSignKey(contextAppId, nano));
    }

    public String sign(int nano, String appId, String machCode, String bundId) throws Exception {
        String signKey = buildSignKey(appId, nano);
        // The plaintext is machCode, appId and bundId joined by pipes.
        return AesCipher.encrypt(machCode + "|" + appId + "|" + bundId, signKey);
    }
}
