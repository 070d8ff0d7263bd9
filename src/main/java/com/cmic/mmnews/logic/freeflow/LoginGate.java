/*
 * Login helpers: a session check and navigation to the phone-validation screen through the router.
 */
package com.cmic.mmnews.logic.freeflow;

import android.app.Activity;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.PreferenceHelper;

/**
 * 处理登陆逻辑
 */
public class LoginGate {

    private static String phoneNumber = "";

    /**
     * 判断是否已登录: sessionId 存在即返回true.
     * @return
     */
    public static boolean hasPhoneNumber() {
        // Reloads the cached phone number from preferences as a side effect. The result depends
        // only on the session id, and null or empty means false.
        phoneNumber = PreferenceHelper.getInstance().getString("PHONE_NUMBER", "");
        String sessionId = AppSettings.getInstance().getSessionId();
        return TextUtils.isEmpty(sessionId) ? false : true;
    }

    /**
     * 打开手机号验证页面
     * @param activity
     */
    public static void openValidateView(Activity activity){
        // No extras are passed; the route string alone selects the screen.
        Router.getInstance().navigate(activity, "mmnews://validateviewcontroller", null);
    }
}
