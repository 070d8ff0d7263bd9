/*
 * Gson model for one article in a newspaper page. Server fields come from the annotated keys, and
 * further fields hold the article's page placement and display data.
 */
package com.cmic.mmnews.common.bean;

import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsprintNewsBean {

    @SerializedName(value = "id")
    public long id;
    @SerializedName(value = "brief")
    public String brief;
    @SerializedName(value = "picnum")
    public int picNum;
    //在报纸中的第几版
    public int inPage;
    //当前的page
    public String pageVar = "";
    /**
     * pageVar and pageTxt start as empty strings and pageId starts at 0. Gson keeps these starting
     * values when a response lacks the keys, because the class has an implicit no-argument
     * constructor.
     */
    public long pageId = 0;
    public String pageTxt = "";
    @SerializedName(value = "newsmode")
    public int newsMode;
    @SerializedName(value = "sourceurl")
    public String sourceUrl;
    @SerializedName(value = "newsurl")
    public String newsUrl;
    @SerializedName(value = "source_id")
    public int sourceId;
    @SerializedName(value = "pics")
    public List<PicsInfo> pics;
    //新闻类型
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "playurl")
    public String playUrl;
    @SerializedName(value = "playtimes")
    public int playTimes;
    @SerializedName(value = "objtype")
    public int objType;

    //前端显示类型
    public int NewsType;
    /**
     * These unannotated fields map by field name under Gson, so HistoryList and Timestamp would
     * need JSON keys with exactly those capitalised names.
     */
    public int parentPaperId;
    public String headImg;

    public AdvertInfo adInfo;
    public List<PaperHistoryBean> HistoryList;

    public NewsprintTimeBean Timestamp;

}
