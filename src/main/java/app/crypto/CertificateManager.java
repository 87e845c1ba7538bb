/*
 * Builds SCEP-style enrollment messages with jscep and Bouncy Castle and reads the replies.
 * generateCredentials makes a fresh RSA key pair, a self-signed certificate and a CSR, wraps the
 * CSR in a signed and enveloped PkcsReq, and returns it Base64-encoded with a new
 * CertificateBundle; renewCredentials does the same with a bundle's existing key and certificate.
 * requestSignedCertificate then takes the Base64 reply and that same bundle and pulls out the
 * issued certificate. Failures are caught inside and become null or an empty string, so callers
 * must check results.
 */
package app.crypto;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import solrolix.core.Config;



import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.jscep.message.CertRep;
import org.jscep.message.PkcsPkiEnvelopeDecoder;
import org.jscep.message.PkcsPkiEnvelopeEncoder;
import org.jscep.message.PkcsReq;
import org.jscep.message.PkiMessageDecoder;
import org.jscep.message.PkiMessageEncoder;
import org.jscep.transaction.Nonce;
import org.jscep.transaction.PkiStatus;
import org.jscep.transaction.TransactionId;
import org.jscep.util.CertificationRequestUtils;
import org.jscep.util.SignedDataUtils;

public class CertificateManager {

    private static CertificateManager instance;

    /**
     * RSA modulus length in bits for key pairs made by generateCredentials.
     */
    private final int keySize = 2048;

    public CertificateManager() {
    }

    /**
     * Assembles the DN in the order CN, O, OU, C, emailaddress, L, then a numeric OID attribute
     * carrying the mobile value; user ID "42" and name "Ann" give CN=42-Ann. Only the CN, email
     * and mobile values go through escapeRdnValue, and a null email or mobile becomes the text
     * "null" via String.valueOf. X500Principal throws IllegalArgumentException if the string is
     * not a valid DN.
     */
    private X500Principal buildSubjectName(UserInfo userInfo) throws NoSuchAlgorithmException {
        String cn = "CN=" + escapeRdnValue(userInfo.getUserId() + "-" + userInfo.getUserName());
        String o = "O=" + userInfo.getSolrolixCode();
        String ou = "OU=Android-"+userInfo.getDeviceId();
        String emailaddress = "emailaddress=" + escapeRdnValue(String.valueOf(userInfo.getUserEmail()));
        String l = "L=" + Config.jsonPackage;
        String mobilenumber = "1.2.840.113549.1.9.8=" + escapeRdnValue(String.valueOf(userInfo.getUserMobile()));
        String name = cn + "," + o + "," + ou + ",C=LK,"
                + emailaddress + "," + l+","+mobilenumber;
        return new X500Principal(name);
    }

    /**
     * Backslash-escapes any of , = + < > # ; \ " and a space only at the first or last position,
     * so "Doe, J " becomes "Doe\, J\ " and cannot split or end the attribute value early.
     */
    private static String escapeRdnValue(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (",=+<>#;\\\"".indexOf(ch) >= 0 || (ch == ' ' && (i == 0 || i == value.length() - 1))) {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Stores certificateId as the challengePassword attribute and signs with SHA256withRSA, so
     * privateKey must be RSA and pair with publicKey for the signature to verify. Any exception
     * gives null.
     */
    private PKCS10CertificationRequest createCsr(X500Principal x500Principal, PrivateKey privateKey, PublicKey publicKey, String certificateId) {
        try {
            PKCS10CertificationRequestBuilder builderCSR = new JcaPKCS10CertificationRequestBuilder(x500Principal, publicKey);
            DERPrintableString extension = new DERPrintableString(certificateId);
            builderCSR.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, extension);
            return builderCSR.build(new JcaContentSignerBuilder("SHA256withRSA").build(privateKey));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes a v1 certificate, which has no extensions, with serial 1, valid from now for 365 days
     * (86,400,000 ms per day times 365), signed by privateKey; null on any failure.
     */
    private X509Certificate createSelfSignedCertificate(X500Principal subject, X500Principal issuer, PrivateKey privateKey, PublicKey publicKey) {
        try {
            // Data for the certificate
            BigInteger serial = BigInteger.valueOf(1);
            Date fromDate = new Date(System.currentTimeMillis());
            Date toDate = new Date(System.currentTimeMillis() + 86400000L * 365);
            // Build certificate
            JcaX509v1CertificateBuilder certGen = new JcaX509v1CertificateBuilder(issuer, serial, fromDate, toDate, subject, publicKey);
            X509CertificateHolder certHolder = certGen.build(new JcaContentSignerBuilder("SHA256withRSA").build(privateKey));
            return new JcaX509CertificateConverter().getCertificate(certHolder);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The envelope decoder opens content with the bundle's certificate and key, while the message
     * decoder checks the signature against signerCert.
     */
    private PkiMessageDecoder createSigner(X509Certificate certificate, PrivateKey privateKey, X509Certificate signerCert) {
        PkcsPkiEnvelopeDecoder certSigner = new PkcsPkiEnvelopeDecoder(certificate, privateKey);
        return new PkiMessageDecoder(signerCert, certSigner);
    }

    public static CertificateManager getInstance() {
        if (instance == null) {
            instance = new CertificateManager();
        }
        return instance;
    }

    /**
     * Only CertificateException is caught, giving null; errors from the Base64 decoder propagate.
     */
    public X509Certificate parseCertificate(String base64String) {
        X509Certificate certificate = null;
        try {
            byte[] certByte = Base64.decode(base64String);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            InputStream in = new ByteArrayInputStream(certByte);
            certificate = (X509Certificate)certificateFactory.generateCertificate(in);
        } catch (CertificateException cex) {
            cex.printStackTrace();
        }
        return certificate;
    }

    /**
     * Despite its name, csr holds the server's Base64 CMS reply. It is opened with the bundle that
     * sent the request, checked against Config.keySignerCert and cast to CertRep; another message
     * type throws and ends in null. Null also comes back for any status but SUCCESS and on any
     * decoding error.
     */
    public X509Certificate requestSignedCertificate(String csr, CertificateBundle mBundle) {
        X509Certificate certificateSigned = null;
        try {
            X509Certificate certificateEncipher = mBundle.getCertificate();
            PkiMessageDecoder signer = createSigner(certificateEncipher, mBundle.getPrivateKey(), Config.keySignerCert);
            byte[] payload = Base64.decode(csr);
            CMSSignedData signedDataObject = new CMSSignedData(payload);
            CertRep result = (CertRep) signer.decode(signedDataObject);

            if (result.getPkiStatus() == PkiStatus.SUCCESS) {
                CMSSignedData successData = result.getMessageData();
                CertStore c = SignedDataUtils.fromSignedData(successData);

                Collection<? extends Certificate> certCollection = c.getCertificates(null);

                // the last certificate of the store is taken
                Certificate lastCertificate = null;
                // Walks to the end so the last certificate in iteration order is kept; an empty
                // store leaves the result null.
                for (Certificate storedCert : certCollection) {
                    lastCertificate = storedCert;
                }
                certificateSigned = (X509Certificate) lastCertificate;
            }
        } catch (Exception t) {
            t.printStackTrace();
        }


        return certificateSigned;
    }

    /**
     * The returned bundle holds the new private key and must be kept, because
     * requestSignedCertificate needs it to open the reply. Returns null if any step throws.
     */
    public CertResult generateCredentials(UserInfo userInfo) {
        try {
            KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA");
            kpGen.initialize(keySize);

            KeyPair keyPair = kpGen.genKeyPair();

            X500Principal subject = buildSubjectName(userInfo);
            // Subject doubles as issuer, giving the request a sender certificate before a signed
            // one exists.
            X509Certificate cert = createSelfSignedCertificate(subject, subject, keyPair.getPrivate(), keyPair.getPublic());
            // Content is enveloped for Config.keyEncipherCert, while the outer signature uses the
            // new key and self-signed certificate.
            PkcsPkiEnvelopeEncoder recipientInfo = new PkcsPkiEnvelopeEncoder(Config.keyEncipherCert);
            PkiMessageEncoder signer = new PkiMessageEncoder(keyPair.getPrivate(), cert, recipientInfo);
            PKCS10CertificationRequest csr = createCsr(subject, keyPair.getPrivate(), keyPair.getPublic(), "");

            // The ID is a SHA-1 digest of the CSR's public key, so requests for the same key share
            // one ID.
            TransactionId digest = TransactionId.createTransactionId(CertificationRequestUtils.getPublicKey(csr), "SHA-1");
            PkcsReq payload = new PkcsReq(digest, Nonce.nextNonce(), csr);
            CMSSignedData signedXmlObject = signer.encode(payload);

            byte[] encoded = Base64.encode(signedXmlObject.getEncoded());
            String monoStringEncoded = new String(encoded);

            CertificateBundle finalCert = new CertificateBundle(userInfo.getSolrolixCode(), keyPair.getPrivate(), cert);

            return new CertResult(monoStringEncoded, finalCert);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reuses the bundle's key pair: subject and public key come from its certificate and the
     * private key signs both CSR and message, so no new key is made. The same bundle object is
     * returned; any failure, including a null certificate, gives null.
     */
    public CertResult renewCredentials(CertificateBundle certificateBundle) {
        try {
            PkcsPkiEnvelopeEncoder recipientInfo = new PkcsPkiEnvelopeEncoder(Config.keyEncipherCert);
            PkiMessageEncoder signer = new PkiMessageEncoder(certificateBundle.getPrivateKey(), certificateBundle.getCertificate(), recipientInfo);

            X500Principal subject = certificateBundle.getCertificate().getSubjectX500Principal();
            PublicKey pubKey = certificateBundle.getCertificate().getPublicKey();

            PKCS10CertificationRequest csr = createCsr(subject, certificateBundle.getPrivateKey(), pubKey, "");

            TransactionId digest = TransactionId.createTransactionId(CertificationRequestUtils.getPublicKey(csr), "SHA-1");
            PkcsReq payload = new PkcsReq(digest, Nonce.nextNonce(), csr);
            CMSSignedData signedXmlObject = signer.encode(payload);

            byte[] encoded = Base64.encode(signedXmlObject.getEncoded());
            String monoStringEncoded = new String(encoded);

            return new CertResult(monoStringEncoded, certificateBundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any failure, including a null certificate, is swallowed and yields an empty string.
     */
    public String encodeCertificate(X509Certificate certificate) {
        String certStr = "";
        try {
            byte[] encoded = Base64.encode(certificate.getEncoded());
            certStr = new String(encoded, "UTF-8");
        } catch (Exception e) {

        }

        return certStr;
    }
}
