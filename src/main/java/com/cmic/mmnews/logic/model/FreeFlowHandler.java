/*
 * Holds a backend reply's numeric code and its accompanying message text.
 */
package com.cmic.mmnews.logic.model;

public class FreeFlowHandler {

    /**
     * 后台返回的code码（101代表用户是移动用户，100代表获取流量包成功，102代表获取流量包失败）<br>
       后台返回的message信息提醒<br>
     */
    public int code;
    public String message;

}
