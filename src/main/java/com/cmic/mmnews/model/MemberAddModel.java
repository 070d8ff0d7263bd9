/*
 * Gson fills inId from the JSON key "inid", the object's only field.
 */
package com.cmic.mmnews.model;

import com.google.gson.annotations.SerializedName;

public class MemberAddModel {
    @SerializedName("inid")
    public int inId;
}
