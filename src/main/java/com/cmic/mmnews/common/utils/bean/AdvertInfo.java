/*
 * Data holder for one advert: an id, text, an image link, a type code, target and download links,
 * and the begin and end times. It can be filled through the nine-argument constructor or through
 * the setters. Every field except adtype has a getter and a setter.
 */
package com.cmic.mmnews.common.utils.bean;

/**
 * An advert as the server sends it (Gson keys are the field names) and as AdvertInfoDao stores it.
 * begintime and endtime are date-time strings compared with DateUtils.isNotBefore.
 */
public class AdvertInfo {
    /**
     * Identifier of the advert.
     */
    private long id;
    private String title;
    private String desc;
    private String imgurl;
    /**
     * Type code. Its values are not interpreted in this class.
     */
    private int type;
    /**
     * Link opened for the advert.
     */
    private String locationurl;
    /**
     * Link used for a download.
     */
    private String downloadurl;
    private String begintime;
    private String endtime;
    /**
     * 1 for a video advert.
     */
    private int adtype;

    /**
     * Empty constructor. All fields start as null or 0.
     */
    public AdvertInfo() {
    }

    /**
     * Sets every field except adtype, which stays 0.
     */
    public AdvertInfo(long id, String title, String desc, String imgurl, int type, String locationurl,
                      String downloadurl, String begintime, String endtime) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.imgurl = imgurl;
        this.type = type;
        this.locationurl = locationurl;
        this.downloadurl = downloadurl;
        this.begintime = begintime;
        this.endtime = endtime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocationurl() {
        return locationurl;
    }

    public void setLocationurl(String locationurl) {
        this.locationurl = locationurl;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * Only adtype's getter uses camel case; the field name stays lowercase.
     */
    public int getAdType() {
        return adtype;
    }
}
