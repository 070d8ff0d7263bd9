/*
 * Maps the startup reply that Gson fills from JSON: a dateline, optional upgrade details, the
 * app's runtime settings in Appconfig and a notice block. UpdateInfo repeats the shape of
 * UpdateModel.UpdateInfo, and the UPGRADE_ constants give three upgradetype levels. Every
 * Appconfig setting arrives as a string, so readers must parse numbers themselves.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

/**
 * 启动Model类
 */
public class FirstStartModel {
    //不能升级
    public static final int UPGRADE_NO = 0;

    //普通升级
    public static final int UPGRADE_NORMAL = 1;

    //强制升级
    public static final int UPGRADE_FORCE = 2;

    /**
     * Plain int as sent in the reply; no unit conversion happens here.
     */
    public int dateline;

    /**
     * Null when the reply has no upgrade object.
     */
    public UpdateInfo upgrade;

    public Appconfig appconfig;	// 启动配置信息

    public Notice notice; // 通知信息

    @Override
    public String toString() {
        // Omits notice; nested objects print through their own toString, or as null.
        return "dateline = " + dateline + ", upgrade = " + upgrade+ ",appconfig = "+appconfig;
    }

    /**
     * 升级信息
     */
    public static class UpdateInfo {
        /**
         * Unchecked against the UPGRADE_ constants; any int from the reply is kept as is.
         */
        public int upgradetype;
        public String upgradetit;
        public String url;
        public String md5;
        public String upgradeinfo;

        @Override
        public String toString() {
            return "upgradetype = " + upgradetype + ",upgradetit = " + upgradetit +
                    ", url = " + url + ", md5 = " + md5 + ", upgradeinfo = " + upgradeinfo;
        }
    }

    /**启动配置信息*/
    public static class Appconfig {
        /**
         * Explicit no-arg constructor, so Gson builds instances through it.
         */
        public Appconfig() {
        }

        /**
         * Numbers arrive as strings here; a caller must parse them and handle null, empty or
         * non-numeric values itself, since Gson only copies the text.
         */
        @SerializedName("type_cache_total")
        public String newsCacheTotal; // 推荐和关注的本地缓存量

        @SerializedName("type_cache_days")
        public String newsCacheDays; // 推荐和关注本地缓存的时间

        @SerializedName("type_autoref_hour")
        public String refreshHour; // 推荐和关注信息多久更新一次

        @SerializedName("paper_morning_open")
        public String moringTime; // 早读取数

        @SerializedName("paper_noon_open")
        public String noongTime; // 午读取数

        @SerializedName("paper_night_open")
        public String nightTime; //晚读取数

        @SerializedName("newsinfo_use_rn")
        public String useRn; // rn重构


        @SerializedName("push_close_days")
        public String notify_switch_day; // 距离多长时间关注并打开过以后,推送方式切换

        @SerializedName("private_notify_toast_show_seconds")
        public String privateNotifyToastShowSeconds; // 私人推送 toast 的显示时长

        @SerializedName("private_notify_show_interval_seconds")
        public String privateNotifyShowIntervalSeconds; // 私人推送 toast 的显示间隔

        @SerializedName("private_setting_show_red_spot")
        public String privateSettingShowRedSpot; // 设置中是否显示私人推送红点

        @SerializedName("rdc_boot_secs")
        public String bootSecs; // 启动后广告显示时长

        /**
         * Mapped from rdc_bootform_secs; the Java name differs from the JSON key, so search by key
         * when tracing it.
         */
        @SerializedName("rdc_bootform_secs")
        public String notify_show_before_time;
        @SerializedName("rdc_updatetips_days")
        public String update_show_before_day; //推荐档切换APP后，弹出更新提示的间隔天数 0代表不开启

        @SerializedName("topic_cache_total")
        public String topicCacheTotal; // 专题的本地缓存量

        @SerializedName("topic_cache_days")
        public String topicCacheDays; // 专题的本地缓存时间

        @Override
        public String toString() {
            // Prints only ten of the sixteen settings; the notify, private push and update tip
            // fields are left out.
            return "Appconfig{" +
                    "bootSecs=" + bootSecs +
                    ", newsCacheTotal=" + newsCacheTotal +
                    ", newsCacheDays=" + newsCacheDays +
                    ", refreshHour=" + refreshHour +
                    ", moringTime='" + moringTime + '\'' +
                    ", noongTime='" + noongTime + '\'' +
                    ", nightTime='" + nightTime + '\'' +
                    ", useRn=" + useRn +
                    ", topicCacheTotal=" + topicCacheTotal +
                    ", topicCacheDays=" + topicCacheDays +
                    '}';
        }
    }

    /**
     * myin stays 0 if the reply omits it.
     */
    public static class Notice {
        /**
         * 是否显示个人推送红点
         */
        public int myin;

        public Notice() {
        }

    }


}
