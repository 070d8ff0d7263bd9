/*
 * Gson-mapped sign-in verification reply with tokens, nickname, avatar and the enc_mobile value;
 * Serializable, so the whole object can go through Java serialization.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyTokenModel implements Serializable {
    public String accesstoken;
    public String mobiletoken;
    public String nickname;
    public String headimage;

    @SerializedName("enc_mobile")
    public String encmobile;

    /**
     * Leaves out headimage.
     */
    @Override
    public String toString() {
        return "accesstoken=" + accesstoken + " mobiletoken=" + mobiletoken + " nickname=" + nickname + " encmobile=" + encmobile;
    }
}
