/*
 * Gson record for one advertisement, filled from the JSON keys ad_type, ad_title, ad_imgurl and
 * ad_url and exposed through plain getters and setters.
 */
package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

public class AdInfo {
    /**
     * A missing key leaves adType at 0 and the string fields null, because Gson keeps a field's
     * default when no value is present.
     */
    @SerializedName(value = "ad_type")
    private int adType;
    @SerializedName(value = "ad_title")
    private String adTitle;
    @SerializedName(value = "ad_imgurl")
    private String adImgurl;
    @SerializedName(value = "ad_url")
    private String adUrl;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdImgurl() {
        return adImgurl;
    }

    public void setAdImgurl(String adImgurl) {
        this.adImgurl = adImgurl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
