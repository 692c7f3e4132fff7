package com.adjust.lib.util;

/**
 * The library's keys and identity pool, read from the app's config (manifest meta-data); null
 * where the app gives none.
 */
public class CoreUtils {

    /**
     * AES key (16, 24 or 32 characters) for the domains kept in preferences.
     */
    public static String getEncryptKey() {
        return ConfigUtils.getConfigValue("ENCRYPT_KEY");
    }

    /**
     * Identity pool id for the storage credentials.
     */
    public static String getPoolId() {
        return ConfigUtils.getConfigValue("POOL_ID");
    }

    /**
     * Client RSA private key, Base64 PKCS#8.
     */
    public static String getCPKey() {
        return ConfigUtils.getConfigValue("CP_KEY");
    }

    /**
     * Server RSA public key, Base64 X.509.
     */
    public static String getSCKey() {
        return ConfigUtils.getConfigValue("SC_KEY");
    }
}
