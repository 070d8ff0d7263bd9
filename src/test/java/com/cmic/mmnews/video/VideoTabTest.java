/*
 * Opens the video tab from MainActivity and checks both the titles the current layout shows and
 * the requests the StandInServer recorded. Titles are found by walking the whole window for
 * video_title TextViews with exactly that text, and a row's picture is reached through the title's
 * parent. One test loads two channels, goes offline and reopens the tab, expecting the first
 * channel from what the app kept with no new request. The other opens a video in WebViewActivity,
 * then one the server no longer has.
 */
package com.cmic.mmnews.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.view.MMWebview;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video tab (channels, lists, cache) and the in-app browser's video mode (a video opened from the tab).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The rows with this title, in the screen's current layout. */
    private static List<View> rows(View root, String title) {
        // Collects every match, not just the first, and recurses into ViewGroups only. A TextView
        // with another id or text adds nothing, and the match is exact, unlike the topic tests.
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && root.getId() == R.id.video_title && ((TextView) root).getText().toString().equals(title)) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(rows(((ViewGroup) root).getChildAt(i), title));
            }
        }
        return found;
    }

    private static boolean listed(Activity activity, String title) {
        return !rows(activity.getWindow().getDecorView(), title).isEmpty();
    }

    /** The server's calls for the video channels and the first channel's list; the closed shell's other requests may still arrive. */
    private long firstChannelCalls() {
        // The && binds first: a list call counts only for type 1, while every channel call counts.
        return server.calls().stream().filter(call -> call.path.endsWith("/media/newvideotype")
                || call.path.endsWith("/media/newvideolist") && "1".equals(call.params.get("type"))).count();
    }

    private MainActivity videoTab() {
        MainActivity main = Screens.open(MainActivity.class);
        main.findViewById(R.id.layout_video).performClick();
        return main;
    }

    @Test
    public void videoTabListsEachChannelAndKeepsTheListOffline() {
        MainActivity main = videoTab();
        Waits.until("the first channel's videos", () -> listed(main, "航拍城市夜景延时摄影") && listed(main, "地铁新线首日体验"));

        ((ViewPager) main.findViewById(R.id.content_view)).setCurrentItem(1);
        Waits.until("the second channel's videos", () -> listed(main, "猫咪和镜子的对决"));
        Screens.closeAll();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. The count is taken before the tab reopens, so any
        // new channel or first-list request would raise it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        long asked = firstChannelCalls();
        MainActivity offline = videoTab();
        Waits.until("the kept list", () -> listed(offline, "航拍城市夜景延时摄影"));
        // Equal counts mean the kept list came with no request for the channels or the first
        // channel's list.
        assertEquals(asked, firstChannelCalls());
    }

    @Test
    public void videoOpensInTheBrowserAndADeletedOneShowsItsErrorPageAndLeavesTheList() {
        MainActivity main = videoTab();
        Waits.until("the videos", () -> listed(main, "航拍城市夜景延时摄影") && listed(main, "地铁新线首日体验"));
        JsonArray videos = server.data().getAsJsonArray("video_items");
        // Removes the second entry of video_items after both rows are listed, so that video stays
        // on screen but the server no longer has it.
        videos.remove(1);

        ((View) rows(main.getWindow().getDecorView(), "航拍城市夜景延时摄影").get(0).getParent()).findViewById(R.id.video_pic).performClick();
        Intent first = shadowOf(app).getNextStartedActivity();
        // The browser intent must carry 1 in INTENT_WEBVIEW_VIDEO to mark video mode.
        assertEquals(1, first.getIntExtra("INTENT_WEBVIEW_VIDEO", 0));
        WebViewActivity browser = Screens.open(WebViewActivity.class, first);
        // getView gives the inner WebView, whose last loaded URL Robolectric records.
        WebView page = (WebView) ((MMWebview) browser.findViewById(R.id.webview)).getView();
        Waits.until("the video page", () -> (server.baseUrl() + "/h5/video_1.html").equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(Waits.shown(browser, R.id.webview));
        assertTrue(server.calls().stream().anyMatch(call -> call.path.endsWith("/media/newvideoinfo") && "1".equals(call.params.get("videoid"))));

        ((View) rows(main.getWindow().getDecorView(), "地铁新线首日体验").get(0).getParent()).findViewById(R.id.video_pic).performClick();
        // Takes the next started activity as the browser without checking its class.
        WebViewActivity gone = Screens.open(WebViewActivity.class, shadowOf(app).getNextStartedActivity());
        Waits.until("the error page", () -> Waits.shown(gone, R.id.error_page));
        assertFalse(Waits.shown(gone, R.id.webview));
        // The tab must then drop the deleted row while the first video stays listed.
        Waits.until("the row dropped", () -> !listed(main, "地铁新线首日体验"));
        assertTrue(listed(main, "航拍城市夜景延时摄影"));
    }
}
