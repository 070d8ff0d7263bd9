/*
 * Gson model of the server's settings for the free-traffic offer: the order status, whether and
 * how often the home-page dialog shows, its images, links and tip text, and where the free tip
 * label appears in news lists and image galleries. toString joins most fields into one name=value
 * line; the two order result images and isSupportFree are left out of it.
 */
package com.cmic.mmnews.common.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 是否显示和显示的信息
 */
public class FreeInfo {

    /**
     * 拦截状态
     */
    @SerializedName("order_status")
    public int orderStatus;

    /***
     *  首页弹窗
     */
    @SerializedName("is_index_free_ad_show")
    public int showDialogAd;

    /**
     * A double, so the interval can be fractional; the JSON key names it in hours.
     */
    @SerializedName("index_free_ad_show_hours")
    public double showDialogInverval;

    @SerializedName("index_free_ad_img")
    public String dialogImageUrl;

    // 常规弹窗的跳转
    @SerializedName("index_free_ad_url")
    public String dialogxRegularUrl;

    @SerializedName("index_free_get_url")
    public String dialogFreeUrl;

    @SerializedName("index_free_ad_show_text")
    public String dialogFreeTip;

    /***
     * 图片弹窗
     */
    @SerializedName("order_error_bg_img")
    public String dialogImageFailUrl;

    @SerializedName("order_success_bg_img")
    public String dialogImageSuccessUrl;

    /**
     * 是否支持免流
     */
    @SerializedName("is_support_free")
    public int isSupportFree;

    /**
     * 新闻列表列表的标签显示逻辑
     */
    @SerializedName("is_load_show_free_tips")
    public int showFreeTipByNewsList;

    /**
     * 图集是否显示免流标签
     */
    @SerializedName("is_tk_show_free_tips")
    public int showFreeTipByImage;

    /**
     * Fields are joined with single spaces, and null strings print as "null" rather than throwing.
     */
    @Override
    public String toString() {
        return "orderStatus=" + orderStatus
                + " showDialogAd=" + showDialogAd
                + " showDialogInverval=" + showDialogInverval
                + " dialogImageUrl=" + dialogImageUrl
                + " dialogxRegularUrl=" + dialogxRegularUrl
                + " dialogFreeUrl=" + dialogFreeUrl
                + " dialogFreeTip=" + dialogFreeTip
                + " showFreeTipByNewsList=" + showFreeTipByNewsList
                + " showFreeTipByImage=" + showFreeTipByImage;

    }
}
