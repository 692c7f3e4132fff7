package com.adjust.lib.entity.response;

/**
 * Encrypted payload of a response: data is the AES ciphertext, key the RSA-encrypted AES key and
 * sign the signature of the plaintext.
 */
public class CryptData {

    private String data;
    private String key;
    private String sign;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
