/*
 * Gson model holding two lists of URL strings, read from the click_urls and exposure_urls keys.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ahadtracking {
    @SerializedName(value = "click_urls")
    public List<String> clickUrls;
    @SerializedName(value = "exposure_urls")
    public List<String> exposureUrls;
}
