package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 信息流中的条目
 * 包含头条、图文和视频新闻
 */
public class NewsInfo implements Serializable {

    //频道ID
    public int channelType;

    /**
     * 在最近阅读页中显示时间的
     * true：显示时间
     */
    public boolean showTime = true;

    // 自频道标签
    @SerializedName("tagname")
    public String ordinTag;
    @SerializedName("toptag")
    public String topNewsTag;

    //标题
    @SerializedName("title")
    public String title;

    //链接
    @SerializedName("newsurl")
    public String newsUrl;

    @SerializedName("source")
    public String source;

    //创建日期（时间戳）
    @SerializedName("dateline")
    public long dateLine;

    /**
     * 分享时间
     */
    @SerializedName("dateline_share")
    public long shareTime;

    /**
     * 收藏时间
     */
    @SerializedName("dateline_fav")
    public long favTime;

    @SerializedName("desc")
    public String desc;

    @SerializedName("sourceurl")
    public String sourceUrl;


    //新闻ID
    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public int type;

    //标题图
    @SerializedName("imgurl")
    public String imageUrl;

    @SerializedName("imgurl_jb")
    public String imgIcon;
    /**
     * Declared as List. Gson fills it with an ArrayList, which keeps NewsInfo serializable.
     */
    @SerializedName("pics")
    public List<PicsInfo> pics;

    /***
     *  item类型
     */
    @SerializedName("newsmode")
    public int newsMode;

    // 视频时长
    @SerializedName("playtimes")
    public int playTimes;


    @SerializedName("ishot")
    public int isHot;

    /**
     * 是否置顶
     */
    @SerializedName("istop")
    public int isTop;


    @SerializedName("stitle")
    public String sTitle;


    @SerializedName("comment")
    public int comment;

    @SerializedName("objtype")
    public int objType;

    @SerializedName("playtype")
    public int playType;


    // 视频信息
    /**
     * 视频播放地址
     */
    @SerializedName("playurl")
    public String playUrl;

    @SerializedName("playnums")
    public int playNum;

    @SerializedName("readnum")
    public int readNum;

    /**
     * 文章类型
     */
    @SerializedName("newstype")
    public int newsType;

    /**
     * 文章来源
     */
    @SerializedName("from_name")
    public String fromName;

    @SerializedName("hottitle")
    public String hotTitle;

    /**
     * 是否分享，默认为1
     */
    @SerializedName("isshare")
    public int isShare = 1;

    /**
     * 是否为广告
     */
    @SerializedName("isad")
    public int isAd;

    /**
     * 喜欢类型
     */
    @SerializedName("looktype")
    public int lookType;

    public int inPage;

    /**
     *  页面变量值
     */
    public String pageVar = "";

    /**
     * 页面标识
     */
    public int pageId = 0;

    /**
     * 页面标题
     */
    public String pageTxt = "";

    /**
     * Same JSON key as VideoCell.isFree.
     */
    @SerializedName("is_free")
    public int isFree;

    /**
     * Ad identifiers are Strings, so Gson reads numeric ids in the JSON as text.
     */
    @SerializedName("adv_source_id")
    public String advSourceId;

    @SerializedName("adv_object_id")
    public String advObjectId;

    @SerializedName("adv_content_id")
    public String advContentId;

    /***
     * 广告 内容类型
     */
    @SerializedName("adv_content_type")
    public int advContentType;


    @SerializedName("adv_label")
    public String advLabel;

    @SerializedName("adv_description")
    public String advDescription;

    @SerializedName("adv_locationurl")
    public String advLocationUrl;

    /***
     * 广告 图片
     */
    @SerializedName("adv_pic_sp")
    public String advPicSp;

    @SerializedName("adv_pic_type")
    public int advPicType;

    @SerializedName("adv_downloadurl")
    public String advDownloadUrl;

    /**
     * Shop-window advert: its pages, and the icon and name shown beside them.
     */
    public List<SubAdvert> subAdverts;
    public String advIconName;
    public String advIconImg;

    public String channelName;

    /**
     * Free slot for the code that builds or shows the item (a wrapped topic or video, a page index).
     */
    public Object tag;

    /**
     * Reading history: the record id used for deleting, the day it falls on, the day header shown
     * above it, and the edit-mode checkbox state.
     */
    @SerializedName("historyid")
    public long historyId;
    public String formatDate;
    public String showDate;
    public boolean showBtnDelete;
    public boolean isChooseDelete;
}
