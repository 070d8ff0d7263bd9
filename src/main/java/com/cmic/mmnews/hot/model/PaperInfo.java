/*
 * Gson record for one paper issue as listed. It holds the issue's ids, type, count, date text and
 * publish time, a list of titles under list, and its audio entries.
 */
package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaperInfo {
    /**
     * id                   int     报纸ID
     * paperid              int     报纸ID
     * papername           string  报纸名称
     * papertype           int     报纸类型ID
     * total                int     新闻总数
     * datetime             string  报纸日期
     * dateline             int     报纸发布时间
     *
     */
    @SerializedName(value = "id")
    public int id;
    @SerializedName(value = "paperid")
    public int paperId;
    @SerializedName(value = "papertype")
    public int paperType;
    @SerializedName(value = "total")
    public int total;
    /**
     * The datetime string is kept as text in date, while the numeric dateline goes into updateTime
     * below.
     */
    @SerializedName(value = "datetime")
    public String date;
    @SerializedName(value = "papername")
    public String paperName;
    /**
     * Stored as a long even though the JSON value is described as an int.
     */
    @SerializedName(value = "dateline")
    public long updateTime;

    @SerializedName(value = "list")
    public List<Paper> list;

    @SerializedName(value = "audio")
    public List<Audio> audios;

    /**
     * Only the title of each listed item is read, and other keys in those objects are ignored.
     */
    public static class Paper {
        @SerializedName(value = "title")
        public String title;
    }

    public static class Audio {
        /**
         * 音频类型：1:文章朗读;2:每日导读;3:整版播放
         */
        @SerializedName(value = "type")
        public int type;
        @SerializedName(value = "url")
        public String url;
    }


}
