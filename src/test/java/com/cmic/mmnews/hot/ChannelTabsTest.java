/*
 * Checks the news tab's channel tabs, first as the server lists them and then after a restart with
 * the server stopped. tabs reads the TabLayout's titles in order and select taps a tab by its
 * title. ChannelEditTest uses both helpers as well.
 */
package com.cmic.mmnews.hot;

import android.support.design.widget.TabLayout;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * The channel tabs of the news tab, from the server or, without it, from the app's own list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTabsTest {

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
     * Returns the tab texts in tab order; the list is empty while the layout has no tabs yet.
     */
    static List<String> tabs(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs_indicator);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    static void select(MainActivity main, String name) {
        TabLayout tabs = main.findViewById(R.id.tabs_indicator);
        // A title that is not among the tabs gives index -1, for which TabLayout.getTabAt returns
        // null, so select throws; callers must pass a title that is shown.
        tabs.getTabAt(tabs(main).indexOf(name)).select();
    }

    @Test
    public void tabsShowTheirChannelsNewsAndWithoutTheServerTheAppsOwnChannels() {
        MainActivity main = NewsHome.open();
        assertEquals(Arrays.asList("推荐", "热点", "要闻", "科技", "生活"), tabs(main));

        select(main, "要闻");
        // Each tab shows its own channel's news, checked here by a card title that belongs only to
        // that channel.
        Waits.until("the 要闻 list", () -> NewsHome.list(main) != null && NewsHome.card(NewsHome.list(main), "交通部门发布暑期出行提示") != null);
        select(main, "科技");
        Waits.until("the 科技 list", () -> NewsHome.list(main) != null && NewsHome.card(NewsHome.list(main), "5G基站建设提速 覆盖更多乡镇") != null);

        // No network at the next start: the app's own channel list keeps the user's tabs it knows.
        Screens.closeAll();
        // The screens are closed first and the server is stopped next, so the next MainActivity
        // starts with no network.
        server.stop();
        MainActivity offline = Screens.open(MainActivity.class);
        Waits.until("the tabs", () -> tabs(offline).size() > 0);
        // Offline, the tabs are the first four; 生活 appears only when the server lists it.
        assertEquals(Arrays.asList("推荐", "热点", "要闻", "科技"), tabs(offline));
    }
}
