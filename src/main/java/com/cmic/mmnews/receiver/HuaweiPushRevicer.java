/*
 * Receives Huawei push callbacks. A non-empty registration token is passed to PushScheduler as the
 * alias. Pass-through message bytes are decoded as UTF-8 and given to PushNotifier for display. On
 * notification events, the system notification is cleared and the click is routed. The click path
 * parses the bundle's "pushMsg" as a JSON array and uses its first object: if the app is already
 * initialised, PushNotifier handles it directly; otherwise the splash route is launched with the
 * computed destination page as an extra.
 */
package com.cmic.mmnews.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.BaseApplication;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.push.PushNotifier;
import com.cmic.mmnews.push.PushScheduler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :华为推送接收
 */
public class HuaweiPushRevicer extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle bundle){

        Logger.infoWithTag("inff","huaweiToken="+token);

        if(!StringUtils.isNullOrEmpty(token)){
            // setContext runs before pushAlias on the same shared scheduler instance, so the alias
            // call has a context to work with.
            PushScheduler.getInstance().setContext(context);
            PushScheduler.getInstance().pushAlias(token);
        }


    }


    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        String content = null;

        try {
            // UTF-8 is a charset every Java platform must support, so content normally ends up as
            // the decoded text.
            content = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException(HuaweiPushRevicer.class,e);
        }

        PushNotifier.showNotification(context,content);

        Logger.infoWithTag("inff","content="+content);
        return false;
    }


    @Override
    public void onPushState(Context context, boolean b) {

    }


    @Override
    public void onEvent(Context context, Event event, Bundle bundle){

        Logger.info(HuaweiPushRevicer.class, event.name() + " event");
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)){
            // A missing id reads as 0, which is treated as no notification to cancel.
            int notifyId = bundle.getInt("pushNotifyId", 0);
            if (0 != notifyId){
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // The message is read for every event type, not only the two click events above; a null
        // message ends handling.
        String content = bundle.getString("pushMsg");
        Logger.info(HuaweiPushRevicer.class, content + " ");

        if (content == null){
            return;
        }
        if (content.startsWith("\uFEFF")){
            content = content.substring(1);//去掉开头的 BOM 字符，否则解析会出错
        }
        try {
            JSONArray array = new JSONArray(content);
            if (array != null){
                // Only the first element is used; an empty array makes getJSONObject throw
                // JSONException, which is logged below.
                JSONObject object = array.getJSONObject(0);

                //app已经打开
                if( BaseApplication.getInstance().isAppInit()){
                    // The app is already initialised, so PushNotifier acts on the object's JSON
                    // text directly.
                    PushNotifier.handleClick(context, object.toString());

                }else{

                    // Cold start: the page is passed to the splash screen as DEST_PAGE only when
                    // it is non-empty. NEW_TASK is needed because an activity is started from a
                    // receiver context, not an activity.
                    String destPage = PushNotifier.getClickUrl(context,object.toString());
                    Intent appLuachIntent = new Intent();
                    appLuachIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(!TextUtils.isEmpty(destPage)) {
                        appLuachIntent.putExtra("DEST_PAGE", destPage);
                    }
                    Router.getInstance().navigate(context, "mmnews://splash", appLuachIntent);

                }
            }
        } catch (JSONException e) {
            Logger.logException(HuaweiPushRevicer.class, e);

        }
    }

}
