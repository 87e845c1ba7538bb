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

import kq.r_2;

import mj.h_2;
import mj.i_2;
import mj.j_2;
import mj.l_2;
import mj.m_2;
import mj.o_2;

import pp.d1_2;

public class CertificateManager {

    private static CertificateManager instance;

    private final int keySize = 2048;

    public CertificateManager() {
    }

    private X500Principal buildSubjectName(UserInfo userInfo) throws NoSuchAlgorithmException {
        String cn = "CN=" + userInfo.getUserId() + "-" + userInfo.getUserName();
        String o = "O=" + userInfo.getSolrolixCode();
        String ou = "OU=Android-"+userInfo.getDeviceId();
        String emailaddress = "emailaddress=" + userInfo.getUserEmail();
        String l = "L=" + Config.jsonPackage;
        String mobilenumber = "1.2.840.113549.1.9.8=" + userInfo.getUserMobile();
        String name = cn + "," + o + "," + ou + ",C=LK,"
                + emailaddress + "," + l+","+mobilenumber;
        return new X500Principal(name);
    }

    private yq.a_2 createCsr(X500Principal x500Principal, PrivateKey privateKey, PublicKey publicKey, String certificateId) {
        try {
            yq.b_2 builderCSR = new zq.a_2(x500Principal, publicKey);
            d1_2 extension = new d1_2(certificateId);
            builderCSR.a(yp.f_2.Z, extension);
            yq.a_2 csr = builderCSR.b(new xq.a_2("SHA256withRSA").b(privateKey));
            return csr;
        } catch (Exception e) {
            return null;
        }
    }

    private X509Certificate createSelfSignedCertificate(X500Principal subject, X500Principal issuer, PrivateKey privateKey, PublicKey publicKey) {
        try {
            // Data for the certificate
            BigInteger serial = BigInteger.valueOf(1);
            Date fromDate = new Date(System.currentTimeMillis());
            Date toDate = new Date(System.currentTimeMillis() + 86400000L * 365);
            // Build certificate
            iq.f_2 certGen = new iq.f_2(subject, serial, fromDate, toDate, issuer, publicKey);
            fq.d_2 certHolder = certGen.a(new xq.a_2("SHA256withRSA").b(privateKey));
            X509Certificate cert = new iq.d_2().a(certHolder);
            return cert;
        } catch (Exception ex) {
            return null;
        }
    }

    private l_2 createSigner(X509Certificate certificate, PrivateKey privateKey, X509Certificate signerCert) {
        h_2 certSigner = new h_2(certificate, privateKey);
        l_2 signer = new l_2(certSigner, signerCert);
        return signer;
    }

    public static CertificateManager getInstance() {
        if (instance == null) {
            instance = new CertificateManager();
        }
        return instance;
    }

    public X509Certificate parseCertificate(String base64String) {
        X509Certificate certificate = null;
        try {
            byte[] certByte = br.a_2.a(base64String);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            InputStream in = new ByteArrayInputStream(certByte);
            certificate = (X509Certificate)certificateFactory.generateCertificate(in);
        } catch (CertificateException cex) {

        }
        return certificate;
    }

    public X509Certificate requestSignedCertificate(String csr, CertificateBundle mBundle) {
        X509Certificate certificateSigned = null;
        try {
            X509Certificate certificateEncipher = mBundle.getCertificate();
            l_2 signer = createSigner(certificateEncipher, mBundle.getPrivateKey(), Config.keySignerCert);
            byte[] payload = br.a_2.a(csr);
            r_2 signedDataObject = new r_2(payload);
            o_2 result = (mj.b_2) signer.a(signedDataObject);

            if (result.f() == nj.d_2.SUCCESS) {
                r_2 successData = (r_2) result.a();
                CertStore c = oj.a_2.a(successData);

                Collection<? extends Certificate> certCollection = c.getCertificates(null);

                // the last certificate of the store is taken
                Certificate lastCertificate = null;
                for (Certificate storedCert : certCollection) {
                    lastCertificate = storedCert;
                }
                certificateSigned = (X509Certificate) lastCertificate;
            }
        } catch (Exception t) {

        }


        return certificateSigned;
    }

    public CertResult generateCredentials(UserInfo userInfo) {
        try {
            KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA");
            kpGen.initialize(keySize);

            KeyPair keyPair = kpGen.genKeyPair();

            X500Principal subject = buildSubjectName(userInfo);
            X509Certificate cert = createSelfSignedCertificate(subject, subject, keyPair.getPrivate(), keyPair.getPublic());
            i_2 recipientInfo = new i_2(Config.keyEncipherCert);
            m_2 signer = new m_2(keyPair.getPrivate(), cert, recipientInfo);
            yq.a_2 csr = createCsr(subject, keyPair.getPrivate(), keyPair.getPublic(), "");

            nj.e_2 digest = nj.e_2.a(pj.a_2.a(csr), "SHA-1");
            j_2 payload = new j_2(digest, nj.c_2.b(), csr);
            r_2 signedXmlObject = signer.a(payload);

            byte[] encoded = br.a_2.b(signedXmlObject.c());
            String monoStringEncoded = new String(encoded);

            CertificateBundle finalCert = new CertificateBundle(userInfo.getSolrolixCode(), keyPair.getPrivate(), cert);

            return new CertResult(monoStringEncoded, finalCert);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public CertResult renewCredentials(CertificateBundle certificateBundle) {
        try {
            i_2 recipientInfo = new i_2(Config.keyEncipherCert);
            m_2 signer = new m_2(certificateBundle.getPrivateKey(), certificateBundle.getCertificate(), recipientInfo);

            X500Principal subject = certificateBundle.getCertificate().getSubjectX500Principal();
            PublicKey pubKey = certificateBundle.getCertificate().getPublicKey();

            yq.a_2 csr = createCsr(subject, certificateBundle.getPrivateKey(), pubKey, "");

            nj.e_2 digest = nj.e_2.a(pj.a_2.a(csr), "SHA-1");
            j_2 payload = new j_2(digest, nj.c_2.b(), csr);
            r_2 signedXmlObject = signer.a(payload);

            byte[] encoded = br.a_2.b(signedXmlObject.c());
            String monoStringEncoded = new String(encoded);

            return new CertResult(monoStringEncoded, certificateBundle);

        } catch (Exception e) {
        }

        return null;
    }

    public String encodeCertificate(X509Certificate certificate) {
        String certStr = "";
        try {
            byte[] encoded = br.a_2.b(certificate.getEncoded());
            certStr = new String(encoded, "UTF-8");
        } catch (Exception e) {

        }

        return certStr;
    }
}
