/*
 * Drives the channel editor opened from the news tab's edit button, for a returning user served by
 * the test server. Each test types a name into the add box and presses add through the add helper.
 * It then checks toasts, the server's recorded calls, the custom_channels preference and the tabs
 * back on the home screen. Screens.closeAll after each test shuts the screens the test opened, so
 * the next test starts fresh.
 */
package com.cmic.mmnews.hot;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.hot.activity.ChannelEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The channel editor opened from the news tab: a channel from the others, a channel of the
 * user's own, and a name that is already a channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Set before each test; calls() lists the requests the app made, which lets a test count the
     * /news/customtype lookups.
     */
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    /**
     * Fills the add box, clicks add, then calls Waits.step(600) so the add's request and its toast
     * or list change can run before the caller checks them.
     */
    private static void add(ChannelEditActivity edit, String name) {
        ((EditText) edit.findViewById(R.id.add_channel)).setText(name);
        edit.findViewById(R.id.add_btn).performClick();
        Waits.step(600);
    }

    @Test
    public void addedChannelsBecomeTabsAndAKnownNameIsRefused() {
        MainActivity main = NewsHome.open();
        main.findViewById(R.id.edit_btn).performClick();
        ChannelEditActivity edit = NewsHome.follow(ChannelEditActivity.class);
        RecyclerView others = edit.findViewById(R.id.other_category);
        // The other-channels list starts with two entries, and the first is 体育.
        Waits.until("the other channels", () -> others.getChildCount() == 2);
        assertTrue(((TextView) others.getChildAt(0).findViewById(R.id.text_item)).getText().toString().contains("体育"));

        others.getChildAt(0).performClick();
        // Tapping a channel in the others list moves it out of that list, leaving one item there.
        Waits.until("体育 chosen", () -> others.getAdapter().getItemCount() == 1);
        // 科技 is already one of the tabs, so adding it only shows the 频道已存在 toast.
        add(edit, "科技");
        assertTrue(ShadowToast.showedToast("频道已存在"));
        add(edit, "地铁");
        // The add box empties once 地铁 is accepted, and the test waits on that.
        Waits.until("the own channel", () -> edit.findViewById(R.id.add_channel) != null
                && ((EditText) edit.findViewById(R.id.add_channel)).getText().length() == 0);

        edit.findViewById(R.id.close_btn).performClick();
        Waits.step(200);
        // After the editor closes, the tabs are rebuilt: the own channel 地铁 comes third, after 推荐
        // and 热点, and 体育, taken from the others, comes last.
        assertEquals(Arrays.asList("推荐", "热点", "地铁", "要闻", "科技", "生活", "体育"), ChannelTabsTest.tabs(main));
        ChannelTabsTest.select(main, "地铁");
        Waits.until("the 地铁 list", () -> NewsHome.list(main) != null && NewsHome.list(main).getChildCount() > 0);
        // The new 地铁 tab loads that channel's news from the server, including the metro card.
        assertNotNull(NewsHome.card(NewsHome.list(main), "城市地铁新线今日开通运营"));
    }

    @Test
    public void ownChannelNamesAlreadyAddedOrWithoutNewsAreRefused() {
        MainActivity main = NewsHome.open();
        main.findViewById(R.id.edit_btn).performClick();
        ChannelEditActivity edit = NewsHome.follow(ChannelEditActivity.class);
        add(edit, "地铁");
        // The first 地铁 is checked with the server through /news/customtype and then kept in
        // custom_channels.
        Waits.until("the own channel", () -> server.calls().stream().anyMatch(c -> c.path.endsWith("/news/customtype")));
        Waits.until("the own channel kept", () -> !PreferenceHelper.getInstance().getString("custom_channels", "").isEmpty());

        add(edit, "地铁");
        assertTrue(ShadowToast.showedToast("频道已存在"));
        add(edit, "   ");
        // 火星 reaches the server, which has no news for it, so the app shows the no-news toast and
        // keeps nothing.
        add(edit, "火星");
        Waits.until("the server's answer", () -> ShadowToast.showedToast("暂无与“火星”相关的资讯"));
        // Only two lookups are made, for the first 地铁 and for 火星; the repeated 地铁 and the name
        // made only of spaces never reach the server.
        assertEquals(2, server.calls().stream().filter(c -> c.path.endsWith("/news/customtype")).count());
        // custom_channels still holds only 地铁, so none of the refused names was stored.
        assertEquals("地铁", PreferenceHelper.getInstance().getString("custom_channels", ""));
    }

    @Test
    public void anOwnChannelWhoseNameLiesInsideAnotherIsAdded() {
        MainActivity main = NewsHome.open();
        main.findViewById(R.id.edit_btn).performClick();
        ChannelEditActivity edit = NewsHome.follow(ChannelEditActivity.class);
        add(edit, "地铁");
        Waits.until("the own channel kept", () -> !PreferenceHelper.getInstance().getString("custom_channels", "").isEmpty());

        // 铁 lies inside 地铁 but is a different name, so the duplicate check compares whole names
        // rather than substrings.
        add(edit, "铁");
        Waits.until("the second own channel kept", () -> PreferenceHelper.getInstance().getString("custom_channels", "").contains(","));
        // Own channels are kept as one comma-separated string, in the order they were added.
        assertEquals("地铁,铁", PreferenceHelper.getInstance().getString("custom_channels", ""));
        assertFalse(ShadowToast.showedToast("频道已存在"));
    }
}
