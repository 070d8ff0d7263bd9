/*
 * Gson target holding three AdvertInfo blocks read from the keys adinfo, homeadinfo and myadinfo1.
 * Each block is null when its key is absent from the response, and the getters return it
 * unchanged.
 */
package com.cmic.mmnews.hot.model;

import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.google.gson.annotations.SerializedName;

public class AdvertResultInfo {

    @SerializedName(value = "adinfo")
    private AdvertInfo adinfo;
    @SerializedName(value = "homeadinfo")
    private AdvertInfo homeadinfo;
    @SerializedName(value = "myadinfo1")
    private AdvertInfo myadinfo1;


    public AdvertInfo getAdinfo() {
        return adinfo;
    }

    public void setAdinfo(AdvertInfo adinfo) {
        this.adinfo = adinfo;
    }

    public AdvertInfo getHomeadinfo() {
        return homeadinfo;
    }

    public void setHomeadinfo(AdvertInfo homeadinfo) {
        this.homeadinfo = homeadinfo;
    }

    public AdvertInfo getMyadinfo1() {
        return myadinfo1;
    }

    public void setMyadinfo1(AdvertInfo myadinfo1) {
        this.myadinfo1 = myadinfo1;
    }
}
