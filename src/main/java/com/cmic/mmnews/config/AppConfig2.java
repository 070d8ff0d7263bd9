/*
 * Holds server URLs and third-party app ids and keys, each choosing its test or production value
 * by useTestServer. The final fields are set once when the class initializes, so changing
 * useTestServer afterwards does not change them.
 */
package com.cmic.mmnews.config;

/***
 * App网络配置类
 *
 */
public class AppConfig2 {

    /*===========================服务器地址配置================================*/

    //切换使用测试还是基线生产
    public static boolean useTestServer = false;

    //接口U地址
    public static final String apiBaseUrl = useTestServer
            ? "http://203.0.113.7:13002/apiv1" : "http://api.example:81/apiv1";

    public static final String pageLogSafeUrl = useTestServer
            ? "http://203.0.113.7:13006/apiv1/pagelogsafe" : "http://api.example:82/apiv1/pagelogsafe";

    public static final String thirdPartyAppKey = useTestServer
            ? "YOUR_TEST_APP_KEY" : "YOUR_APP_KEY"; // 应用的AppKey

    public static final String miAppId = useTestServer
            ? "YOUR_TEST_MI_APP_ID" : "YOUR_MI_APP_ID"; //小米appid

    public static final String miAppKey = useTestServer
            ? "YOUR_TEST_MI_APP_KEY" : "YOUR_MI_APP_KEY"; //小米appkey
}
