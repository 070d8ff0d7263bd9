/*
 * Reports articles through the detail page's more menu and its report dialog, then reads the
 * server's news_complaints array to see what was stored. The first test opens a recommended
 * article from another article's list, reports it with two reasons, then commits again while
 * offline and expects nothing new to be stored. The second test checks that the commit button's
 * enabled state follows the chosen reason, and that the other-reason dialog needs text before it
 * commits. openReport opens a new report dialog on each call, and complaints reads the server's
 * data afresh each time.
 */
package com.cmic.mmnews.hot;

import android.app.Dialog;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.hot.activity.NewsDetailActivity;
import com.cmic.mmnews.hot.widget.ReportOtherDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertTrue;

/**
 * Reporting an article from its more menu, and the report's reasons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Set before each test. Its data holds the complaints the app stored.
     */
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @Test
    public void reportOfARecommendedArticleReportsItAloneAndOfflineNothingGoesOut() {
        NewsDetailActivity first = NewsDetailTest.openArticle();
        // Reading.tap finds the recommended title in the first article's list and taps its row.
        Reading.tap(Reading.list(first), "多地发布高温预警 注意防暑降温");
        // The host pauses the page beneath the one it opens.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(first);
        // Reading.next follows the started screens until it reaches a second detail page.
        NewsDetailActivity second = Reading.next(NewsDetailActivity.class);
        Waits.until("the recommended article", () -> Reading.shows(second, "多地发布高温预警 注意防暑降温"));

        Dialog report = openReport(second);
        report.findViewById(R.id.news_report_item_2).performClick();
        report.findViewById(R.id.news_report_item_3).performClick();
        // Two reasons are chosen before the commit. The stored type joins their labels with a
        // comma.
        report.findViewById(R.id.news_report_tv_commit).performClick();

        Waits.until("the report", () -> ShadowToast.showedToast("举报成功，感谢您的反馈"));
        assertEquals(1, complaints().size());
        // News id 103 belongs to the recommended article, so the report goes to the open page
        // alone.
        assertEquals(103, complaints().get(0).getAsJsonObject().get("news_id").getAsInt());
        assertEquals("标题夸张,内容不实", complaints().get(0).getAsJsonObject().get("complain_type").getAsString());

        Dialog again = openReport(second);
        again.findViewById(R.id.news_report_item_1).performClick();
        // The network drops after the reason is chosen but before the commit.
        Reading.offline();
        again.findViewById(R.id.news_report_tv_commit).performClick();
        Waits.until("the offline tip", () -> ShadowToast.showedToast("网络不给力，举报未能提交"));
        // Still one complaint, so the offline commit stored nothing.
        assertEquals(1, complaints().size());
        // The page beneath is in front again when the top one closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(first);
    }

    @Test
    public void reportNeedsAReasonAndAnOtherReasonNeedsItsText() {
        Dialog report = openReport(NewsDetailTest.openArticle());
        // Commit stays disabled until a reason is chosen. Tapping item 5 twice selects it and then
        // clears it again.
        assertFalse(report.findViewById(R.id.news_report_tv_commit).isEnabled());
        report.findViewById(R.id.news_report_item_5).performClick();
        assertTrue(report.findViewById(R.id.news_report_tv_commit).isEnabled());
        report.findViewById(R.id.news_report_item_5).performClick();
        assertFalse(report.findViewById(R.id.news_report_tv_commit).isEnabled());

        // Item 5 is selected again before the other-reason link opens ReportOtherDialog, whose own
        // commit waits for typed text.
        report.findViewById(R.id.news_report_item_5).performClick();
        report.findViewById(R.id.news_report_tv_other).performClick();
        Dialog other = ShadowDialog.getLatestDialog();
        assertTrue(other instanceof ReportOtherDialog);
        assertFalse(other.findViewById(R.id.news_report_tv_commit).isEnabled());
        ((EditText) other.findViewById(R.id.news_report_edt_input)).setText("同一条新闻出现了两次");
        assertTrue(other.findViewById(R.id.news_report_tv_commit).isEnabled());
        other.findViewById(R.id.news_report_tv_commit).performClick();

        Waits.until("the report", () -> complaints().size() == 1);
        // The stored complaint carries item 5's label as its type and the typed text as its
        // content.
        JsonObject kept = complaints().get(0).getAsJsonObject();
        assertEquals("旧闻重复", kept.get("complain_type").getAsString());
        assertEquals("同一条新闻出现了两次", kept.get("content").getAsString());
    }

    /**
     * Two steps: the more button shows a menu dialog, and its report entry shows the report
     * dialog, which is then the latest one.
     */
    private static Dialog openReport(NewsDetailActivity detail) {
        detail.findViewById(R.id.news_detail_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.news_detail_more_report).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Before any report the server has no such key, so an empty array lets the size checks read 0.
     */
    private JsonArray complaints() {
        return server.data().has("news_complaints") ? server.data().getAsJsonArray("news_complaints") : new JsonArray();
    }
}
