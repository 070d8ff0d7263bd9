/*
 * Holds captcha and login-limit settings that Gson fills as strings from the JSON keys in each
 * @SerializedName, then converts them when read. The flag getters share one parser, the image
 * getter splits a pipe-separated string into a list, and the error-count getter parses an integer
 * with a fallback of 0.
 */
package com.cmic.mmnews.logic.model;

import android.text.TextUtils;

import com.cmic.mmnews.common.utils.LogUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CaptchaConfig {
    @SerializedName(value = "CAPTCHA_BG_IMGS")
    public String mImageUrls;

    // 是否显示验证码
    @SerializedName(value = "IS_SHOW_CAPTCHA")
    private String isShowCaptcha;

    // 是否显示30分钟错误验证码
    @SerializedName(value = "IS_SHOW_CAPTCHA_1")
    private String isShowCaptcha30Min;

    // 是否显示10分钟错误验证码
    @SerializedName(value = "IS_SHOW_CAPTCHA_2")
    private String isShowCaptcha10Min;

    // 30分钟禁用登录
    @SerializedName(value = "IS_DISABLE_LOGIN_30MIN")
    private String isDisabe30Min;

    // 30分钟错误次数
    @SerializedName(value = "ERROR_TIMES_30MIN")
    private String mCaptchaErrorCount;

    /**
     * Splits on a literal '|', escaped because split takes a regex; "a|b" gives [a, b], split
     * drops trailing empty pieces, and null or empty input gives an empty list, never null.
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(mImageUrls)) {
            String[] split = mImageUrls.split("\\|");
            for (String sp : split) {
                urls.add(sp);
            }
        }
        return urls;
    }

    public boolean isShowCaptcha() {
        return paraseBoolean(isShowCaptcha);
    }

    public boolean isShowCaptcha30Min() {
        return paraseBoolean(isShowCaptcha30Min);
    }

    public boolean isShowCaptcha10Min() {
        return paraseBoolean(isShowCaptcha10Min);
    }

    public boolean getIsDisabe30Min() {
        return paraseBoolean(isDisabe30Min);
    }

    /**
     * A null or empty value is written back as "0" before parsing; text such as "abc" or a number
     * past int range is logged and 0 is returned.
     */
    public int getCaptchaErrorCount() {
        int code = 0;
        if (TextUtils.isEmpty(mCaptchaErrorCount)) {
            mCaptchaErrorCount = "0";
        }
        try {
            code = Integer.valueOf(mCaptchaErrorCount);
        } catch (Exception e) {
            LogUtils.logException(CaptchaConfig.class, e);
        }
        return code;
    }

    /**
     * Only the exact text "1" is true; null, empty, "0" or "true" all give false.
     */
    private boolean paraseBoolean(String booleanString) {
        if (!TextUtils.isEmpty(booleanString)) {
            return booleanString.equals("1");
        }
        return false;
    }
}
