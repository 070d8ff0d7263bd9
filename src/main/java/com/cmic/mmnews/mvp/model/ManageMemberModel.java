/*
 * Serializable Gson model that carries only a numeric response code.
 */
package com.cmic.mmnews.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
 * 管理成员Model
 */
public class ManageMemberModel implements Serializable {

    /**
     * Filled from the JSON key result_code.
     */
    @SerializedName("result_code")
    public int code;



}
