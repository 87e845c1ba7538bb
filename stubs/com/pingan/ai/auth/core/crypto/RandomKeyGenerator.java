/*
 * Stand-in for part of the face SDK (com.pingan, not served by any registry): only the members
 * the app calls.  Draws a random alphanumeric key of 32 characters.
 */
package com.pingan.ai.auth.core.crypto;

import java.security.SecureRandom;

public final class RandomKeyGenerator {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomKeyGenerator() {
    }

    public static String generateKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
