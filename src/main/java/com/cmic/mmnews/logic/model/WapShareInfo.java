/*
 * Share content from JSON: title, text, link, and an image URL read from img_url.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

public class WapShareInfo {

    public String title;
    public String content;

    public String url;
    @SerializedName("img_url")
    public String imgUrl;
}
