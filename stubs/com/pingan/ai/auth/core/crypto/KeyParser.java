/*
 * Stand-in for part of the face SDK (com.pingan, not served by any registry): only the members
 * the app calls.  Parses Base64 RSA keys (X.509 public, PKCS#8 private).
 */
package com.pingan.ai.auth.core.crypto;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public final class KeyParser {

    private KeyParser() {
    }

    public static RSAPublicKey parsePublicKey(String text) throws Exception {
        return (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(text)));
    }

    public static RSAPrivateKey parsePrivateKey(String text) throws Exception {
        return (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(text)));
    }
}
