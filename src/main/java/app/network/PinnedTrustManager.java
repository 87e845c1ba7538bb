package app.network;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server only when its certificate carries the pinned RSA public key (the pin is the
 * key's modulus in hex). Anything else fails with "Not trusted", which the request client reads
 * as a TLS failure.
 */
public class PinnedTrustManager implements X509TrustManager {

    private final BigInteger pinnedModulus;

    public PinnedTrustManager(String pinKey) {
        this.pinnedModulus = new BigInteger(pinKey, 16);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Not trusted: client certificates are not accepted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0 || !(chain[0].getPublicKey() instanceof RSAPublicKey)
                || !((RSAPublicKey) chain[0].getPublicKey()).getModulus().equals(pinnedModulus)) {
            throw new CertificateException("Not trusted: the server's key is not the pinned key");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
