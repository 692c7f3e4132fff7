/*
 * Holds one response envelope: code and message as sent, data as the still-encrypted CryptData,
 * and str for the decrypted text a caller sets afterwards. The class is a plain bean, so fastjson
 * fills and reads it through the getters and setters.
 */
package com.adjust.lib.entity.response;

import com.alibaba.fastjson.JSON;

/**
 * Response envelope {code, message, data}; str holds the decrypted data, which is not part of the
 * JSON.
 */
public class BaseNewResponse {

    private String code;
    private String message;
    private CryptData data;
    private String str;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CryptData getData() {
        return data;
    }

    public void setData(CryptData data) {
        this.data = data;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    @Override
    public String toString() {
        // Serializes every getter property with fastjson, so the output includes str as well as
        // the envelope fields.
        return JSON.toJSONString(this);
    }
}
