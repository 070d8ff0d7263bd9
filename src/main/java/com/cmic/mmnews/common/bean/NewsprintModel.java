/*
 * Gson model for a newspaper response that combines an advert, a header image string and the
 * NewsprintInfo under paperinfo.
 */
package com.cmic.mmnews.common.bean;

import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.google.gson.annotations.SerializedName;

public class NewsprintModel {
    @SerializedName(value = "adinfo")
    public AdvertInfo adInfo;
    @SerializedName(value = "headImg")
    public String headImg;
    @SerializedName(value = "paperinfo")
    public NewsprintInfo paperInfo;
}
