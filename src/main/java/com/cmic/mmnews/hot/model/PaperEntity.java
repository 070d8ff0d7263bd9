package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaperEntity {
    /**
     * name            string  版名
     * total            int     新闻总数
     * updatetime      int     版块更新时间，大于0时新闻总数才会大于0
     * typelist        object
     */
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "total")
    public int total;
    /**
     * An int here, while PaperInfo keeps its time as a long.
     */
    @SerializedName(value = "updatetime")
    public int updateTime;
    /**
     * Nests PaperCellEntity, which in turn nests PaperCellInfo under newslist.
     */
    @SerializedName(value = "typelist")
    public List<PaperCellEntity> paperCellEntities;

}
