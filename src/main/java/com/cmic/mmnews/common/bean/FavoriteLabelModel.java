/*
 * Gson wrapper whose list key holds the FavLabelBean entries.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteLabelModel {
    @SerializedName(value = "list")
    public List<FavLabelBean> list;
}
