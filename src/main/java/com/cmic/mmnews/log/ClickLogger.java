package com.cmic.mmnews.log;

import android.content.Context;

import com.cmic.mmnews.common.utils.AppContextHolder;

/**
 * Function logs (type 2) of clicks that have no fixed report in PageLogger.
 */
public class ClickLogger {

    /**
     * A click on a shop-window advert in a channel list: the channel goes to pageid and pagetxt,
     * the clicked id and content type to operateid and operatetype, the page position to notes.
     */
    public static void logClick(Context context, int channelType, String channelName, long id, int contentType, int position) {
        LogBuilder.create(2)
                .addParam("pagevar", "column")
                .addParam("pageid", channelType)
                .addParam("funvar", "shopwindow")
                .addParam("pagetxt", channelName)
                .addParam("operateid", id)
                .addParam("operatetxt", "")
                .addParam("operatetype", contentType)
                .addParam("operateresult", 0)
                .addParam("sharetype", 0)
                .addParam("notes", String.valueOf(position))
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(context);
    }

    /**
     * A click on the history page: type is the action, params its ids, result 1 done or 2 failed.
     */
    public static void log(String type, String params, int result) {
        LogBuilder.create(2)
                .addParam("pagevar", "history")
                .addParam("pageid", 0)
                .addParam("funvar", type)
                .addParam("pagetxt", "")
                .addParam("operateid", params)
                .addParam("operatetxt", "")
                .addParam("operatetype", 0)
                .addParam("operateresult", result)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(AppContextHolder.getContext());
    }
}
