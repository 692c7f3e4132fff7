/*
 * Signs with an RSA private key when one is configured, and verifies replies by decrypting them
 * first and then checking the signature over the plaintext.
 */
package com.adjust.lib.util;

import android.text.TextUtils;

public class SignHelper {

    public static String sign(String data, String privateKey) {
        String sign = "";
        // An empty key yields an empty signature without calling RsaUtils.
        if (!TextUtils.isEmpty(privateKey)) {
            sign = RsaUtils.sign(data, privateKey);
        }
        return sign;
    }

    /**
     * 验证秘钥和签名
     */
    public static boolean verifySign(String data, String key, String sign, String publicKey, String privateKey) {
        boolean ret = false;
        String decryptKey;
        String decryptData;
        try {
            // If the key cannot be decrypted, verification returns false before AES runs.
            decryptKey = RsaUtils.decryptRsa(key, privateKey);
        } catch (Exception e) {
            return false;
        }
        decryptData = AesUtils.decrypt(data, decryptKey);

        ret = RsaUtils.verify(decryptData, sign, publicKey);
        return ret;
    }
}
