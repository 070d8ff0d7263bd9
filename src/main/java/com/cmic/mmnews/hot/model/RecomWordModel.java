/*
 * Gson model for a reply holding a total and a list of word strings under the searchci key.
 */
package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecomWordModel {

    @SerializedName("searchci")
    public WordInfo recomWord;

    public static class WordInfo {

        @SerializedName("total")
        public int total;

        @SerializedName("list")
        public List<String> words;

    }
}
