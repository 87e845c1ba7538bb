/*
 * Builds hybrid-encrypted request text and decrypts server replies. A fresh 16-character AES key
 * encrypts each field, and that key is sent RSA-encrypted with the embedded server public key.
 * decryptResult reverses one field at a time: it unwraps the RSA-encrypted key with the app
 * private key and then AES-decrypts a single ciphertext. LicenseAuthManager therefore calls it
 * once per field, with the same wrapped key each time.
 */
package com.pingan.ai.auth.license;

import com.pingan.ai.auth.core.crypto.KeyParser;
import com.pingan.ai.auth.core.crypto.RandomKeyGenerator;
import com.pingan.ai.auth.util.AesCipher;
import com.pingan.ai.auth.util.RsaCrypto;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * @ClassName: AuthCipher
 * @Description: 授权加密解密
 */
public class AuthCipher {
    //服务器公钥
    private String publicKeyText = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAw13DcSQAUfJ2DHOY7TwZAToiBp9OIU\n"
            + "OWKVgD2EEf+pA8XUQaasQTsuS9kZ7WDYtfm4kTjvr5Wu45je+ivsfsYEeMkAH11Km+nOUl0t+Mb\n"
            + "TcsQpZp94CyR3ewc/5zT+8u45Uk2dQNFh6y+GQFDqtpDVdXA+XX8X5J9Vg+Kt74TFNqgxBF+KRD\n"
            + "v+t9BCyZ7MZ5WQ7IjqljdYWb3chiPvTQBJ5mU40ibqkoTXEuchom5U6EfxPNE6Y4v1hOKeuT3FVw\n"
            + "DzeRgWlbprARNdh89PfwciONbyaTrIMyDex4XuyqZuA6M9y+yElZxrpfczkbI1Nh/Ekwc2KCjk8P\n"
            + "leJ/ySOtrwIDAQAB";

    //应用私钥
    private String privateKeyText = "YOUR_PRIVATE_KEY";

    /**
     * RSA加密后的AES密钥，以及AppKey和packageName加密后的 密文
     * 加密后的结果格式为：RsaEncryptedStr|AesEncrypteData1|AesEncrypteData2|AesEncrypteData3
     * RsaEncryptedStr：通过RSA加密后的aesKey
     * AesEncrypteData1：通过AESKey加密后的device
     * AesEncrypteData２：通过AESKey加密后的appKey
     * AesEncrypteData３：通过AESKey加密后的 packageName
     *
     * @param device      加密deviceCode
     * @param appKey      加密appKey
     * @param packageName 加密packageName
     * @return 字符串拼接
     */
    public String buildAuthParams(String device, String appKey, String packageName) throws Exception {
        RSAPublicKey rsaPublicKey = KeyParser.parsePublicKey(publicKeyText);
        // Only the first 16 characters of the generated key are kept, so the generated string must
        // be at least that long or substring throws.
        String aesKey = RandomKeyGenerator.generateKey().substring(0, 16);
        // Only this RSA-wrapped copy of the AES key goes into the output, so reading the three
        // fields needs the matching private key.
        String rsaEncryptedStr = RsaCrypto.encrypt(aesKey, rsaPublicKey);
        String encryptStr1 = AesCipher.encrypt(device, aesKey);
        String encryptStr2 = AesCipher.encrypt(appKey, aesKey);
        String encryptStr3 = AesCipher.encrypt(packageName, aesKey);
        // The fields are joined in a fixed order, '|'-separated: wrapped key, device, appKey,
        // packageName.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(rsaEncryptedStr);
        stringBuilder.append('|');
        stringBuilder.append(encryptStr1);
        stringBuilder.append('|');
        stringBuilder.append(encryptStr2);
        stringBuilder.append('|');
        stringBuilder.append(encryptStr3);

        return stringBuilder.toString();
    }

    /**
     * 授权返回参数解密方法
     *
     * @param str    授权服务返回的字符串
     * @param aesKey 授权服务返回的RSA加密后的AesKey
     * @return 解密后的字符串
     */
    public String decryptResult(String aesKey, String str) throws Exception {
        RSAPrivateKey privateKey = KeyParser.parsePrivateKey(privateKeyText);
        // The aesKey argument is the RSA-wrapped key, not a usable AES key; it is unwrapped here
        // before str is decrypted.
        String decrypt = RsaCrypto.decrypt(aesKey, privateKey);
        String result = AesCipher.decrypt(str, decrypt);
        return result;
    }

}
