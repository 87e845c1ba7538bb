/*
 * Holds one private key, its X.509 certificate and an alias as mutable fields; CertificateManager
 * fills it when creating credentials, and the bundle is passed back to renew them or to open the
 * reply.
 */
package app.crypto;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class CertificateBundle {
    private String alias;
    private PrivateKey privateKey;
    private X509Certificate certificate;

    public CertificateBundle(String alias, PrivateKey privateKey, X509Certificate certificate) {
        this.alias = alias;
        this.privateKey = privateKey;
        this.certificate = certificate;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public CertificateBundle() {

    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public String getAlias() {
        return alias;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }
}
