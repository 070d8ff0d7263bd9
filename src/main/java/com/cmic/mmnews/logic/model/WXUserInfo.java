/*
 * Gson fills these from the profile response, matching keys by field name because no field carries
 * SerializedName. Only getters exist, so values come only from deserialisation.
 */
package com.cmic.mmnews.logic.model;

/**
 * WeChat's user profile (sns/userinfo).
 */
public class WXUserInfo {

    private String unionid;
    private String openid;
    private String headimgurl;
    private String nickname;
    /**
     * Kept as the raw int WeChat returns.
     */
    private int sex;
    private String province;
    private String city;
    private String country;

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
