/*
 * Gson record for one group of a paper page, holding its name, a news count, and the entries from
 * newslist parsed as PaperCellInfo objects.
 */
package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaperCellEntity {
    /**
     * name  string
     * 版名
     * total
     * int
     * 新闻总数
     * newslist
     * object
     */
    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "total")
    public int total;
    @SerializedName(value = "newslist")
    public List<PaperCellInfo> paperCellInfos;
}
