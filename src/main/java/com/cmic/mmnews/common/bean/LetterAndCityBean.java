/*
 * Gson model pairing a gordo string with a list of strings read from the list key.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LetterAndCityBean {
    @SerializedName(value = "gordo")
    public String gordo;
    @SerializedName(value = "list")
    public List<String> list;
}
