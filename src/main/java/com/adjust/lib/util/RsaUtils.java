/*
 * RSA helpers that work on Base64 text: keys arrive as Base64 X.509 (public) or PKCS#8 (private)
 * encodings, and ciphertexts and signatures leave as Base64. encryptRsa and decryptRsa use PKCS#1
 * v1.5 padding and rethrow failures undeclared through @SneakyThrows. sign and verify use
 * SHA1withRSA and swallow failures, returning null and false.
 */
package com.adjust.lib.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import lombok.SneakyThrows;

public class RsaUtils {
    private static int KEY_SIZE = 1024;

    /**
     * RSA加密
     *
     * @param data      待加密的数据
     * @param publicKey Base64编码的公钥
     * @return 加密后的数据
     */
    @SneakyThrows
    public static String encryptRsa(String data, String publicKey) {
        // PKCS#1 padding limits the plaintext to the key length in bytes minus 11, for example 117
        // bytes for a 1024-bit key; a 16-character AES key fits easily.
        try {
            // 解码由base64编码的公钥
            PublicKey key = parsePublicKey(publicKey);
            // 数据加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // getBytes uses the platform default charset, and decryptRsa rebuilds the string with
            // that same default.
            byte[] encryText = cipher.doFinal(data.getBytes());
            // Base64 output is ASCII, so decoding it as UTF-8 loses nothing.
            return new String(Base64Utils.encode(encryText), "UTF-8");
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * RSA解密
     *
     * @param data       待解密的数据
     * @param privateKey Base64编码的私钥
     * @return 解密后的数据
     */
    @SneakyThrows
    public static String decryptRsa(String data, String privateKey) {
        // The input must be Base64 text, since it is decoded before the cipher sees it.
        try {
            // 得到私钥对象
            PrivateKey key = parsePrivateKey(privateKey);
            // 解密数据
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] text = cipher.doFinal(Base64Utils.decode(data.getBytes()));
            return new String(text);
        } catch (Throwable e) {
            throw e;
        }
    }

    @SneakyThrows
    public static PublicKey parsePublicKey(String publicKey) {
        try {
            // The Base64 text must decode to an X.509 public key structure; otherwise
            // generatePublic throws.
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64Utils.decode(publicKey.getBytes()));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(spec);
            return pubKey;
        } catch (Throwable e) {
            throw e;
        }
    }

    @SneakyThrows
    public static PrivateKey parsePrivateKey(String privateKey) {
        // The key text must decode to PKCS#8 bytes; otherwise generatePrivate throws.
        try {
            // 解码由base64编码的私钥
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey
                    .getBytes()));
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey key = kf.generatePrivate(spec);
            return key;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Signs the UTF-8 bytes with SHA1withRSA and returns Base64, or null when the key cannot be
     * parsed or signing fails.
     */
    public static String sign(String content, String privateKey) {
        String signedString = null;
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey
                    .getBytes()));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            signedString = new String((Base64Utils.encode(signed)));
        } catch (Exception e) {
        }
        return signedString;
    }

    /**
     * Checks a Base64 SHA1withRSA signature over the UTF-8 bytes; any parse or crypto failure
     * prints a stack trace and returns false.
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64Utils.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            boolean bverify = signature.verify(Base64Utils.decode(sign));

            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
