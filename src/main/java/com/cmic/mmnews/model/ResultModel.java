/*
 * Gson fills code from the JSON key "code", the object's only field.
 */
package com.cmic.mmnews.model;

import com.google.gson.annotations.SerializedName;

public class ResultModel {
    @SerializedName(value = "code")
    public int code;
}
