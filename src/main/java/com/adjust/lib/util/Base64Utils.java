/*
 * Wraps android.util.Base64: encode gives one unbroken line, and both decode methods use the
 * default flags and throw IllegalArgumentException on malformed input.
 */
package com.adjust.lib.util;

import android.util.Base64;

/**
 * Standard Base64 without line breaks; decoding skips whitespace.
 */
public class Base64Utils {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
