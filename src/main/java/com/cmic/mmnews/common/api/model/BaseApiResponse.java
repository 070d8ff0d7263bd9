/*
 * Holds the result code and message that the list, map and object envelopes inherit; the code is
 * kept as a String.
 */
package com.cmic.mmnews.common.api.model;

import com.google.gson.annotations.SerializedName;

public class BaseApiResponse{

    @SerializedName(value = "result_code")
    public String code;

    @SerializedName(value = "result_msg")
    public String msg;
}
