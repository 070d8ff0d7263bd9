/*
 * Gson model carrying a city name and a province name read from JSON.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

public class CityFromIpBean {
    @SerializedName(value = "city")
    public String city;
    @SerializedName(value = "province")
    public String province;
}
