/*
 * Wraps request payloads and unwraps replies in a hybrid scheme: a random AES key encrypts the
 * data, RSA encrypts that key, and an RSA signature covers the plaintext. The CP key is used
 * wherever a private key is needed (signing and decrypting the AES key), and the SC key wherever a
 * public key is needed (encrypting the AES key and verifying).
 */
package com.adjust.lib.util;

import java.util.HashMap;

public class EncryptHelper {


    public static HashMap<String, String> encryptData(String data) {
        String sign = SignHelper.sign(data, CoreUtils.getCPKey());
        String aesKey = RandomUtils.randomString(16);
        String encrytedData = AesUtils.encrypt(data, aesKey);

        String encrytedKey = "";
        try {
            // If RSA encryption throws, the key field is sent as an empty string.
            encrytedKey = RsaUtils.encryptRsa(aesKey, CoreUtils.getSCKey());
        } catch (Exception e) {
            Logger.log("EncryptHelper","Encrypt AES key error");
            e.printStackTrace();
        }


        HashMap<String, String> datas = new HashMap<>();
        datas.put("data", encrytedData);
        datas.put("key", encrytedKey);
        datas.put("sign", sign);
        return datas;
    }

    public static String decryptAndVerify(String data, String encKey, String sign) {
        String result = null;

        String key;
        boolean isVerify = false;
        try {
            // Verification decrypts the key and data on its own, and a failed check returns null
            // before any decryption here.
            isVerify = SignHelper.verifySign(data, encKey, sign, CoreUtils.getSCKey(), CoreUtils.getCPKey());
        } catch (Exception e) {
            Logger.log("EncryptHelper", "Check decryptAndSign error");
        }
        if (isVerify) {
            try {
                key = RsaUtils.decryptRsa(encKey, CoreUtils.getCPKey());
            } catch (Exception e) {
                Logger.log("EncryptHelper","Decrypt AES key error");
                key = null;
            }

            try {
                result = AesUtils.decrypt(data, key);
            } catch (Exception e) {
                Logger.log("EncryptHelper", e.getMessage());
            }
        } else {
            Logger.log("EncryptHelper", "Check sign is fail");
        }
        return result;
    }

}
