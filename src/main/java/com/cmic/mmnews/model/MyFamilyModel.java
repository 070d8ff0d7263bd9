/*
 * Pairs a home id with two member lists that Gson reads from "myhome" and "myin", each holding a
 * total and MemberBean entries.
 */
package com.cmic.mmnews.model;

import com.google.gson.annotations.SerializedName;

public class MyFamilyModel {
    @SerializedName(value = "homeid")
    public int homeid;

    @SerializedName(value = "myhome")
    public MemberModel memberModel;

    @SerializedName(value = "myin")
    public RequestMemberModel requestMemberModel;
}
