/*
 * Stand-in for the device's "AndroidKeyStore" security provider, which the Android platform gives
 * the app and which the JVM host (Robolectric) lacks. Keys live in memory for the run: KeyStore
 * "AndroidKeyStore", KeyGenerator AES and KeyPairGenerator RSA/EC taking the platform's
 * KeyGenParameterSpec or KeyPairGeneratorSpec. install() also adds Bouncy Castle, which serves the
 * cipher names the platform knows and the JDK lacks (PKCS7Padding).
 */
package devicekeystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Imitates the device key store in memory: the generators put keys and self-signed certificates
 * into static maps that the KeyStore view reads, so every instance shares the same entries until
 * install() clears them.
 */
public final class AndroidKeyStoreStandIn extends Provider {

    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, Certificate> CERTIFICATES = new ConcurrentHashMap<>();
    /** Key material made once per algorithm and size for the run (a 4096-bit RSA pair takes seconds). */
    private static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyPairGenerator.EC", EcGenerator.class.getName());
    }

    /** Registers the stand-in and Bouncy Castle once; the keys of an earlier run are dropped. */
    public static synchronized void install() {
        KEYS.clear();
        CERTIFICATES.clear();
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Certificate c = CERTIFICATES.get(alias);
            return c == null ? null : new Certificate[]{c};
        }
        @Override public Certificate engineGetCertificate(String alias) { return CERTIFICATES.get(alias); }
        /**
         * Gives the time of the call rather than when the key was made, unlike the platform's key
         * store, which keeps each entry's creation date.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
            if (chain != null && chain.length > 0) CERTIFICATES.put(alias, chain[0]);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys are not imported");
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { CERTIFICATES.put(alias, cert); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); CERTIFICATES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias) || CERTIFICATES.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return !KEYS.containsKey(alias) && CERTIFICATES.containsKey(alias); }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Certificate> e : CERTIFICATES.entrySet()) if (e.getValue().equals(cert)) return e.getKey();
            return null;
        }
        /**
         * Does nothing, whereas the platform's AndroidKeyStore throws
         * UnsupportedOperationException on store.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // The spec's purposes, block modes, paddings and authentication settings are ignored,
            // so the key serves any use, unlike on a device, where the platform enforces them.
            if (spec.getKeySize() > 0) size = spec.getKeySize();
        }
        @Override protected void engineInit(int keysize, SecureRandom random) { size = keysize; }
        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(size);
                // The key is a plain JCE key whose encoded bytes can be read, unlike platform key
                // store keys, whose getEncoded gives null.
                SecretKey key = generator.generateKey();
                if (alias != null) KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    abstract static class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private String alias;
        private int size;
        private String subject = "CN=device";
        private BigInteger serial = BigInteger.ONE;
        private Date start = new Date();
        private Date end = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);

        PairGenerator(String algorithm, int size) { this.algorithm = algorithm; this.size = size; }

        @Override public void initialize(int keysize, SecureRandom random) { size = keysize; }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params instanceof KeyPairGeneratorSpec) {
                KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
                alias = spec.getKeystoreAlias();
                if (spec.getKeySize() > 0) size = spec.getKeySize();
                if (spec.getSubjectDN() != null) subject = spec.getSubjectDN().getName();
                if (spec.getSerialNumber() != null) serial = spec.getSerialNumber();
                if (spec.getStartDate() != null) start = spec.getStartDate();
                if (spec.getEndDate() != null) end = spec.getEndDate();
            } else if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                alias = spec.getKeystoreAlias();
                if (spec.getKeySize() > 0) size = spec.getKeySize();
                if (spec.getCertificateSubject() != null) subject = spec.getCertificateSubject().getName();
                if (spec.getCertificateSerialNumber() != null) serial = spec.getCertificateSerialNumber();
            } else {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec or KeyPairGeneratorSpec expected");
            }
        }
        @Override public KeyPair generateKeyPair() {
            try {
                // Pairs are cached by algorithm plus size, so every alias of one kind gets the
                // same key material, whereas the device makes a fresh pair each time.
                KeyPair pair = PAIRS.get(algorithm + size);
                if (pair == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                    generator.initialize(size);
                    pair = generator.generateKeyPair();
                    PAIRS.put(algorithm + size, pair);
                }
                if (alias != null) {
                    String signer = "RSA".equals(algorithm) ? "SHA256withRSA" : "SHA256withECDSA";
                    Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                            new X500Name(subject), serial, start, end, new X500Name(subject), pair.getPublic())
                            .build(new JcaContentSignerBuilder(signer).build(pair.getPrivate())));
                    KEYS.put(alias, pair.getPrivate());
                    CERTIFICATES.put(alias, cert);
                }
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class RsaGenerator extends PairGenerator {
        public RsaGenerator() { super("RSA", 2048); }
    }

    public static final class EcGenerator extends PairGenerator {
        public EcGenerator() { super("EC", 256); }
    }
}
