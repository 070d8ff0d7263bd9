/*
 * Follows comments on the pinned article that NewsDetailTest.openArticle opens: a comment's reply
 * page, paging through the hot comment list, and a new comment written after signing in.
 * Assertions check both the screens, through the Reading helpers, and the server's news_comments
 * data, which records likes and the commenter's phone. commentsSignedIn opens the list and signs
 * in from its comment box. comment and last read the server's data back.
 */
package com.cmic.mmnews.hot;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.hot.activity.CommentDetailActivity;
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
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A news comment with its replies, and the rules of the comment lists: paging to the end,
 * and a new comment that stays under review.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Set before each test; its data() is read to check what the app's taps changed on the server.
     */
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @Test
    public void commentOpensWithItsRepliesAReplysLikeIsKeptAndReplyingAsksToSignIn() {
        NewsDetailActivity detail = NewsDetailTest.openArticle();
        // Tapping a comment's text opens its reply page.
        Reading.row(Reading.list(detail), "终于通车了，上班能省半小时。").findViewById(R.id.comment_content).performClick();
        CommentDetailActivity comment = Reading.next(CommentDetailActivity.class);
        Waits.until("the replies", () -> Reading.shows(comment, "已经坐过了，很平稳。"));
        assertTrue(Reading.shows(comment, "同感，我家也在东区。"));

        Reading.row(Reading.list(comment), "同感，我家也在东区。").findViewById(R.id.comment_like_layout).performClick();
        // The tapped reply is comment 8 in the server data, and liking it adds a liked_by entry
        // there.
        Waits.until("the kept like", () -> comment(8).has("liked_by"));

        // With no user signed in, the reply box opens the sign-in screen instead of an editor.
        comment.findViewById(R.id.comment_edit).performClick();
        assertEquals(LoginActivity.class.getName(), Reading.started());
    }

    @Test
    public void hotCommentsLoadTheNextPageAtTheEndAndThenHaveNoMore() {
        NewsDetailActivity detail = NewsDetailTest.openArticle();
        detail.findViewById(R.id.news_comment).performClick();
        HotCommentActivity comments = Reading.next(HotCommentActivity.class);
        // The first page ends with the load-more footer and lacks the last comment, so more pages
        // remain.
        Waits.until("the first page", () -> Reading.shows(comments, "上拉加载更多"));
        assertFalse(Reading.shows(comments, "末班车能不能再晚一点。"));

        // Swiping up at the end of the list asks for the next page.
        Reading.swipeUp(comments.findViewById(R.id.comment_list));

        Waits.until("the last page", () -> Reading.shows(comments, "末班车能不能再晚一点。"));
        assertTrue(Reading.shows(comments, "没有更多评论了"));
        // After the last page, the footer changes from load more to no more comments.
        assertFalse(Reading.shows(comments, "上拉加载更多"));
    }

    @Test
    public void newCommentShowsUnderReviewAndCannotBeOpenedOrReplied() {
        NewsDetailActivity detail = NewsDetailTest.openArticle();
        HotCommentActivity comments = commentsSignedIn(detail);

        comments.findViewById(R.id.comment_edit).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        // Send stays disabled while the comment box is empty.
        assertFalse(editor.findViewById(R.id.dialog_send).isEnabled());
        ((EditText) editor.findViewById(R.id.dialog_edit)).setText("站台的指示牌很清楚。");
        editor.findViewById(R.id.dialog_send).performClick();

        Waits.until("the comment in the list", () -> Reading.shows(comments, "站台的指示牌很清楚。"));
        // The new comment is kept last in news_comments, under the signed-in phone number.
        assertEquals("13800138000", last().get("phone").getAsString());
        View row = Reading.row(Reading.list(comments), "站台的指示牌很清楚。");
        // The new row shows the under-review mark and hides its reply button.
        assertTrue(row.findViewById(R.id.comment_check).isShown());
        assertFalse(row.findViewById(R.id.comment_reply).isShown());
        row.findViewById(R.id.comment_content).performClick();
        // While the comment is under review, tapping its text starts no screen.
        assertNull(Reading.started());
    }

    @Test
    public void aCommentWithAPercentSignShowsAsWritten() {
        NewsDetailActivity detail = NewsDetailTest.openArticle();
        HotCommentActivity comments = commentsSignedIn(detail);
        comments.findViewById(R.id.comment_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("票价降了10%");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_send).performClick();
        // Waits until the server's last comment belongs to this user before the list is reopened.
        Waits.until("the comment kept", () -> last().has("phone") && last().get("phone").getAsString().equals("13800138000"));

        detail.findViewById(R.id.news_comment).performClick();
        HotCommentActivity again = Reading.next(HotCommentActivity.class);
        // The reopened list reads the comment back from the server, and it must show with its %
        // sign as typed.
        Waits.until("the comment from the server", () -> Reading.shows(again, "票价降了10%"));
    }

    /** The article's comment list, with the user signed in from its comment box. */
    private static HotCommentActivity commentsSignedIn(NewsDetailActivity detail) {
        // Waits for the list to show before tapping the box, so the sign-in gate is reached from a
        // loaded list; signIn then completes it and the list stays open.
        detail.findViewById(R.id.news_comment).performClick();
        HotCommentActivity comments = Reading.next(HotCommentActivity.class);
        Waits.until("the comments", () -> Reading.shows(comments, "希望早高峰再加密班次。"));
        comments.findViewById(R.id.comment_edit).performClick();
        NewsHome.signIn("13800138000");
        return comments;
    }

    /**
     * Finds a comment in the server data by id; an id that is not there fails the test with an
     * AssertionError carrying it.
     */
    private JsonObject comment(int id) {
        for (JsonElement e : server.data().getAsJsonArray("news_comments")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Walks news_comments to its last element; an empty array leaves last null, and the return
     * then throws NullPointerException.
     */
    private JsonObject last() {
        JsonElement last = null;
        for (JsonElement e : server.data().getAsJsonArray("news_comments")) {
            last = e;
        }
        return last.getAsJsonObject();
    }
}
