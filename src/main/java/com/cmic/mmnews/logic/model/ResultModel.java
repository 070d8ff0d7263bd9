/*
 * Gson-mapped reply that keeps only the integer under the code key.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

public class ResultModel {

    @SerializedName("code")
    public int code; //100 成功，102失败
}
