/*
 * Gson model for one audio entry with a numeric type and a URL.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

public class AudioBean {
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "url")
    public String url;
}
