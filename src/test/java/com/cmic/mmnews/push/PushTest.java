/*
 * Feeds push messages to the app through the Getui service and the Huawei and Xiaomi broadcast
 * receivers. It checks the notification each shows, the receipt the server gets and the screen a
 * tap opens. message builds the JSON every message uses, and homeShellIsUp opens the home screen
 * and drains the starts it makes, so later reads see only what taps start. The setup replaces the
 * push scheduler singleton by reflection so each test begins with its own scheduler. The malformed
 * case checks that broken or empty payloads leave no notification, no started screen and no
 * receipt.
 */
package com.cmic.mmnews.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.activity.NewsDetailSelectorActivity;
import com.cmic.mmnews.activity.PushActionActivity;
import com.cmic.mmnews.activity.SplashActivity;
import com.cmic.mmnews.hot.activity.NewsPaperActivity;
import com.cmic.mmnews.topic.activity.TopicDetailActivity;
import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages through the Getui, Huawei and Xiaomi stand-ins, their notifications and taps.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private StandInServer server;

    @Before
    public void returningUser() throws Exception {
        server = Screens.returningUser();
        // The upload scheduler lives as long as the process, with its last upload time; each test
        // here is a new process.
        Field instance = PushScheduler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new PushScheduler());
    }

    @Test
    public void getuiMessageIsShownReceiptedAndItsTapOpensThePage() {
        Screens.open(SplashActivity.class);
        // The client id upload shows the splash start registered the device with Getui, recorded
        // on the server under udid_gt.
        Waits.until("the client id upload", () -> server.pushIds().values().stream()
                .anyMatch(device -> device.containsKey("udid_gt")));
        homeShellIsUp();

        GeTuiIntentService getui = Robolectric.buildService(GeTuiIntentService.class).create().get();
        // The notification is posted under the message's pushid, 41, and with an empty locationurl
        // the tap's target comes from type 3 and id 2.
        getui.onReceiveMessageData(getui, new GTTransmitMessage("app", "task1", "msg1",
                message(41, 3, 2, "").getBytes(StandardCharsets.UTF_8), app.getPackageName(), "cid"));

        Notification shown = shadowOf(notifications).getNotification(41);
        assertEquals("早间新闻", shadowOf(shown).getContentTitle().toString());
        Waits.until("the receipt", () -> server.pushReceipts().stream().anyMatch(r -> r[0].equals("41")));
        // The notification's content intent is replayed into the push action screen, which starts
        // the page the message names.
        Screens.open(PushActionActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailSelectorActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("newsid", 0));
    }

    @Test
    public void huaweiAndXiaomiTapsOpenTheirPagesWhileTheAppIsUp() {
        // The token broadcast comes first, so the server later holds hw-token under udid_hw
        // alongside the receipt for message 42.
        broadcastToHuawei(new Intent().putExtra(PushReceiver.EXTRA_KIND, PushReceiver.KIND_TOKEN)
                .putExtra(PushReceiver.EXTRA_TOKEN, "hw-token"));
        broadcastToHuawei(new Intent().putExtra(PushReceiver.EXTRA_KIND, PushReceiver.KIND_MESSAGE)
                .putExtra(PushReceiver.EXTRA_MESSAGE, message(42, 4, 9, "").getBytes(StandardCharsets.UTF_8)));
        Waits.until("the token upload and the receipt", () -> server.pushReceipts().stream().anyMatch(r -> r[0].equals("42"))
                && server.pushIds().values().stream().anyMatch(device -> "hw-token".equals(device.get("udid_hw"))));
        assertEquals("早间新闻", shadowOf(shadowOf(notifications).getNotification(42)).getContentTitle().toString());
        homeShellIsUp();

        Bundle opened = new Bundle();
        opened.putInt("pushNotifyId", 42);
        // The opened-notification payload wraps the message in a JSON array preceded by a byte
        // order mark, and its locationurl wins over type 4 and id 9, so topic 5 opens.
        opened.putString("pushMsg", "\uFEFF[" + message(42, 4, 9, "mmnews://topicdetail?topicid=5") + "]");
        broadcastToHuawei(new Intent().putExtras(opened).putExtra(PushReceiver.EXTRA_KIND, PushReceiver.KIND_EVENT)
                .putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.Event.NOTIFICATION_OPENED.name()));
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(5, topic.getIntExtra("topicid", 0));
        // Opening the notification also removes notification 42.
        assertNull(shadowOf(notifications).getNotification(42));

        // A Xiaomi pass-through message is shown as notification 43, and its click with type 7 and
        // id 2 opens the newspaper screen with paperid 2.
        broadcastToXiaomi(PushMessageReceiver.KIND_PASS_THROUGH, message(43, 7, 2, ""));
        assertEquals("早间新闻", shadowOf(shadowOf(notifications).getNotification(43)).getContentTitle().toString());
        broadcastToXiaomi(PushMessageReceiver.KIND_CLICKED, message(43, 7, 2, ""));
        Intent paper = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsPaperActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals(2, paper.getIntExtra("paperid", 0));
    }

    @Test
    public void malformedPushShowsNothingAndOpensNothing() {
        homeShellIsUp();
        GeTuiIntentService getui = Robolectric.buildService(GeTuiIntentService.class).create().get();

        // The Getui payload is cut off mid-JSON, the Huawei one has a pushid but no notify id, and
        // the Xiaomi one is empty.
        getui.onReceiveMessageData(getui, new GTTransmitMessage("app", "task2", "msg2",
                "{\"pushid\": 44, \"title\": ".getBytes(StandardCharsets.UTF_8), app.getPackageName(), "cid"));
        Bundle opened = new Bundle();
        opened.putString("pushMsg", "{\"pushid\": 44}");
        broadcastToHuawei(new Intent().putExtras(opened).putExtra(PushReceiver.EXTRA_KIND, PushReceiver.KIND_EVENT)
                .putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.Event.NOTIFICATION_OPENED.name()));
        broadcastToXiaomi(PushMessageReceiver.KIND_CLICKED, "");

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Half a second lets any receipt upload already under way reach the server before the
        // empty check.
        Waits.step(500);
        assertTrue(server.pushReceipts().isEmpty());
    }

    /** A news push: the page comes from locationurl when it has one, else from the type and id. */
    private static String message(int pushId, int type, int id, String locationUrl) {
        // Builds the JSON by concatenation and inserts locationUrl unescaped, so a URL passed in
        // must not contain quotes or backslashes.
        return "{\"pushid\": " + pushId + ", \"type\": " + type + ", \"id\": " + id
                + ", \"title\": \"早间新闻\", \"content\": \"今天的三条要闻\", \"url\": \"\", \"locationurl\": \""
                + locationUrl + "\"}";
    }

    private void homeShellIsUp() {
        Screens.open(MainActivity.class);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home shell opened itself
        }
    }

    private void broadcastToHuawei(Intent intent) {
        // The intent is limited to the app's package under the Huawei receiver's action, and the
        // short step lets the receiver's work run before the caller checks.
        app.sendBroadcast(intent.setAction(PushReceiver.ACTION).setPackage(app.getPackageName()));
        Waits.step(20);
    }

    private void broadcastToXiaomi(String kind, String content) {
        // Wraps the content in a MiPushMessage with no other fields and delivers it with the given
        // kind under the Xiaomi receiver's action.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, kind)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content, null, null)));
        Waits.step(20);
    }
}
