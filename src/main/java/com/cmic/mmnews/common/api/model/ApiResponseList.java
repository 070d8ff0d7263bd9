package com.cmic.mmnews.common.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//数据列表，标准返回结构
public class ApiResponseList<T> extends BaseApiResponse{
    //数据内容
    @SerializedName(value = "result_info")
    public ArrayList<T> data;
}
