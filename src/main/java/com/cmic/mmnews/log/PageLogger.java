/*
 * Static entry points that turn app events into analytics logs. Each report method fills fixed
 * page and function names plus the caller's values, then calls one of two private helpers.
 * sendFunctionLog builds a type 2 log and sendPageLog a type 1 log. Each helper adds a dateline in
 * whole seconds since the epoch and sends a new LogBuilder right away. Boolean outcomes are
 * encoded as 1 for true and 2 for false, and unused fields get empty strings or 0.
 */
package com.cmic.mmnews.log;

import android.content.Context;

public class PageLogger {

    /**
     * An adType of 0 puts first in pagetxt; every other ad type leaves it empty.
     */
    public static void reportAdClick(Context context, String adId, int adType) {
        PageLogger.sendFunctionLog(context, "usercenter", 0,
                adType == 0 ? "first" : "", "appad", adId,
                "ad_click", 0, 0, 0, "");
    }

    /**
     * operatetype records the exposure outcome: 1 when the ad was shown, 2 when not.
     */
    public static void reportAdExposure(Context context, boolean isAdShown, String adId, int adType) {
        PageLogger.sendFunctionLog(context, "usercenter", 0,
                adType == 0 ? "first" : "", "appad", adId,
                "ad_exposure", isAdShown ? 1 : 2, 0, 0, "");
    }

    /**
     * This report and the goregular and h5handle reports below differ only in pagevar, funvar and
     * whether the caller's text fills operatetxt.
     */
    public static void reportFreeDialogClose(Context context) {
        PageLogger.sendFunctionLog(context, "freedialog", 0,
                "", "clickclose", "",
                "", 0, 0, 0, "");
    }

    public static void reportGoRegular(Context context, String operateTxt) {
        PageLogger.sendFunctionLog(context, "freedialog", 0,
                "", "goregular", "",
                operateTxt, 0, 0, 0, "");
    }

    public static void reportFreeDialogH5(Context context, String operateTxt) {
        PageLogger.sendFunctionLog(context, "freedialog", 0,
                "", "h5handle", "",
                operateTxt, 0, 0, 0, "");
    }

    public static void reportWebViewH5(Context context, String operateTxt) {
        PageLogger.sendFunctionLog(context, "webview", 0,
                "", "h5handle", "",
                operateTxt, 0, 0, 0, "");
    }

    /**
     * Unlike the other freedialog reports, pagetxt and operateresult come from the caller.
     */
    public static void reportLocalHandle(Context context, String pageTxt, String operateTxt, int operateResult) {
        PageLogger.sendFunctionLog(context, "freedialog", 0,
                pageTxt, "localhandle", "",
                operateTxt, 0, operateResult, 0, "");
    }

    /**
     * Embedded ads are logged with page id -1 and the pagevar string spelled embeded.
     */
    public static void reportEmbeddedAdClick(Context context, String aid) {
        PageLogger.sendFunctionLog(context, "embeded", -1,
                "", "appad", aid,
                "ad_click", 0, 0, 0, "");
    }

    public static void reportEmbeddedAdExposure(Context context, boolean isAdShown, String aid) {
        PageLogger.sendFunctionLog(context, "embeded", -1,
                "", "appad", aid,
                "ad_exposure", isAdShown ? 1 : 2, 0, 0, "");
    }

    public static void reportStartPageAdClick(Context context, String aid) {
        PageLogger.sendFunctionLog(context, "startpage", 0,
                "", "appad", aid,
                "ad_click", 0, 0, 0, "");
    }

    /**
     * pagetxt gives the creative kind: video for a video ad, image otherwise.
     */
    public static void reportStartPageAdExposure(Context context, boolean isAdShown, boolean isVideoAd, String aid) {
        PageLogger.sendFunctionLog(context, "startpage", 0,
                isVideoAd ? "video" : "image", "appad", aid,
                "ad_exposure", isAdShown ? 1 : 2, 0, 0, "");
    }

    /**
     * Page log with pageon 1 when the main activity was created and 2 when not; the last-page
     * fields stay empty or 0.
     */
    public static void reportStartPage(Context context, boolean isMainActivityCreated) {
        PageLogger.sendPageLog(context, "startpage", 0,
                "", isMainActivityCreated ? 1 : 2, 0,
                "", "", 0, "");
    }

    /**
     * fromPageViewVar and fromPageId fill lastpagevar and lastpageid, while lastpagetxt is always
     * empty.
     */
    public static void reportWebView(Context context, boolean isWebViewOpened, int pageId, String pageTxt, String fromPageViewVar, int fromPageId) {
        PageLogger.sendPageLog(context, "webview", pageId,
                pageTxt, isWebViewOpened ? 1 : 2, 0,
                "", fromPageViewVar, fromPageId, "");
    }

    /**
     * 用于记录特定功能的使用数据，和页面功能相对应
     */
    private static void sendFunctionLog(Context context, String pageVar, int pageId, String pageTxt, String funVar, String operateId, String operateTxt, int operateType, int operateResult, int shareType, String notes) {
        // 2: 功能日志
        LogBuilder.create(2)
                .addParam("pagevar", pageVar)
                .addParam("pageid", pageId)
                .addParam("funvar", funVar)
                .addParam("pagetxt", pageTxt)
                .addParam("operateid", operateId)
                .addParam("operatetxt", operateTxt)
                .addParam("operatetype", operateType)
                .addParam("operateresult", operateResult)
                .addParam("sharetype", shareType)
                .addParam("notes", notes)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(context);
    }

    /**
     * 用于记录页面请求的数据
     */
    private static void sendPageLog(Context context, String pageVar, int pageId, String pageTxt, int pageOn, int loadType, String notes, String lastPageVar, int lastPageId, String lastPageTxt) {
        // 1: 页面日志
        LogBuilder.create(1)
                .addParam("pagevar", pageVar)
                .addParam("pageid", pageId)
                .addParam("pageon", pageOn)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", pageTxt)
                .addParam("notes", notes)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .addParam("lastpagevar", lastPageVar)
                .addParam("lastpageid", lastPageId)
                .addParam("lastpagetxt", lastPageTxt)
                .send(context);
    }
}
