/*
 * Gson model for a weather item, holding a date, weather text, temperature, a logo, a link and an
 * is_skip integer.
 */
package com.cmic.mmnews.common.bean;

import com.google.gson.annotations.SerializedName;

public class WeatherBean {
    @SerializedName(value = "date")
    public long date;
    @SerializedName(value = "weather")
    public String weather;
    @SerializedName(value = "temperature")
    public String temperature;
    @SerializedName(value = "is_skip")
    public int isSkip;
    @SerializedName(value = "logo")
    public String logo;
    @SerializedName(value = "url")
    public String url;
}
