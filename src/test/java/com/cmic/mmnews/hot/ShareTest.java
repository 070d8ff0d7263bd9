/*
 * Checks the share sheet of a news page, the paper's poster, and a share of news the server has
 * removed. Sends to WeChat are read from the list that WXAPIFactory.getSentRequests returns,
 * taking the last entry. Family shares are read from the server's homeShares. openNews follows the
 * card through NewsDetailSelectorActivity to NewsDetailActivity. openSheet and the poster steps
 * record the latest popup before the tap, then wait for a different popup, because the shadow
 * keeps returning the last popup ever shown. The server's base URL and data let the tests check
 * the shared links and remove news while a page is open.
 */
package com.cmic.mmnews.hot;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.activity.NewsDetailSelectorActivity;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.hot.activity.NewsDetailActivity;
import com.cmic.mmnews.hot.activity.NewsPaperActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheet of a news page (WeChat friend and moments, the family circle) and the
 * paper's poster.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    /**
     * Tapping a card starts the selector screen, which then starts the detail page. Both are
     * followed in that order before the wait for the title.
     */
    private NewsDetailActivity openNews(MainActivity main, String title) {
        NewsHome.card(NewsHome.list(main), title).findViewById(R.id.container).performClick();
        NewsHome.follow(NewsDetailSelectorActivity.class);
        NewsDetailActivity detail = NewsHome.follow(NewsDetailActivity.class);
        Waits.until("the article", () -> Reading.shows(detail, title));
        return detail;
    }

    private ViewGroup openSheet(NewsDetailActivity detail) {
        // Comparing with the popup from before keeps a second opening from passing on the first
        // sheet, which is still the latest.
        PopupWindow before = shadowOf(NewsHome.app()).getLatestPopupWindow();
        detail.findViewById(R.id.news_share).performClick();
        Waits.until("the share sheet", () -> shadowOf(NewsHome.app()).getLatestPopupWindow() != before
                && shadowOf(NewsHome.app()).getLatestPopupWindow().isShowing());
        return (ViewGroup) shadowOf(NewsHome.app()).getLatestPopupWindow().getContentView();
    }

    /**
     * The last sent request is the one from the tap just made. The cast assumes every send here is
     * a SendMessageToWX.Req.
     */
    private SendMessageToWX.Req lastWeChatRequest() {
        List<?> sent = WXAPIFactory.getSentRequests();
        return (SendMessageToWX.Req) sent.get(sent.size() - 1);
    }

    @Test
    public void newsPageSharesToAFriendToMomentsAndAfterSignInToTheFamily() {
        MainActivity main = NewsHome.open();
        NewsDetailActivity detail = openNews(main, "城市地铁新线今日开通运营");

        NewsHome.tap(openSheet(detail), R.id.wechat_friend_layout);
        SendMessageToWX.Req toFriend = lastWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend.scene);
        assertEquals("城市地铁新线今日开通运营", toFriend.message.title);
        assertEquals("新线全长32公里，设站21座，连通城东新区与老城。", toFriend.message.description);
        // A page's link is the base URL, then /share/, the object type and the news id. For this
        // article that is type 1 and id 101.
        assertEquals(server.baseUrl() + "/share/1/101", ((WXWebpageObject) toFriend.message.mediaObject).webpageUrl);

        // The home is reopened so the second article is shared from a fresh page.
        Screens.closeAll();
        main = NewsHome.open();
        detail = openNews(main, "全国夏粮收购进度过半");
        NewsHome.tap(openSheet(detail), R.id.wechat_quan_layout);
        SendMessageToWX.Req toMoments = lastWeChatRequest();
        // A different request object shows a new send was recorded, not a reread of the first one.
        assertNotSame(toFriend, toMoments);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toMoments.scene);
        assertEquals("全国夏粮收购进度过半", toMoments.message.title);
        assertEquals(server.baseUrl() + "/share/1/102", ((WXWebpageObject) toMoments.message.mediaObject).webpageUrl);

        // Not signed in: the family circle asks for the sign-in first and keeps nothing.
        NewsHome.tap(openSheet(detail), R.id.family_layout);
        // The first family tap leads only to sign-in, so nothing has been kept yet.
        NewsHome.signIn("13800138000");
        assertTrue(server.homeShares().isEmpty());
        // After sign-in the same tap keeps a share with the phone, id 102 and type 1, the same
        // numbers as the /share/1/102 link.
        NewsHome.tap(openSheet(detail), R.id.family_layout);
        Waits.until("the family share", () -> ShadowToast.showedToast("分享成功"));
        JsonObject kept = server.homeShares().get(0);
        assertEquals("13800138000", kept.get("phone").getAsString());
        assertEquals(102, kept.get("objid").getAsInt());
        assertEquals(1, kept.get("objtype").getAsInt());
    }

    @Test
    public void paperPosterListsTheIssuesNewsAndGoesToAFriendAsAnImage() {
        MainActivity main = NewsHome.open();
        // Opens paper 2 through the router, the way a link from outside would.
        Router.getInstance().navigate(main, "mmnews://newspaper", new Intent().putExtra("paperid", 2));
        NewsPaperActivity paper = NewsHome.follow(NewsPaperActivity.class);
        // Waiting for the recorded /news/paper call makes sure the issue has loaded before the
        // poster is asked for.
        Waits.until("the issue", () -> server.calls().stream().anyMatch(c -> c.path.endsWith("/news/paper")));
        PopupWindow before = shadowOf(NewsHome.app()).getLatestPopupWindow();
        paper.findViewById(R.id.more_btn).performClick();
        Waits.until("the poster", () -> shadowOf(NewsHome.app()).getLatestPopupWindow() != before);
        ViewGroup poster = (ViewGroup) shadowOf(NewsHome.app()).getLatestPopupWindow().getContentView();

        assertEquals("晚报", ((TextView) poster.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) poster.findViewById(R.id.tv_old_date)).getText().toString().startsWith("农历"));
        android.support.v7.widget.RecyclerView news = poster.findViewById(R.id.recyclerView);
        // The poster lists four news items of the issue.
        assertEquals(4, news.getAdapter().getItemCount());
        NewsHome.tap(poster, R.id.wechat_friend_layout);
        SendMessageToWX.Req toFriend = lastWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend.scene);
        // The poster goes out as an image object, while news pages go out as webpage objects.
        assertTrue(toFriend.message.mediaObject instanceof WXImageObject);
    }

    @Test
    public void shareOfANewsTheServerNoLongerHasShowsItsReasonAndNoSheet() {
        NewsDetailActivity detail = openNews(NewsHome.open(), "全国夏粮收购进度过半");
        // The entry is removed only after the page has loaded, so only the share request meets the
        // removal.
        server.data().getAsJsonArray("news_items").remove(1);
        PopupWindow before = shadowOf(NewsHome.app()).getLatestPopupWindow();

        detail.findViewById(R.id.news_share).performClick();

        Waits.until("the reason", () -> ShadowToast.showedToast("该内容已被删除"));
        // The same latest popup as before shows that no share sheet opened.
        assertSame(before, shadowOf(NewsHome.app()).getLatestPopupWindow());
    }
}
