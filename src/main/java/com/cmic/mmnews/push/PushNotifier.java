/*
 * Turns a push JSON string into a PushModel and either shows it or acts on a click.
 * showNotification posts a notification whose tap starts PushActionActivity with the raw string,
 * reports the shown id through PushScheduler and logs a "pushget" event. handleClick and
 * getClickUrl log "pushclick" and derive a target URL from locationurl tagged with the push
 * source; handleClick first offers that URL to the Router and falls back to a screen chosen by the
 * model type. Each public entry starts with parsePushModel and stops when it gives null.
 */
package com.cmic.mmnews.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.cmic.mmnews.R;
import com.cmic.mmnews.activity.PushActionActivity;
import com.cmic.mmnews.common.api.helper.JsonUtils;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.model.PushModel;

public class PushNotifier {
    /**
     * 通知栏显示
     */
    public static void showNotification(Context context, String pushStr) {
        try {
            PushModel pushModel = parsePushModel(pushStr);
            // An empty string or one that fails to parse gives null, so nothing is posted or
            // reported.
            if (pushModel == null) { return;}
            // pushid serves as both notification id and request code, so a repeated pushid
            // replaces the earlier notification and, through FLAG_UPDATE_CURRENT, its pending
            // intent carries the newer string.
            int notifyId = pushModel.pushid;
            NotificationManager managerCompat = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 点击动作交给 PushActionActivity 执行
            Intent intent = new Intent(context.getApplicationContext(), PushActionActivity.class);
            // The whole raw string is passed on so the click path can parse it again rather than
            // share the model.
            intent.putExtra("PUSH_DATA", pushStr);
            // 使用Activity来处理点击动作
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                    .setContentTitle(pushModel.title)
                    .setContentText(pushModel.content)
                    .setContentIntent(pendingIntent);
            managerCompat.notify(notifyId, builder.build());
            // The server report runs asynchronously and only after notify returned without
            // throwing.
            PushScheduler.getInstance().pushMessage(notifyId);
            // The model type is logged as pageid, and reportPushEvent also uses it as operateid.
            reportPushEvent(context, pushModel.type, "pushget", pushModel.pushid, pushModel.url);
        } catch (Exception ex) {
            Logger.logException(PushNotifier.class, ex);
        }
    }

    /**
     * 处理通知点击
     */
    public static void handleClick(Context context, String pushStr) {
        try{
            Logger.info(PushNotifier.class, "push data :" + pushStr);
            PushModel pushModel = parsePushModel(pushStr);
            // A null context or an unparseable string ends the click with no log event.
            if (context == null || pushModel == null) return;

            // The click is logged before any navigation, so it is counted even if opening a screen
            // then fails.
            reportPushEvent(context, pushModel.type, "pushclick", pushModel.pushid, pushModel.url);

            String url = null;
            // Example with pushid 12: "page" becomes "page?lastpagevar=fun-push&lastpageid=12",
            // while "page?a=1" becomes "page?a=1&lastpagevar=fun-push&lastpageid=12".
            if (!TextUtils.isEmpty(pushModel.locationurl)) {
                url = pushModel.locationurl;
                if (url.contains("?")) url += "&lastpagevar=fun-push&lastpageid=" + pushModel.pushid;
                else url += "?lastpagevar=fun-push&lastpageid=" + pushModel.pushid;
            }
            // The receivers hand their own context, which is no activity, so the click's intent
            // starts a task.
            boolean flag = Router.getInstance().navigate(context, url, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Only when the Router reports that it handled the URL is the type switch skipped.
            if (flag) return;
            // Types 2 and 6 both open the web view; type 1 opens home without an update check, and
            // any unknown type opens home with check_update set to true.
            switch (pushModel.type) {
                case 1: openHome(context, false); break;
                case 2: openWebView(context, pushModel); break;
                case 3: openNewsDetail(context, pushModel); break;
                case 4: openTopicDetail(context, pushModel); break;
                case 5: openNewsThird(context, pushModel); break;
                case 6: openWebView(context, pushModel); break;
                case 7: openNewspaper(context, pushModel); break;
                case 8: openPhotoDetail(context, pushModel); break;
                default: openHome(context, true); break;
            }
        } catch (Exception e) {
            Logger.logException(PushNotifier.class, e);
        }
    }

    /**
     * 单独取点击Url
     */
    public static String getClickUrl(Context context, String pushStr) {
        // Gives the same tagged URL as handleClick and logs the same click event, but navigates
        // nowhere; it returns null when parsing fails or locationurl is empty.
        PushModel pushModel = parsePushModel(pushStr);
        if (pushModel == null) return null;
        reportPushEvent(context, pushModel.type, "pushclick", pushModel.pushid, pushModel.url);
        String url = null;

        if (!TextUtils.isEmpty(pushModel.locationurl)) {
            url = pushModel.locationurl;
            if (url.contains("?")) {
                url += "&lastpagevar=fun-push&lastpageid=" + pushModel.pushid;
            } else {
                url += "?lastpagevar=fun-push&lastpageid=" + pushModel.pushid;
            }
        }
        return url;
    }

    /**
     * Parse errors are caught and logged here, so callers only ever see a model or null.
     */
    public static PushModel parsePushModel(String pushStr) {
        PushModel pushModel = null;
        if (!TextUtils.isEmpty(pushStr)) {
            try {
                pushModel = (PushModel) JsonUtils.fromJson(pushStr, PushModel.class);
            } catch (Exception ex) {
                Logger.logException(PushNotifier.class, ex);
            }
        }
        return pushModel;
    }

    public static void openHome(Context context, boolean needUpdate) {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("check_update", needUpdate);
        Router.getInstance().navigate(context, "mmnews://goHome", intent);
    }

    public static void openWebView(Context context, PushModel pushModel) {
        // Opens the model's url with its title directly in WebViewActivity, bypassing the Router.
        context.startActivity(WebViewActivity.getIntent(context, pushModel.url, pushModel.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The detail openers all pass the model id under a screen-specific key and the same
     * lastpagevar/lastpageid extras that the URL path puts in the query.
     */
    public static void openNewsDetail(Context context, PushModel pushModel) {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("newsid", pushModel.id);
        intent.putExtra("lastpagevar", "fun-push");
        intent.putExtra("lastpageid", pushModel.pushid);
        Router.getInstance().navigate(context, "mmnews://newsdetailinfo", intent);
    }

    public static void openTopicDetail(Context context, PushModel pushModel) {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topicid", pushModel.id);
        intent.putExtra("lastpagevar", "fun-push");
        intent.putExtra("lastpageid", pushModel.pushid);
        Router.getInstance().navigate(context, "mmnews://topicdetail", intent);
    }

    public static void openNewsThird(Context context, PushModel pushModel) {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("newsid", pushModel.id);
        intent.putExtra("lastpagevar", "fun-push");
        intent.putExtra("lastpageid", pushModel.pushid);
        // Unlike the other detail screens, this one also gets the title and url for its web
        // content.
        intent.putExtra("INTENT_WEBVIEW_TITLE", pushModel.title);
        intent.putExtra("urlstring", pushModel.url);
        Router.getInstance().navigate(context, "mmnews://activity/newsthird", intent);
    }

    public static void openNewspaper(Context context, PushModel pushModel) {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paperid", pushModel.id);
        intent.putExtra("lastpagevar", "fun-push");
        intent.putExtra("lastpageid", pushModel.pushid);
        Router.getInstance().navigate(context, "mmnews://newspaper", intent);
    }

    public static void openPhotoDetail(Context context, PushModel pushModel) {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("photoid", pushModel.id);
        intent.putExtra("lastpagevar", "fun-push");
        intent.putExtra("lastpageid", pushModel.pushid);
        Router.getInstance().navigate(context, "mmnews://photodetail", intent);
    }

    /**
     * Every call sends a type-2 log with fixed push fields; the pushid goes into notes and
     * dateline is whole seconds since the epoch.
     */
    private static void reportPushEvent(Context context, int pageId, String funvar, int id, String url) {
        LogBuilder.create(2)
                .addParam("pagevar", "push")
                .addParam("pageid", pageId)
                .addParam("funvar", funvar)
                .addParam("pagetxt", "")
                .addParam("operateid", pageId)
                .addParam("operatetxt", url)
                .addParam("operatetype", 0)
                .addParam("operateresult", 0)
                .addParam("sharetype", 0)
                .addParam("notes", id)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(context);
    }
}
