package com.cmic.mmnews.hot;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J10: the channel lists of the news tab: the recommended mix, its "not interested" choice, and
 * paging to the end of a list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    /** Taps the card's "not interested", then in the dialog the hide button, with a reason when given. */
    private Dialog dislike(View card, int reason) {
        card.findViewById(R.id.del_btn_big).performClick();
        Waits.step(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (reason != 0) {
            dialog.findViewById(reason).performClick();
        }
        dialog.findViewById(R.id.hide_btn).performClick();
        Waits.step(20);
        return dialog;
    }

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
        Waits.until("the dislikes kept", () -> server.calls().stream().filter(c -> c.path.endsWith("/news/dislike")).count() == 2);

        Screens.closeAll();
        RecyclerView again = NewsHome.list(NewsHome.open());
        assertNull(NewsHome.card(again, "全国夏粮收购进度过半"));
        assertNull(NewsHome.card(again, "女排联赛：中国队三比一取胜"));
        assertNotNull(NewsHome.card(again, "多地发布高温预警 注意防暑降温"));
    }
}
