/*
 * Gson-mapped pairing of the "searchci" string with a nested news model under "news".
 */
package com.cmic.mmnews.hot.model;

import com.cmic.mmnews.logic.model.NewsModel;
import com.google.gson.annotations.SerializedName;

public class SearchWordModel {
    @SerializedName("searchci")
    public String searchci;
    @SerializedName("news")
    public NewsModel news;
}
