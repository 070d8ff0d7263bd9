/*
 * Same shape as MemberModel: Gson fills "total" and a "list" of MemberBean entries, here named
 * requestMemberBeanList.
 */
package com.cmic.mmnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestMemberModel {

    @SerializedName(value = "total")
    public int total;

    @SerializedName(value = "list")
    public List<MemberBean> requestMemberBeanList;
}
