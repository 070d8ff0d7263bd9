/*
 * Server-driven switches that decide whether to prompt for each Android permission, plus iOS flags
 * that arrive in the same JSON. Each getAndroidPermission* method is true only when three things
 * hold: the server flag equals 1, the wait since that permission's last prompt has passed, and the
 * permission is still missing on the device. Every permission reads its wait from the same
 * notify_switch_day preference, in days with 0 when unset, and each keeps its own last-shown key.
 * getAllPermissionPoint ORs the five checks together.
 */
package com.cmic.mmnews.common.api.model;

import android.Manifest;
import android.support.v4.content.ContextCompat;

import com.cmic.mmnews.common.utils.AppUtils;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.utils.NotificationUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.TimeRecordUtils;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

//隐私弹框控制
public class PrivateConfigBean {
    @SerializedName("ios_ns_remote_notification_description")
    public int iosNsRemoteNotificationDescription;

    //1:读写通讯录权限开启
    @SerializedName("android_permission_contacts")
    public int androidPermissionContacts;

    //1:存储权限开启
    @SerializedName("android_permission_storage")
    public int androidPermissionStorage;

    //1:设备信息权限开启
    @SerializedName("android_permission_imei")
    public int androidPermissionImei;

    //1:消息通知开关开启
    @SerializedName("android_permission_notice")
    public int androidPermissionNotice;

    //无线开关
    @SerializedName("android_permission_change_network")
    public int androidPermissionChangeNetwork;

    //1:显示悬浮窗
    @SerializedName("android_permission_window")
    public int androidPermissionWindow;


    //访问通讯录
    @SerializedName("ios_ns_contacts_usage_description")
    public int iosNsContactsUsageDescription;

    //保存图像
    @SerializedName("ios_ns_photo_library_add_usage_description")
    public int iosNsPhotoLibraryAddUsageDescription;


    // 参数未被使用，时间记录使用固定的键
    public boolean getAndroidPermissionContacts(String PERMISSION_ANDROID_PROMPT_FREQUENCY) {
        //拿后台控制,获取某一项是否开启
        return this.androidPermissionContacts == 1
                //拿隐私保护时间设置，获取某一项时间设置
                && TimeRecordUtils.isIntervalElapsed("permission_contacts_point_show_last", TimeUnit.DAYS, PreferenceHelper.getInstance().getFloat("notify_switch_day", 0))
                //获取是否授权
                && ContextCompat.checkSelfPermission(AppUtils.getApplication(),
                Manifest.permission.READ_CONTACTS) == -1;
    }

    /**
     * Same three-part test as the contacts check, made against WRITE_EXTERNAL_STORAGE with its own
     * last-shown key.
     */
    public boolean getAndroidPermissionStorage(String PERMISSION_ANDROID_PROMPT_FREQUENCY) {
        // -1 is PackageManager.PERMISSION_DENIED, so this passes only while storage access is not
        // granted; the && chain also skips the preference and permission lookups whenever the
        // server flag is not 1.
        return this.androidPermissionStorage == 1
                && TimeRecordUtils.isIntervalElapsed("permission_storage_point_show_last", TimeUnit.DAYS, PreferenceHelper.getInstance().getFloat("notify_switch_day", 0))
                && ContextCompat.checkSelfPermission(AppUtils.getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1;
    }

    /**
     * Phone-state version of the check, with its own last-shown key.
     */
    public boolean getAndroidPermissionImei(String PERMISSION_ANDROID_PROMPT_FREQUENCY) {
        // The wait is passed as the float read from preferences, so a fractional number of days
        // reaches TimeRecordUtils without rounding here.
        return this.androidPermissionImei == 1
                && TimeRecordUtils.isIntervalElapsed("permission_imei_point_show_last", TimeUnit.DAYS, PreferenceHelper.getInstance().getFloat("notify_switch_day", 0))
                && ContextCompat.checkSelfPermission(AppUtils.getApplication(),
                Manifest.permission.READ_PHONE_STATE) == -1;
    }

    /**
     * Notification access is read through NotificationUtils rather than checkSelfPermission, and
     * the prompt is wanted while notifications are off.
     */
    public boolean getAndroidPermissionNotice(String PERMISSION_ANDROID_PROMPT_FREQUENCY) {
        return this.androidPermissionNotice == 1
                && TimeRecordUtils.isIntervalElapsed("permission_notice_point_show_last", TimeUnit.DAYS, PreferenceHelper.getInstance().getFloat("notify_switch_day", 0))
                && !NotificationUtils.isNotificationEnabled(AppUtils.getApplication());
    }


    /**
     * True only while NetworkUtils reports the window permission as not granted.
     */
    public boolean getAndroidPermissionWindow(String PERMISSION_ANDROID_PROMPT_FREQUENCY) {
        // Same flag, then interval, then device-state order as the other checks, so NetworkUtils
        // is not called when the flag or the interval test fails.
        return this.androidPermissionWindow == 1
                && TimeRecordUtils.isIntervalElapsed("permission_window_point_show_last", TimeUnit.DAYS, PreferenceHelper.getInstance().getFloat("notify_switch_day", 0))
                && !NetworkUtils.hasAlertWindowPermission(AppUtils.getApplication());
    }

    /**
     * Each argument goes to its matching check. Evaluation runs contacts, storage, IMEI, notice,
     * then window, and it stops at the first true, so the later checks and their preference and
     * permission lookups do not run.
     */
    public boolean getAllPermissionPoint(String PERMISSION_ANDROID_PROMPT_FREQUENCY_CONTACTS,
                                         String PERMISSION_ANDROID_PROMPT_FREQUENCY_STORAGE,
                                         String PERMISSION_ANDROID_PROMPT_FREQUENCY_IMEI,
                                         String PERMISSION_ANDROID_PROMPT_FREQUENCY_NOTICE,
                                         String PERMISSION_ANDROID_PROMPT_FREQUENCY_WINDOW) {
        // 里面有一个需要就返回true
        return getAndroidPermissionContacts(PERMISSION_ANDROID_PROMPT_FREQUENCY_CONTACTS) ||
                getAndroidPermissionStorage(PERMISSION_ANDROID_PROMPT_FREQUENCY_STORAGE) ||
                getAndroidPermissionImei(PERMISSION_ANDROID_PROMPT_FREQUENCY_IMEI) ||
                getAndroidPermissionNotice(PERMISSION_ANDROID_PROMPT_FREQUENCY_NOTICE) ||
                getAndroidPermissionWindow(PERMISSION_ANDROID_PROMPT_FREQUENCY_WINDOW);
    }


}
