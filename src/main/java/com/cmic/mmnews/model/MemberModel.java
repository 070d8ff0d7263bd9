/*
 * Gson fills a "total" count and a "list" of MemberBean entries as two separate fields.
 */
package com.cmic.mmnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberModel {

    @SerializedName(value = "total")
    public int total;

    @SerializedName(value = "list")
    public List<MemberBean> memberBeanList;
}
