/*
 * Checks the 生活 tab, whose page is a web view, against the page address the server gives for it.
 * page finds the front tab's page by its left edge, and engine takes the WebView inside it. The
 * test then calls the page's WebViewClient itself to report a finished page, a tapped link and a
 * load error.
 */
package com.cmic.mmnews.hot;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.webkit.WebViewClient;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.view.ErrorPageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel that is a web page. Robolectric loads no page, so the test plays the web engine's
 * part towards the page's client.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ChannelTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Set before each test; only its baseUrl is used, to build the page and link addresses.
     */
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    /** The web channel's page when it is the tab in front. */
    private static View page(MainActivity main) {
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.content_view);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A ViewPager lays its pages side by side, so the front page starts at current item
            // times pager width; for example, item 4 in a 1080-wide pager starts at 4320. Only a
            // page holding web_page counts.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && page.findViewById(R.id.web_page) != null) {
                return page;
            }
        }
        return null;
    }

    /** The platform web view inside the web channel's page. */
    private static WebView engine(MainActivity main) {
        // web_page is a container whose first child is the WebView; the result is null while the
        // front page is not the web channel.
        return page(main) == null ? null : (WebView) ((ViewGroup) page(main).findViewById(R.id.web_page)).getChildAt(0);
    }

    @Test
    public void channelPageLoadsItsAddressOpensItsLinksAndShowsTheNetworkError() {
        MainActivity main = NewsHome.open();
        ChannelTabsTest.select(main, "生活");
        // Waits until the web view has been given an address to load.
        Waits.until("the channel page", () -> engine(main) != null && shadowOf(engine(main)).getLastLoadedUrl() != null);
        WebView engine = engine(main);
        String page = server.baseUrl() + "/h5/channel_life.html";
        assertEquals(page, shadowOf(engine).getLastLoadedUrl());

        WebViewClient client = shadowOf(engine).getWebViewClient();
        client.onPageFinished(engine, page);
        String link = server.baseUrl() + "/h5/news_104.html";
        // True means the client handled the link itself: it opens WebViewActivity with the link as
        // urlstring, and the channel's own web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(engine, link));
        assertEquals(link, NewsHome.started(WebViewActivity.class).getStringExtra("urlstring"));
        assertFalse(link.equals(shadowOf(engine).getLastLoadedUrl()));

        // A host-lookup error on the channel's page shows the error view with the network-refresh
        // text and hides the web view.
        client.onReceivedError(engine, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", page);
        // The step lets the error view's change run before it is checked.
        Waits.step(20);
        ErrorPageView error = page(main).findViewById(R.id.error_v);
        assertTrue(error.isShowing());
        assertFalse(engine.isShown());
        assertEquals(main.getString(R.string.error_network_refresh),
                ((TextView) error.findViewById(R.id.error_msg)).getText().toString());
    }
}
