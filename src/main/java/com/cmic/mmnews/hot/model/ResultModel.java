/*
 * Gson model that reads only the integer code from a reply.
 */
package com.cmic.mmnews.hot.model;

import com.google.gson.annotations.SerializedName;

/**
 * result model
 */
public class ResultModel {

    @SerializedName("code")
    public int code;
}
