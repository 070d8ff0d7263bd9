/*
 * Gson-mapped fixed advertisement that adds its own fields to those inherited from NewsInfo;
 * nothing here validates them, so callers must interpret the values.
 */
package com.cmic.mmnews.logic.model;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.google.gson.annotations.SerializedName;

/**
 * @Description :固定广告model
 */
public class FixedAdvertiseModel extends NewsInfo {
    // 广告id
    @SerializedName(value = "advertise_id")
    public String advertiseId;
    /**
     * begin_time and end_time are read as longs, and a missing key leaves the field at 0.
     */
    @SerializedName(value = "begin_time")
    public long beginTime;
    @SerializedName(value = "is_common")
    public String isCommon;
    /*图片*/
    @SerializedName(value = "image")
    public String image;
    @SerializedName(value = "description")
    public String description;
    // 视频url
    @SerializedName(value = "video")
    public String video;
    // 是否是视频
    @SerializedName(value = "is_video")
    public int isVideo;
    // 对象id
    @SerializedName(value = "object_id")
    public String objectId;
    @SerializedName(value = "url")
    public String url;


    //IOS
    @SerializedName(value = "ios_version")
    public String iosVersion;
    /**
     * The platform flags are ints while the version fields are strings, and this class checks
     * neither.
     */
    @SerializedName(value = "is_ios")
    public int isIos;


    //android
    @SerializedName(value = "is_android")
    public int isAndroid;
    @SerializedName(value = "android_version")
    public String androidVersion;


    @SerializedName(value = "end_time")
    public long endTime;
}
