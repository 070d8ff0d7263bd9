/*
 * Drives the home screen's news lists under Robolectric, with a fresh returning-user server set up
 * before each test and every screen closed after it. The first test hides recommended cards
 * through the "not interested" dialog, then reopens the home to check that the hidden cards stay
 * away. The second test pages a channel list with a simulated drag, reads the footer row's text
 * and counts the server's list requests. The helpers act on a view, wait briefly through
 * Waits.step, and only then read what the dialog or list shows, because the UI changes after the
 * action.
 */
package com.cmic.mmnews.hot;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The channel lists of the news tab: the recommended mix, its "not interested" choice, and
 * paging to the end of a list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * JUnit runs this after every test, failed ones too, so the next test does not inherit this
     * test's screens.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Replaced before each test. Its recorded calls let the assertions count requests by the end
     * of their path.
     */
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    /** Taps the card's "not interested", then in the dialog the hide button, with a reason when given. */
    private Dialog dislike(View card, int reason) {
        // A reason of 0 means no reason button is tapped. The dialog is returned even if it stays
        // open, so the caller can check isShowing.
        card.findViewById(R.id.del_btn_big).performClick();
        Waits.step(20);
        // Takes the most recent dialog, so it must come after the click and the wait that let the
        // dialog appear.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (reason != 0) {
            dialog.findViewById(reason).performClick();
        }
        dialog.findViewById(R.id.hide_btn).performClick();
        Waits.step(20);
        return dialog;
    }

    /**
     * The first card's hide button is GONE, which shows that only some cards can be hidden. Hiding
     * without a reason leaves the dialog open, and hiding with a reason closes it, shows the hide
     * tip and drops the card from the list.
     */
    @Test
    public void recommendedNewsCardsAreHiddenOnlyWithAReasonAndStayHidden() {
        MainActivity main = NewsHome.open();
        RecyclerView list = NewsHome.list(main);
        assertEquals(View.GONE, NewsHome.card(list, "城市地铁新线今日开通运营").findViewById(R.id.del_btn_big).getVisibility());

        View news = NewsHome.card(list, "全国夏粮收购进度过半");
        assertTrue(news.findViewById(R.id.del_btn_big).isShown());
        Dialog noReason = dislike(news, 0);
        assertTrue(noReason.isShowing());
        noReason.findViewById(R.id.had_look).performClick();
        noReason.findViewById(R.id.hide_btn).performClick();
        Waits.step(20);
        assertFalse(noReason.isShowing());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.hide_tip)));
        assertNull(NewsHome.card(list, "全国夏粮收购进度过半"));

        dislike(NewsHome.card(list, "女排联赛：中国队三比一取胜"), R.id.dont_like_author);
        // Counts to exactly two /news/dislike calls, one for each card hidden with a reason.
        Waits.until("the dislikes kept", () -> server.calls().stream().filter(c -> c.path.endsWith("/news/dislike")).count() == 2);

        // Reopening the home loads the list anew, so cards that are still absent show the dislikes
        // outlasted the screen. The card that is still present keeps the null checks from passing
        // on an empty list.
        Screens.closeAll();
        RecyclerView again = NewsHome.list(NewsHome.open());
        assertNull(NewsHome.card(again, "全国夏粮收购进度过半"));
        assertNull(NewsHome.card(again, "女排联赛：中国队三比一取胜"));
        assertNotNull(NewsHome.card(again, "多地发布高温预警 注意防暑降温"));
    }

    /** The user drags the list up to its end; the list settles there. */
    private static void dragToTheEnd(RecyclerView list) {
        // Scrolls to the last row first, so the drag starts from the list's end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Waits.step(20);
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes down at the centre, moves 20 px higher every 10 ms for five steps and
        // lifts 100 px above its start at 60 ms. For a 1000 px tall list that is 500, 480, …, 400.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 100, 0));
        // The longer wait gives the fling and any page load time to finish.
        Waits.step(500);
    }

    @Test
    public void channelListLoadsItsNextPageAtTheEndThenSaysNoMore() {
        MainActivity main = NewsHome.open();
        ChannelTabsTest.select(main, "要闻");
        Waits.until("the 要闻 list", () -> NewsHome.list(main) != null && NewsHome.list(main).getChildCount() > 0);
        RecyclerView list = NewsHome.list(main);
        // The first page holds these six titles, and its footer offers to load more.
        assertEquals(Arrays.asList("城市地铁新线今日开通运营", "全国夏粮收购进度过半", "多地发布高温预警 注意防暑降温",
                "新版社保卡服务升级 可线上办理更多业务", "图集：航拍夏日田野", "交通部门发布暑期出行提示"), NewsHome.titles(list));
        assertEquals("点击加载更多", footer(list));

        dragToTheEnd(list);
        // Only the next page carries this title, so its arrival proves the page loaded. After that
        // the footer shows the no-more text.
        Waits.until("the next page", () -> NewsHome.titles(list).contains("夜间经济活力足 城市夜市人气旺"));
        assertEquals("没有更多了", footer(list));
        // The same count of /news/list calls before and after a second drag shows that no request
        // goes out once the list has said there is no more.
        long pages = server.calls().stream().filter(c -> c.path.endsWith("/news/list")).count();
        dragToTheEnd(list);
        assertEquals(pages, server.calls().stream().filter(c -> c.path.endsWith("/news/list")).count());
    }

    /** The text of the row below the cards. */
    private static String footer(RecyclerView list) {
        // The last adapter position is the footer row. Scrolling to it makes findViewByPosition
        // return a laid-out view instead of null.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        Waits.step(20);
        View row = list.getLayoutManager().findViewByPosition(last);
        // The footer row holds either loading_tip or tip_v. The code falls back to tip_v when
        // loading_tip is absent.
        TextView tip = row.findViewById(R.id.loading_tip) != null ? row.findViewById(R.id.loading_tip) : row.findViewById(R.id.tip_v);
        return tip.getText().toString();
    }
}
