/*
 * Reads connectivity state through ConnectivityManager and switches Wi-Fi and mobile data. Checks
 * on the active network come in two forms: getNetworkType returns the numeric type of the
 * connected active network, while getNetworkTypeName maps that network to WIFI, MOBILE or an empty
 * string, which isWifiConnected and isMobileNetwork compare against. isMobileConnected instead
 * asks about the mobile network directly, so its answer does not depend on which network is
 * active.
 */
package com.adjust.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Returns null when the context or the connectivity service is unavailable, or when no network
     * is active.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    private static int getNetworkType(Context context) {
        // -1 is returned when there is no connected active network.
        int ret = -1;
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null && networkInfo.isConnected()) {
            ret = networkInfo.getType();
        }
        return ret;
    }

    public static boolean isWifiActive(Context context) {
        return (getNetworkType(context) == ConnectivityManager.TYPE_WIFI);
    }

    public static void setWifiState(Context ctx, boolean state) {
        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        // Calls the WifiManager only when the requested state differs from the current one.
        if (state && !manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        } else if (!state && manager.isWifiEnabled()) {
            manager.setWifiEnabled(false);
        }
    }

    /**
     * 用反射来设置mobile data开关
     */
    public static boolean setMobileDataEnabled(final Context context, final boolean enabled) {
        Object iTelephony;

        // From Lollipop on, the method is looked up on the telephony service object; before that,
        // on the connectivity service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iTelephony = context.getSystemService(Context.TELEPHONY_SERVICE);
        } else {
            iTelephony = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        boolean result = true;

        String methodName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "setDataEnabled" : "setMobileDataEnabled";
        try {
            // getDeclaredMethod searches only the runtime class itself, not its superclasses, and
            // setAccessible allows a non-public method to be invoked.
            Method telephonyEnabledMethod = iTelephony.getClass().getDeclaredMethod(methodName, Boolean.TYPE);
            telephonyEnabledMethod.setAccessible(true);
            telephonyEnabledMethod.invoke(iTelephony, enabled);
        } catch (Exception e) {
            Logger.log(TAG, "[setMobileDataEnable] error,exception:" + e.toString());
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    public static String getNetworkTypeName(Context context) {
        // Stays empty when there is no connection and for connected types other than Wi-Fi and
        // mobile.
        String netWorkName = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkName = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netWorkName = "MOBILE";
            }

        }

        return netWorkName;

    }

    public static boolean isWifiConnected(Context context) {

        String networkName = getNetworkTypeName(context);

        if (networkName.equals("WIFI")) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isMobileNetwork(Context context) {
        String networkName = getNetworkTypeName(context);
        if (networkName.equals("MOBILE")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMobileConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gets the mobile network's info directly, whichever network is active; null counts as not
        // connected.
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobNetInfo == null || !mobNetInfo.isConnected()) {
            return false;
        } else {
            return true;
        }

    }


}
