/*
 * Reports device connectivity: the SIM operator code, a coarse network type label (WIFI, 2G, 3G or
 * 4G), whether any network is available, and the state of the overlay permission. getNetworkType
 * checks Wi-Fi first and only then maps the telephony network type through getNetworkTypeName.
 * Callers compare the returned label against the NETWORK_TYPE_ constants.
 */
package com.cmic.mmnews.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static String NETWORK_TYPE_WIFI = "WIFI";
    public static String NETWORK_TYPE_2G = "2G";
    public static String NETWORK_TYPE_3G = "3G";
    public static String NETWORK_TYPE_4G = "4G";

    /**
     * Takes the first five characters of the SIM operator string. A missing TelephonyManager, a
     * null or shorter string, or an exception falls back to the fixed "46000". Example: "1234567"
     * yields "12345", and "123" yields the fallback.
     */
    public static String getSimOperatorCode(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String opeatorCode = telephonyManager.getSimOperator();
                if (opeatorCode != null && opeatorCode.length() >= 5) {
                    return opeatorCode.substring(0, 5);
                }
            }
        } catch (Exception e) {
            Logger.error(NetworkUtils.class, e.getMessage());
        }
        return "46000";
    }

    public static String getOperatorCode(Context context) {
        return getSimOperatorCode(context);
    }

    /**
     * Wi-Fi counts only when the manager exists, Wi-Fi is enabled and the connection has a nonzero
     * IP address; otherwise the telephony type is used if mobile data is connected. When neither
     * holds, the result stays NETWORK_TYPE_WIFI. A failing getConnectionInfo, including one on a
     * null manager, is logged and treated as address 0.
     */
    public static String getNetworkType(Context context) {
        String netType = NETWORK_TYPE_WIFI;

        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            Logger.errorWithException(NetworkUtils.class, "wifiManager getconnection info", e);
        }
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        if (wifiManager != null && wifiManager.isWifiEnabled() && ipAddress != 0) {
            netType = NETWORK_TYPE_WIFI;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                int networkState = telephonyManager.getDataState();
                if (networkState == TelephonyManager.DATA_CONNECTED) {
                    netType = getNetworkTypeName(telephonyManager.getNetworkType());
                }
            }
        }

        return netType;
    }

    /**
     * Types not listed fall to the default, where any positive value counts as 4G and 0 or a
     * negative value keeps NETWORK_TYPE_WIFI. The raw value 16 is grouped with the 2G types.
     * Example: NETWORK_TYPE_LTE gives "4G", and an unlisted 99 also gives "4G".
     */
    public static String getNetworkTypeName(int nType) {
        String netType = NETWORK_TYPE_WIFI;
        switch (nType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case 16:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netType = NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netType = NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = NETWORK_TYPE_4G;
                break;
            default:
                if (nType > 0) {
                    netType = NETWORK_TYPE_4G;
                }
                break;
        }

        return netType;
    }

    /**
     * A null context or no active network gives false; otherwise the active network's
     * isAvailable() decides.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    // The overlay ("window") permission that the floating audio player needs.
    /**
     * Granted at install time below API 23; from then on the user grants it in settings.
     */
    public static boolean hasAlertWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page for this app's overlay permission.
     */
    public static void openAlertWindowSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
