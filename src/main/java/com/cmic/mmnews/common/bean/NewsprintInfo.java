/*
 * Gson model holding the current newspaper page and a list of history entries, read from
 * paper_current and paper_history.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsprintInfo {
    @SerializedName(value = "paper_current")
    public PaperCurrentBean paperCurrent;
    @SerializedName(value = "paper_history")
    public List<PaperHistoryBean> paperHistory;

}
