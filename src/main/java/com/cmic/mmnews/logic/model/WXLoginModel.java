/*
 * Gson fills this from WeChat's token response. The token is matched through SerializedName and
 * openid by its field name.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's answer to the code-for-token request (sns/oauth2/access_token).
 */
public class WXLoginModel {

    @SerializedName("access_token")
    private String accessToken;
    /**
     * Filled from the "openid" key by field name.
     */
    private String openid;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }
}
