package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

public class PaperCellInfo {
    /**
     * Fields from type to date, and no to inPage, carry no SerializedName. Gson matches them by
     * field name, so renaming them changes what is read.
     */
    public int type;

    public String paperName;

    public long updateTime;
    public String paperType;
    public boolean showName;
    public boolean showDate;
    public boolean showType;
    public String date;

    @SerializedName(value = "id")
    public int id;
    /**
     * title string 标题
     * desc string 简介
     * newsurl string 详情链接，含分享链接、详情信息接口
     * newsmode int 新闻模式
     * 当newsmode = 5时：
     * 跳转到 webview，（字图片：1，图：2，视频：3，音频：5）
     * 当newsmode = 4时，跳转到 webview 查看子刊/专题新闻列表；
     * 当newsmode = 17时，显示车展模式
     */
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "desc")
    public String desc;
    @SerializedName(value = "newsurl")
    public String newsUrl;
    /**
     * Values 4, 5 and 17 choose the page opened, as listed above.
     */
    @SerializedName(value = "newsmode")
    public int newsMode;


    public int no;
    public int parentPaperid;
    public int inPage;




}
