/*
 * Drives a returning user from the home screen into a web article and checks three actions on its
 * page. A like is kept by the server and its count shows. The copy-link entry in the more dialog
 * puts the page's full address on the clipboard. The favourite sends the signed-out user to the
 * sign-in screen. Each test gets a server from Screens.returningUser beforehand and has its
 * screens closed afterwards.
 */
package com.cmic.mmnews.hot;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.hot.activity.ThirdWebActivity;
import com.cmic.mmnews.logic.view.MMWebview;
import com.cmic.mmnews.mycenter.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * A web article from a card of a channel of the news tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WebArticleTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @Test
    public void webCardOpensItsPageWhoseLikeIsKeptWhoseLinkCopiesAndWhoseFavouriteAsksToSignIn() {
        MainActivity main = Reading.home();
        Reading.channel(main, "要闻");
        Reading.tap(main, "新版社保卡服务升级 可线上办理更多业务");
        ThirdWebActivity page = Reading.next(ThirdWebActivity.class);
        MMWebview web = page.findViewById(R.id.webview);
        // The web view loads asynchronously, so later steps wait until its URL ends with the
        // article's page; getUrl can still be null before that, which String.valueOf turns into
        // text instead of failing.
        Waits.until("the page", () -> String.valueOf(web.getUrl()).endsWith("/h5/news_104.html"));

        page.findViewById(R.id.news_like).performClick();
        Waits.until("the kept like", () -> NewsDetailTest.news(server, 104).has("liked_by"));
        assertEquals("1", ((TextView) page.findViewById(R.id.news_like_sum)).getText().toString());

        page.findViewById(R.id.title_more).performClick();
        // The more button opens a dialog, and the latest dialog Robolectric recorded is the one
        // that holds the copy-link entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.news_detail_more_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "/h5/news_104.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.news_collect).performClick();
        assertEquals(LoginActivity.class.getName(), Reading.started());
    }
}
