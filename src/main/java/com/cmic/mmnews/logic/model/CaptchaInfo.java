/*
 * Gson-mapped counters from the keys qty_send, qty_error10 and qty_error30; a missing key leaves
 * its int at 0.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

public class CaptchaInfo {
    // 本次登陆发送短信次数
    @SerializedName(value = "qty_send")
    public int mSendSmsNum;

    // 10分钟登录错误次数
    @SerializedName(value = "qty_error10")
    public int mSmsErrorCount;

    // 30分钟错误次数
    @SerializedName(value = "qty_error30")
    public int mCaptchaErrorCount;
}
