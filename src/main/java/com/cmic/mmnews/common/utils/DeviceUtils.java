/*
 * Reads device facts: screen size in pixels, model, SDK and OS version, resolution, a persistent
 * device identifier, the IMEI and the wlan0 MAC address. The identifier and the IMEI are cached in
 * static fields and in PreferenceHelper. Each lookup checks the static field first, then the
 * stored preference, then the device.
 */
package com.cmic.mmnews.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 设备信息相关
 *
 */
public class DeviceUtils {

    /**
     * 获取屏幕宽度，单位像素
     *
     * @param context Context对象
     * @return int
     */
    public static int getScreenWidth(Context context) {
        // Uses the app's resource display metrics, which can be smaller than the physical screen;
        // getResolution reports the full size on newer releases.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度，单位像素
     *
     * @param context Context对象
     * @return int
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获得设备硬件型号
     *
     * @return String
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * @return int sdk版本号
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @return String 操作系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备分辨率
     *
     * @param context Context对象
     * @return String
     */
    public static String getResolution(Context context) {
        String resolution;
        // getRealMetrics exists from API 17, so only those releases report the full display size
        // including system bars. Output looks like "1080*1920".
        if (Build.VERSION.SDK_INT > 16) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();

            display.getRealMetrics(dm);
            resolution = dm.widthPixels + "*" + dm.heightPixels;
        } else {
            resolution = context.getResources().getDisplayMetrics().widthPixels + "*"
                    + context.getResources().getDisplayMetrics().heightPixels;
        }

        return resolution;
    }

    /**
     * 获取设备的信息字符串
     *
     * @return String
     */
    public static String getDeviceInfo() {
        // Yields the model, "android" and the SDK level joined by colons, for example
        // "MODEL:android:30".
        return getDeviceModel() + ":" + "android:" + getSdkVersion();
    }

    private static String udid;

    /**
     * Once generated, the value is written to preferences under UDID_KEY, so later launches return
     * the same id even if generateUuid would now give another.
     */
    public static String getUdid(Context context) {
        if (StringUtils.isEmpty(udid)) {
            udid = PreferenceHelper.getInstance().getString("UDID_KEY", "");
            if (StringUtils.isEmpty(udid)) {
                udid = generateUuid(context).toString();
                if (StringUtils.isEmpty(udid)) {
                    udid = UUID.randomUUID().toString();
                }
                PreferenceHelper.getInstance().putString("UDID_KEY", udid);
            }
        }
        return udid;
    }

    @SuppressLint("MissingPermission")
    public static UUID generateUuid(Context context) {
        // Builds a name-based UUID from ANDROID_ID, so the same id always maps to the same UUID.
        // When ANDROID_ID equals the fixed value compared below, it uses the telephony device id
        // instead. It falls back to a random UUID when that id is null or when anything throws,
        // including a null ANDROID_ID or a missing permission, so the result is never null.
        UUID uuid = null;

        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        try {
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final String deviceId = tm.getDeviceId();
                if (deviceId != null) {
                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                } else {
                    uuid = UUID.randomUUID();
                }
            }
        } catch (Exception e) {
            Logger.errorWithException(DeviceUtils.class, "fail to generate uuid", e);
            uuid = UUID.randomUUID();
        }

        return uuid;
    }

    /**
     * 缓存的用户 IMEI
     */
    private static String imei;

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        // Checks the static field, then IMEI_KEY in preferences, then the telephony device id, and
        // stores what it reads. If any step throws, the exception is logged and a getImei method
        // declared on the TelephonyManager's runtime class is called by reflection. That result is
        // kept in the static field only. If the reflective call fails too, the method returns
        // whatever the field holds, possibly null.
        try {
            if (StringUtils.isEmpty(imei)) {
                imei = PreferenceHelper.getInstance().getString("IMEI_KEY", "");
                if (StringUtils.isEmpty(imei)) {
                    imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    PreferenceHelper.getInstance().putString("IMEI_KEY", imei);
                }
            }
        } catch (Exception e) {
            Logger.logException(DeviceUtils.class, e);
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class<? extends TelephonyManager> c = TelephonyMgr.getClass();
            Method getImeiMethod;
            try {
                getImeiMethod = c.getDeclaredMethod("getImei");

                getImeiMethod.setAccessible(true);

                String mImei = (String) getImeiMethod.invoke(TelephonyMgr);

                imei = mImei;
            } catch (Exception e1) {
                Logger.logException(DeviceUtils.class, e1);
            }
        }

        return imei;
    }

    /*获取手机的MAC地址*/
    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            // Every interface is scanned and logged, but only the one named wlan0 sets the result.
            // Null is returned when no wlan0 exists or an exception is caught.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                NetworkInterface interface1 = interfaces.nextElement();
                byte[] bytes = interface1.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : bytes) {
                    // %02X on a byte prints two upper-case hex digits, so 0xAB becomes "AB:". The
                    // trailing colon is removed after the loop.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String mac = buf.toString();

                Logger.info(DeviceUtils.class, "mac interfaceName=" + interface1.getName()
                        + ", mac=" + mac);

                if (interface1.getName().equals("wlan0")) {
                    Logger.info(DeviceUtils.class, "mac interfaceName ="
                            + interface1.getName() + ", mac=" + mac);
                    macAddress = mac;
                }
            }
        } catch (Exception ex) {
            Logger.logException(DeviceUtils.class, ex);
        }

        return macAddress;
    }
}
