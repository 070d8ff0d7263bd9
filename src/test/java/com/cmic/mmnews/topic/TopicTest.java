/*
 * Drives the topic tab and a topic's page through MainActivity against the StandInServer set up
 * before each test, and checks both what the screens show and which requests the server recorded.
 * Rows are found by walking the view tree for a title that shows() accepts, then climbing to the
 * RecyclerView's child, so later findViewById calls stay inside that one row. Screens the app
 * starts are read from Robolectric's started-activity queue with next() and opened through
 * Screens.open.
 */
package com.cmic.mmnews.topic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.common.ui.view.TagGroup;
import com.cmic.mmnews.hot.activity.CommentDetailActivity;
import com.cmic.mmnews.logic.view.MMWebview;
import com.cmic.mmnews.mycenter.activity.LoginActivity;
import com.cmic.mmnews.topic.activity.TopicDetailActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topic tab (recommended topics, follow, PK vote, my topics) and a topic's page.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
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

    /** A title as the rows show it: the name itself, or with " #" after it, cut short with "... #" where it is long. */
    private static boolean shows(String shown, String name) {
        // The last clause is one term, since && ranks above ||. For example, a ten-letter name
        // shown as its first five letters plus "... #" has length 10, so substring(0, 5) gives
        // those five letters and the name starts with them. The length > 5 check keeps a bare "...
        // #", whose prefix would be empty, from matching every name.
        return shown.equals(name) || shown.equals(name + " #")
                || shown.endsWith("... #") && shown.length() > 5 && name.startsWith(shown.substring(0, shown.length() - 5));
    }

    /** The list row (a RecyclerView's child) that shows this title, or null. */
    private static View row(View view, String text) {
        // Searches depth-first in child order. A match outside any RecyclerView climbs until the
        // parent is no longer a View and gives null, and the search then goes on with the next
        // children.
        if (view instanceof TextView && shows(((TextView) view).getText().toString(), text)) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The topic tab's row that shows this text, or null. */
    private static View row(Activity activity, String text) {
        // Gives null while the tab's pager is not built yet, so the waits keep polling instead of
        // failing.
        View tab = activity.findViewById(R.id.vp_topic);
        return tab == null ? null : row(tab, text);
    }

    /** My topics list shows this topic. */
    private static boolean mine(Activity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        // The FIND_VIEWS_WITH_TEXT search matches text that contains the name, ignoring case, so
        // the same title in a recommended row is found too. Only a shown view with the
        // tv_title_mine id counts.
        activity.findViewById(R.id.vp_topic).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(view -> view.getId() == R.id.tv_title_mine && view.isShown());
    }

    private MainActivity topicTab() {
        MainActivity main = Screens.open(MainActivity.class);
        main.findViewById(R.id.layout_topic).performClick();
        Waits.until("the recommended topics", () -> row(main, "暑期出行计划") != null && row(main, "你支持延长地铁运营吗") != null);
        return main;
    }

    private List<StandInServer.Call> calls(String path) {
        // Filters the whole recorded list on each call, so a count still includes requests made
        // before a screen was closed and reopened.
        return server.calls().stream().filter(call -> call.path.endsWith(path)).collect(Collectors.toList());
    }

    private Intent next(Class<?> type) {
        // Drains the queue and drops each intent for another class on the way. It gives null when
        // none for this type is left, and the dropped intents can't be read again.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void topicTabSendsAGuestToSignInToFollowAndCountsAPkVoteOnce() {
        MainActivity main = topicTab();

        // As a guest, following opens sign-in and sends no follow request.
        row(main, "暑期出行计划").findViewById(R.id.tv_attention_topic).performClick();
        assertEquals(LoginActivity.class.getName(), next(LoginActivity.class).getComponent().getClassName());
        assertTrue(calls("/user/follow_topic").isEmpty());

        ViewGroup vote = row(main, "你支持延长地铁运营吗").findViewById(R.id.votescoreview);
        // Two taps on the first child and one on the third: only one request may go out, and it
        // must carry type 1.
        vote.getChildAt(0).performClick();
        vote.getChildAt(0).performClick();
        vote.getChildAt(2).performClick();
        Waits.until("the vote", () -> !calls("/user/support_topicpk").isEmpty());
        // The extra half second gives a late second request time to arrive before the count is
        // checked.
        Waits.step(500);
        assertEquals(1, calls("/user/support_topicpk").size());
        assertEquals("1", calls("/user/support_topicpk").get(0).params.get("type"));
        Screens.closeAll();

        MainActivity again = topicTab();
        // In a fresh tab the first child must show the kept vote, and a further tap still sends
        // nothing new.
        ViewGroup kept = row(again, "你支持延长地铁运营吗").findViewById(R.id.votescoreview);
        assertEquals("支持 327", ((TextView) kept.getChildAt(0)).getText().toString());
        kept.getChildAt(2).performClick();
        Waits.step(500);
        assertEquals(1, calls("/user/support_topicpk").size());
    }

    @Test
    public void signedInUserFollowsTwoTopicsAndFindsThemInMyTopics() throws Exception {
        // The phone-state permission and a line number are set before the tab opens, so the
        // one-tap sign-in behind btn_cmcc_sso runs with both in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
        MainActivity main = topicTab();
        row(main, "暑期出行计划").findViewById(R.id.tv_attention_topic).performClick();
        LoginActivity login = Screens.open(LoginActivity.class, next(LoginActivity.class));
        login.findViewById(R.id.btn_cmcc_sso).performClick();
        Waits.until("the one-tap sign-in", login::isFinishing);

        // This is the same tap, now signed in. Each follow waits for its own request, so the
        // counts 1 and 2 match the two taps in order.
        row(main, "暑期出行计划").findViewById(R.id.tv_attention_topic).performClick();
        Waits.until("the first follow", () -> calls("/user/follow_topic").size() == 1);
        row(main, "你支持延长地铁运营吗").findViewById(R.id.tv_attention_topic).performClick();
        Waits.until("the second follow", () -> calls("/user/follow_topic").size() == 2);
        main.findViewById(R.id.layout_my_topic).performClick();

        Waits.until("my topics", () -> mine(main, "暑期出行计划") && mine(main, "你支持延长地铁运营吗"));
    }

    @Test
    public void topicPageShowsTheTopicTakesAPkVoteFromItsPageAndSendsAGuestToSignInToComment() {
        MainActivity main = topicTab();
        // Tapping the row itself rather than its follow button opens the page with topicid 2, and
        // the page must then ask /topic/topicinfo for that id.
        row(main, "你支持延长地铁运营吗").performClick();
        Intent open = next(TopicDetailActivity.class);
        assertEquals(2, open.getIntExtra("topicid", 0));
        TopicDetailActivity detail = Screens.open(TopicDetailActivity.class, open);
        Waits.until("the topic", () -> shows(((TextView) detail.findViewById(R.id.tv_topic_detail_title)).getText().toString(), "你支持延长地铁运营吗"));
        assertTrue(calls("/topic/topicinfo").stream().anyMatch(call -> "2".equals(call.params.get("topicid"))));

        // The page script's part: Robolectric runs no JavaScript, so the test hands the bridge the vote the page sends.
        ((MMWebview) detail.findViewById(R.id.topic_content_view)).handleMessageFromJs(
                "{\"handlerName\":\"clickActivityEvent\",\"data\":\"{\\\"left\\\":false}\"}");
        // With left set to false the request must carry type 2; the tab's first child sent 1.
        Waits.until("the vote", () -> !calls("/user/support_topicpk").isEmpty());
        assertEquals("2", calls("/user/support_topicpk").get(0).params.get("type"));

        detail.findViewById(R.id.tv_bottom_edit).performClick();
        assertEquals(LoginActivity.class.getName(), next(LoginActivity.class).getComponent().getClassName());
    }

    @Test
    public void aLikeOnACommentsOwnPageCountsOnThatCommentInTheTopicsList() {
        MainActivity main = topicTab();
        row(main, "暑期出行计划").performClick();
        TopicDetailActivity detail = Screens.open(TopicDetailActivity.class, next(TopicDetailActivity.class));
        detail.findViewById(R.id.rl_detail_tab_comment).performClick();
        // The list belongs to the topic page, which stays open under the comment's own page, so it
        // can be read again after the like.
        View comments = detail.findViewById(R.id.vp_news_comment);
        Waits.until("the comments", () -> row(comments, "今年错峰出行，八月底再走。") != null);
        row(comments, "今年错峰出行，八月底再走。").findViewById(R.id.comment_content).performClick();
        CommentDetailActivity page = Screens.open(CommentDetailActivity.class, next(CommentDetailActivity.class));
        Waits.until("the comment's page", () -> row(page.getWindow().getDecorView(), "今年错峰出行，八月底再走。") != null);

        row(page.getWindow().getDecorView(), "今年错峰出行，八月底再走。").findViewById(R.id.comment_like_layout).performClick();

        // The like was tapped on the comment's own page but must show as 10 in the topic page's
        // row. The other comment must keep 26.
        Waits.until("the like on its row", () -> "10".equals(likes(row(comments, "今年错峰出行，八月底再走。"))));
        assertEquals("26", likes(row(comments, "打算带孩子去海边，已经订好票了。")));
    }

    private static String likes(View commentRow) {
        return ((TextView) commentRow.findViewById(R.id.comment_like_sum)).getText().toString();
    }

    @Test
    public void deletedTopicShowsItsEmptyPageAndLeavesTheTab() {
        MainActivity main = topicTab();
        // The first topic is removed from the server only after the tab has loaded, so its row is
        // still there to tap.
        server.data().getAsJsonArray("topics").remove(0);

        row(main, "暑期出行计划").performClick();
        TopicDetailActivity gone = Screens.open(TopicDetailActivity.class, next(TopicDetailActivity.class));

        Waits.until("the empty page", () -> Waits.shown(gone, R.id.error_page_topic_detail));
        // Once the page shows its empty view, the tab must drop that row and keep the other.
        Waits.until("the row dropped", () -> row(main, "暑期出行计划") == null);
        assertFalse(row(main, "你支持延长地铁运营吗") == null);
    }

    @Test
    public void tagsThatFitOnlyWithoutThePaddingGoOnTwoRowsThatTheHeaderIsTallEnoughFor() {
        // As the topic page's header tags: 16dp padding on every side.
        TagGroup tags = new TagGroup(app);
        int padding = (int) (16 * app.getResources().getDisplayMetrics().density);
        tags.setPadding(padding, padding, padding, padding);
        tags.addView(new View(app), new ViewGroup.LayoutParams(190, 40));
        tags.addView(new View(app), new ViewGroup.LayoutParams(190, 40));

        // The exact width of 400 and the unspecified height let the group choose its height. At
        // density 1 the inner width is 400 - 32 = 368. Two 190-wide children (380) fit the full
        // width but not the inner one, so the second must wrap.
        tags.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, tags.getMeasuredWidth(), tags.getMeasuredHeight());

        assertTrue(tags.getChildAt(1).getTop() > tags.getChildAt(0).getTop());
        // The measured height must hold the second row and the bottom padding below it.
        assertTrue(tags.getChildAt(1).getBottom() <= tags.getMeasuredHeight() - padding);
    }
}
