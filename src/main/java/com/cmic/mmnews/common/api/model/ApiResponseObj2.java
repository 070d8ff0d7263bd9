/*
 * Stand-alone envelope with the same three keys as ApiResponseObj, but it does not extend
 * BaseApiResponse and it reads the result code as an int.
 */
package com.cmic.mmnews.common.api.model;

import com.google.gson.annotations.SerializedName;

//数据对象，标准返回结构
public class ApiResponseObj2<T> {
    /**
     * Numeric here, whereas BaseApiResponse reads the same key as a String.
     */
    @SerializedName(value = "result_code")
    public int code;

    @SerializedName(value = "result_msg")
    public String msg;

    //数据内容
    @SerializedName(value = "result_info")
    public T data;
}
