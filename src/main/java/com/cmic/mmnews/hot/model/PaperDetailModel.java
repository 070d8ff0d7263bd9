/*
 * Gson target for one paper issue. It holds the issue ids, the pages as PaperEntity objects, an
 * AdvertInfo block, and audio entries parsed with PaperInfo.Audio.
 */
package com.cmic.mmnews.hot.model;

import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description：报纸详情
 */
public class PaperDetailModel {
    @SerializedName(value = "paperid")
    public int paperId;
    /**
     * 报纸日期
     */
    @SerializedName(value = "name")
    public String date;

    @SerializedName(value = "lastpaperid")
    public int lastPaperId;
    @SerializedName(value = "paperlist")
    public List<PaperEntity> paperEntities;

    @SerializedName(value = "adinfo")
    public AdvertInfo advertInfo;

    /**
     * Reuses PaperInfo.Audio, so type and url are read the same way as in a paper list entry.
     */
    @SerializedName(value = "audio")
    public List<PaperInfo.Audio> audios;
}
