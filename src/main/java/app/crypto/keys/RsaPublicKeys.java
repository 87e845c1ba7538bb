package app.crypto.keys;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import keyinfo.PublicKeyInfo;

import keyparser.KeyParser;

import rsakey.RsaKeyData;

/**
 * Converts parsed subject public key info into a JCA RSA PublicKey.
 */
public final class RsaPublicKeys {

  public static PublicKey toPublicKey(PublicKeyInfo spki)
      throws InvalidKeySpecException, IOException {

    // Throws ClassCastException if the key data is not RSA.
    RsaKeyData pk = (RsaKeyData) KeyParser.parse(spki.getKeyData());

    RSAPublicKeySpec spec = new RSAPublicKeySpec(pk.getModulus(), pk.getPublicExponent());
    KeyFactory kf;
    try {
      // Every Java platform must provide an RSA KeyFactory, so this checked exception is rethrown
      // unchecked.
      kf = KeyFactory.getInstance("RSA");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
    return kf.generatePublic(spec);
  }
}
