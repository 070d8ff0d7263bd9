/*
 * One member record parsed by Gson, with some fields renamed from their JSON keys: "isown" becomes
 * isMe and "nickname" becomes wxName.
 */
package com.cmic.mmnews.model;

import com.google.gson.annotations.SerializedName;

public class MemberBean {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "ismaster")
    public int isMaster;

    @SerializedName(value = "isown")
    public int isMe;

    /**
     * No annotation here, so Gson's default naming reads the key "homeid" as written; the same
     * holds for indateline and isMeMaster.
     */
    public int homeid;

    @SerializedName(value = "phone")
    public String phone;

    @SerializedName(value = "nickname")
    public String wxName;

    @SerializedName(value = "instate")
    public int instate;

    public long indateline;

    @SerializedName(value = "remark")
    public String remark;

    public boolean isMeMaster;
}
