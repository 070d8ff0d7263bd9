/*
 * Robolectric tests store news lists in CacheManager by channel name and read them back. They
 * check that a second save replaces the first, that an unsaved channel reads as null, and that a
 * negative news_cache_days setting makes even a fresh entry expire. close() runs both before and
 * after every test.
 */
package com.cmic.mmnews.common;

import android.content.Context;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.greendao.CacheManager;
import com.cmic.mmnews.common.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NewsCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void close() {
        CacheManager.getInstance(context).close();
    }

    @Test
    public void savedChannelReadsBackAndASecondSaveReplacesIt() {
        CacheManager cache = CacheManager.getInstance(context);
        cache.saveNewsInfos("推荐", Arrays.asList(news(1, "first"), news(2, "second")));
        cache.saveNewsInfos("推荐", Arrays.asList(news(3, "third")));

        List<NewsInfo> read = cache.getNewsInfos("推荐");
        assertEquals(1, read.size());
        assertEquals("third", read.get(0).title);
        assertNull(cache.getNewsInfos("热点"));
    }

    @Test
    public void entryPastTheConfiguredDaysIsDropped() {
        // A day limit of -1 puts even a just-saved entry past its limit, so reading it back gives
        // null.
        PreferenceHelper.getInstance().putInt("news_cache_days", -1);
        CacheManager cache = CacheManager.getInstance(context);
        cache.saveNewsInfos("推荐", Arrays.asList(news(1, "first")));

        assertNull(cache.getNewsInfos("推荐"));
    }

    private static NewsInfo news(int id, String title) {
        // Only id and title are set, and the tests compare titles.
        NewsInfo info = new NewsInfo();
        info.id = id;
        info.title = title;
        return info;
    }
}
