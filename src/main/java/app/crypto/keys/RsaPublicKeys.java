/*
 * Turns a parsed X.509 SubjectPublicKeyInfo holding an RSA key into a standard PublicKey. It
 * decodes the modulus and public exponent from the key data and wraps them in an RSAPublicKeySpec.
 * The RSA KeyFactory then builds the key from that spec.
 */
package app.crypto.keys;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;


import org.bouncycastle.asn1.pkcs.RSAPublicKey;

public final class RsaPublicKeys {

  public static PublicKey toPublicKey(SubjectPublicKeyInfo spki)
      throws InvalidKeySpecException, IOException {

    // Throws IllegalArgumentException if the key data is not RSA.
    RSAPublicKey pk = RSAPublicKey.getInstance(spki.parsePublicKey());

    RSAPublicKeySpec spec = new RSAPublicKeySpec(pk.getModulus(), pk.getPublicExponent());
    KeyFactory kf;
    try {
      kf = KeyFactory.getInstance("RSA");
    } catch (NoSuchAlgorithmException e) {
      // The checked exception is wrapped unchecked because every Java platform must provide an RSA
      // KeyFactory.
      throw new RuntimeException(e);
    }
    // Any InvalidKeySpecException from key generation passes straight to the caller.
    return kf.generatePublic(spec);
  }
}
