/*
 * Searches from the home screen's search box. After following to SearchContainerActivity, the test
 * checks the first hot word and that an empty search is refused with a toast. It then checks the
 * result titles for a hot word and for a typed word, and that clearing the input shows both past
 * searches, newest first. The helpers read the tag groups by id and the result list inside the
 * fragment container.
 */
package com.cmic.mmnews.hot;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.hot.activity.SearchContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search from the news tab's search box: hot words, typed words and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Before
    public void returningUser() {
        Screens.returningUser();
    }

    private static ViewGroup tags(SearchContainerActivity search, int id) {
        return search.findViewById(id);
    }

    /**
     * The result list sits inside the fragment container, so it can be null until results are
     * shown. The first wait checks for that.
     */
    private static RecyclerView results(SearchContainerActivity search) {
        return (RecyclerView) search.findViewById(R.id.frag_container).findViewById(R.id.list_view);
    }

    @Test
    public void hotWordAndTypedWordShowTheirNewsAndAnEmptyWordIsRefused() {
        MainActivity main = NewsHome.open();
        main.findViewById(R.id.search_tv).performClick();
        SearchContainerActivity search = NewsHome.follow(SearchContainerActivity.class);
        Waits.until("the hot words", () -> tags(search, R.id.hot_recom_view).getChildCount() > 0);
        assertEquals("地铁", ((TextView) tags(search, R.id.hot_recom_view).getChildAt(0)).getText().toString());

        // The input is still empty here, so searching must only show the refusal toast.
        search.findViewById(R.id.search_btn).performClick();
        Waits.step(20);
        assertTrue(ShadowToast.showedToast("搜索词为空"));

        // Tapping the first hot word searches it directly, without typing.
        tags(search, R.id.hot_recom_view).getChildAt(0).performClick();
        Waits.until("the results for 地铁", () -> results(search) != null
                && NewsHome.titles(results(search)).equals(Collections.singletonList("城市地铁新线今日开通运营")));

        ((EditText) search.findViewById(R.id.input_tv)).setText("高温");
        search.findViewById(R.id.search_btn).performClick();
        Waits.until("the results for 高温", () -> NewsHome.titles(results(search))
                .equals(Arrays.asList("国产大飞机完成新一轮试飞", "多地发布高温预警 注意防暑降温")));

        // Clearing the input brings back the history, which lists the last search first.
        search.findViewById(R.id.input_clear_btn).performClick();
        Waits.until("the history", () -> tags(search, R.id.history_view).getChildCount() == 2);
        assertEquals(Arrays.asList("高温", "地铁"), Arrays.asList(
                ((TextView) tags(search, R.id.history_view).getChildAt(0)).getText().toString(),
                ((TextView) tags(search, R.id.history_view).getChildAt(1)).getText().toString()));
    }
}
