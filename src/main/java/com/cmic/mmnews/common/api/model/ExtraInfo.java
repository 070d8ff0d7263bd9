/*
 * Gson model for one key/type/value entry, each field read from the JSON name in its annotation.
 */
package com.cmic.mmnews.common.api.model;

import com.google.gson.annotations.SerializedName;

public class ExtraInfo {
    @SerializedName(value = "key")
    public String mKey;
    @SerializedName(value = "type")
    public int mType;
    @SerializedName(value = "value")
    public String mValue;
}
