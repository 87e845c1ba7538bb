/*
 * Stores identities, each a private key with one certificate, in the Android KeyStore under string
 * aliases, and signs challenges as CMS signed data. Each method opens and loads "AndroidKeyStore"
 * afresh, so no keystore handle is kept between calls. Errors are logged and turned into empty,
 * null or false results instead of being thrown. CertificateBundle carries key, certificate and
 * alias into saveIdentity, updateIdentity and signData, and out of getIdentity.
 */
package solrolix.core;

import android.util.Log;

import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;


import app.crypto.CertificateBundle;

/**
 * This class uses an android keystore
 */
public class IdentityStore {
    /**
     * Created on the first getInstance call and reused after; the class keeps no other state.
     */
    private static IdentityStore instance = null;

    /**
     * Singleton method
     * @return Object
     */
    public static IdentityStore getInstance() {
        if(instance == null) {
            instance = new IdentityStore();
        }
        return instance;
    }

    /**
     * Signs the challenge and returns the signed data, Base64 encoded
     * @param challenge
     * @param certificateBundle
     * @return String, empty on error
     */
    public static String signData(String challenge, CertificateBundle certificateBundle) {
        // Stays empty if any step below throws, so callers get an empty string rather than an
        // exception.
        String b64String = "";

        try {
            Signature sig = Signature.getInstance("SHA512withRSA");
            sig.initSign(certificateBundle.getPrivateKey());
            sig.update(challenge.getBytes());

            X509Certificate clientCert = certificateBundle.getCertificate();
            List certList = new ArrayList();
            // The challenge is turned into bytes with the platform default charset, and these same
            // bytes become the signed content.
            CMSProcessableByteArray content = new CMSProcessableByteArray(challenge.getBytes());

            // The signer's certificate is placed in the output so a verifier can read it from the
            // signed data itself.
            certList.add(clientCert);
            JcaCertStore certs = new JcaCertStore(certList);

            CMSSignedDataGenerator signedDataGenerator = new CMSSignedDataGenerator();

            ContentSigner sha1Signer = new JcaContentSignerBuilder("SHA512WithRSA")
                    .build(certificateBundle.getPrivateKey());
            // The digest calculator provider supplies the message digest, and the signer info
            // names clientCert as the signer for this content signer.
            signedDataGenerator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(sha1Signer, clientCert));

            signedDataGenerator.addCertificates(certs);

            // Passing true encapsulates the challenge inside the signed data, so the result
            // carries the content together with its signature.
            CMSSignedData signedDataResult = signedDataGenerator.generate(content, true);
            // The DER-encoded CMS structure is Base64 encoded, and its ASCII output decodes the
            // same under any default charset.
            b64String = new String(Base64.encode(signedDataResult.getEncoded()));
        } catch(Exception exception) {
            Log.e("Signing Error", exception.getLocalizedMessage());
        }

        return b64String;
    }

    /**
     * @return all aliases, separated by spaces
     */
    public String listAliases() {
        // Each alias is appended with a leading space, and trim() at the end drops the first one.
        // For example, aliases a and b build " a b" and return "a b"; an empty keystore or an
        // error returns "".
        String rt = "";
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            Enumeration<String> aliasesEnumeration = keyStore.aliases();
            while (aliasesEnumeration.hasMoreElements()) {
                rt += " " + aliasesEnumeration.nextElement();
            }
        } catch(Exception exception) {
            Log.e("Error", "Error getting all identities");
            exception.printStackTrace();
        }

        return rt.trim();
    }

    /**
     * @param alias
     * @return CertificateBundle, or null if not found
     */
    public CertificateBundle getIdentity(String alias) {
        CertificateBundle certificateBundle = null;
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // A missing alias leaves the result null, just as a load or read error does.
            if(keyStore.containsAlias(alias)) {
                // No protection parameter is passed. An entry of another type fails this cast and
                // lands in the catch below, so the result stays null.
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);

                certificateBundle = new CertificateBundle();
                certificateBundle.setPrivateKey(privateKeyEntry.getPrivateKey());
                certificateBundle.setCertificate(certificate);
                certificateBundle.setAlias(alias);
            }
        } catch(Exception exception) {
            Log.e("Error", "Error retrieving identity attributes");
            exception.printStackTrace();
        }

        return certificateBundle;
    }

    /**
     * @param alias
     * @return boolean
     */
    public boolean hasIdentity(String alias) {
        boolean rt = false;
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // False both when the alias is absent and when the keystore cannot be opened, so
            // callers cannot tell these apart.
            rt = keyStore.containsAlias(alias);
        } catch(Exception exception) {
            Log.e("Error", "Error checking identity exist");
            exception.printStackTrace();
        }

        return rt;
    }

    /**
     * @param alias
     */
    public void removeIdentity(String alias) {
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // A missing alias is skipped, so removing an absent identity does nothing.
            if(keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
        } catch(Exception exception) {
            Log.e("Error", "Error removing identity");
            exception.printStackTrace();
        }
    }

    /**
     * Saves the identity, replacing any entry with the same alias
     * @param certificateBundle
     */
    public void saveIdentity(CertificateBundle certificateBundle) {
        KeyStore keyStore;
        String alias = certificateBundle.getAlias();
        // The chain holds exactly one certificate, the bundle's own, so no issuer certificates are
        // stored with the key.
        X509Certificate chain[] = new X509Certificate[1];
        chain[0] = certificateBundle.getCertificate();

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // Deleting first means the new key and certificate fully replace whatever was under
            // this alias. If setKeyEntry then fails, the error is only logged and the old entry is
            // already gone.
            if(keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }

            // The password is null, matching the absent protection parameter in getIdentity.
            keyStore.setKeyEntry(alias, certificateBundle.getPrivateKey(), null, chain);
        } catch(Exception exception) {
            Log.e("Error", "Error saving identity attributes");
            exception.printStackTrace();
        }
    }

    /**
     * @param certificateBundle
     */
    public void updateIdentity(CertificateBundle certificateBundle) {
        KeyStore keyStore;
        String alias = certificateBundle.getAlias();
        X509Certificate chain[] = new X509Certificate[1];
        chain[0] = certificateBundle.getCertificate();


        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Unlike saveIdentity, nothing is deleted first. KeyStore.setKeyEntry overrides an
            // existing entry under the alias with the given key and one-certificate chain.
            keyStore.setKeyEntry(alias, certificateBundle.getPrivateKey(), null, chain);
        } catch(Exception exception) {
            Log.e("Error", "Error updating identity attributes when renewing");
            exception.printStackTrace();
        }
    }
}
