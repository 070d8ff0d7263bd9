/*
 * Opens the favourites from the my-center tab as a returning user who must sign in first, then
 * checks the list's order and the removal of one entry. Before each test, two news items are
 * marked as favourites of the phone that later signs in. The marks are written straight into the
 * server's data, so the list holds exactly those two items.
 */
package com.cmic.mmnews.hot;

import android.support.v7.widget.RecyclerView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.hot.activity.CollectionActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The favourites from the my-center tab: sign-in first, the list, and removing one.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private StandInServer server;

    @Before
    public void returningUserWithTwoFavourites() {
        server = Screens.returningUser();
        // Favourite times are in seconds: currentTimeMillis divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("news_items")) {
            JsonObject news = e.getAsJsonObject();
            int id = news.get("id").getAsInt();
            if (id == 102 || id == 103) {
                JsonObject by = new JsonObject();
                by.addProperty("13800138000", now - (id == 102 ? 100 : 50));
                news.add("fav_by", by);
            }
        }
    }

    @Test
    public void favouritesAskForTheSignInThenListAndRemove() {
        MainActivity main = NewsHome.open();
        main.findViewById(R.id.layout_mycenter).performClick();
        Waits.until("the my-center tab", () -> Waits.shown(main, R.id.layout_collect));
        main.findViewById(R.id.layout_collect).performClick();
        NewsHome.follow(CollectionActivity.class);
        // The first collection screen sends the user to sign in; signing in starts the collection
        // screen again, and the next follow opens that one.
        NewsHome.signIn("13800138000");

        CollectionActivity favourites = NewsHome.follow(CollectionActivity.class);
        RecyclerView list = favourites.findViewById(R.id.collect_list);
        Waits.until("the favourites", () -> NewsHome.titles(list).size() == 2);
        // 103's title comes first, so the list is newest first.
        assertEquals(Arrays.asList("多地发布高温预警 注意防暑降温", "全国夏粮收购进度过半"), NewsHome.titles(list));

        NewsHome.card(list, "多地发布高温预警 注意防暑降温").findViewById(R.id.trash_btn).performClick();
        // The short step lets the confirmation dialog appear before its OK button is clicked.
        Waits.step(20);
        favourites.findViewById(R.id.dialog_ok).performClick();
        Waits.until("the removal", () -> ShadowToast.showedToast("取消收藏成功"));
        assertEquals(Collections.singletonList("全国夏粮收购进度过半"), NewsHome.titles(list));
        // The removal is sent to the server as /user/fav_news with type 0 and newsid 103.
        assertTrue(server.calls().stream().anyMatch(c -> c.path.endsWith("/user/fav_news")
                && "0".equals(c.params.get("type")) && "103".equals(c.params.get("newsid"))));
    }
}
