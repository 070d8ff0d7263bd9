/*
 * Response envelope that carries one object of type T under result_info.
 */
package com.cmic.mmnews.common.api.model;

import com.google.gson.annotations.SerializedName;

//数据对象，标准返回结构
public class ApiResponseObj<T>  extends  BaseApiResponse{
    @SerializedName(value = "result_info")
    public T data;
}
