/*
 * Gson fills homeId from the JSON key "homeid", the object's only field.
 */
package com.cmic.mmnews.model;

import com.google.gson.annotations.SerializedName;

public class CreateFamilyModel {
    @SerializedName("homeid")
    public int homeId;
}
