/*
 * Pairs the Base64 request message built by CertificateManager with the key and certificate bundle
 * it was made from.
 */
package app.crypto;

public class CertResult {

    String certificateData;
    CertificateBundle bundle;

    public CertResult(String certificateData, CertificateBundle bundle) {
        this.certificateData = certificateData;
        this.bundle = bundle;
    }

    public String getCertificateData() {
        return certificateData;
    }

    public CertificateBundle getBundle() {
        return bundle;
    }

}
