/*
 * Opens the native article page, either from the pinned card of the news tab or from an mmnews
 * link sent to NotifyActivity. It checks the page's counts, its like, the sign-in gate on
 * commenting, and the hot comment list. CommentsTest shares openArticle. news reads an item back
 * from the server data to check what a tap kept there.
 */
package com.cmic.mmnews.hot;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.activity.NotifyActivity;
import com.cmic.mmnews.hot.activity.NewsDetailActivity;
import com.cmic.mmnews.logic.activity.HotCommentActivity;
import com.cmic.mmnews.mycenter.activity.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * The native article page from a card of the news tab or from a link, and its
 * hot comment list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @Test
    public void cardOpensTheArticleWithItsCommentsItsLikeIsKeptAndCommentingAsksToSignIn() {
        NewsDetailActivity detail = openArticle();
        // The pinned article shows a comment count of 10.
        assertEquals("10", ((TextView) detail.findViewById(R.id.news_comment_sum)).getText().toString());

        detail.findViewById(R.id.news_like).performClick();
        // Liking adds liked_by to item 101 in the server data, and the shown like count becomes 1.
        Waits.until("the kept like", () -> news(server, 101).has("liked_by"));
        assertEquals("1", ((TextView) detail.findViewById(R.id.news_like_sum)).getText().toString());

        detail.findViewById(R.id.edit_text).performClick();
        // With no user signed in, the comment box opens the sign-in screen.
        assertEquals(LoginActivity.class.getName(), Reading.started());
    }

    @Test
    public void newsDetailLinkOpensTheArticleAndADeletedOneShowsItsPage() {
        // Both links are sent with the home screen already open.
        Reading.home();
        link("mmnews://newsdetailinfo?newsid=102");
        NewsDetailActivity detail = Reading.next(NewsDetailActivity.class);
        Waits.until("the linked article", () -> Reading.shows(detail, "全国夏粮收购进度过半"));

        // Id 999 is not among the news items, so the article page shows the content-invalid error
        // instead of a body.
        link("mmnews://newsdetailinfo?newsid=999");
        NewsDetailActivity deleted = Reading.next(NewsDetailActivity.class);
        Waits.until("the deleted page", () -> Reading.shows(deleted, deleted.getString(R.string.error_content_invalid)));
    }

    @Test
    public void hotCommentsListTheArticlesCommentsAndCommentingAsksToSignIn() {
        NewsDetailActivity detail = openArticle();
        detail.findViewById(R.id.news_comment).performClick();
        HotCommentActivity comments = Reading.next(HotCommentActivity.class);
        Waits.until("the comments", () -> Reading.shows(comments, "希望早高峰再加密班次。"));

        comments.findViewById(R.id.comment_edit).performClick();
        assertEquals(LoginActivity.class.getName(), Reading.started());
    }

    /**
     * Opens the home screen through Reading.home, then taps the pinned card.
     */
    static NewsDetailActivity openArticle() {
        return openArticle(Reading.home());
    }

    /** From the news tab, the pinned article with comments. */
    static NewsDetailActivity openArticle(MainActivity main) {
        Reading.tap(Reading.list(main), "城市地铁新线今日开通运营");
        NewsDetailActivity detail = Reading.next(NewsDetailActivity.class);
        // Waits for the first comment, so callers get a page whose comments have loaded.
        Waits.until("the article and its comments", () -> Reading.shows(detail, "终于通车了，上班能省半小时。"));
        return detail;
    }

    private static void link(String url) {
        // Sends the link as a VIEW intent to NotifyActivity, the screen these tests use to deliver
        // app links.
        Screens.open(NotifyActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Finds a news item in the server data by id; an id that is not there fails the test with an
     * AssertionError carrying it.
     */
    static JsonObject news(StandInServer server, int id) {
        for (JsonElement e : server.data().getAsJsonArray("news_items")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }
}
