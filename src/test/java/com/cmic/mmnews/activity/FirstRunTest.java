/*
 * Covers a fresh install, where the splash shows a prompt dialog before anything else. The
 * prompt's two links open bundled HTML pages in a web view, and accepting it leads through the
 * guide pager to the home shell. Setup only resets the server, without the returning-user state
 * the other tests set up, so the splash shows this prompt. Each test reads started activities from
 * the application's queue and opens them itself when it needs to go further.
 */
package com.cmic.mmnews.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.logic.activity.NativeWebViewActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run's prompt and guide.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        StandInServer.start().reset();
    }

    @Test
    public void promptLinksOpenTheBundledAgreementAndPolicy() {
        Screens.open(SplashActivity.class);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        Spanned content = (Spanned) text.getText();

        // The links are clickable spans inside the dialog's text rather than views, so each span's
        // onClick is called directly, the agreement's first.
        content.getSpans(0, text.length(), SplashActivity.UserAgreementSpan.class)[0].onClick(text);
        content.getSpans(0, text.length(), SplashActivity.PrivacyPolicySpan.class)[0].onClick(text);

        // The started-activity queue hands back the latest intent first, so the policy, clicked
        // second, is read before the agreement.
        Intent policy = shadowOf(app).getNextStartedActivity();
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("file:///android_asset/html/userProtocol_feiwentoutiao.html", agreement.getStringExtra("urlstring"));
        assertEquals("file:///android_asset/html/privacyPolicy.html", policy.getStringExtra("urlstring"));
    }

    @Test
    public void acceptedPromptLeadsThroughTheGuideToTheHomeShell() {
        Screens.open(SplashActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.bt_sure).performClick();
        Waits.until("the guide", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Screens.open(GuideActivity.class, guideIntent);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        // The pager is moved to page 3 one page at a time, without animation, before the start
        // button is clicked.
        for (int page = 1; page < 4; page++) {
            pages.setCurrentItem(page, false);
        }
        guide.findViewById(R.id.btn_start_use).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Finishing the guide stores first_installed as false, so the default of true is no longer
        // returned.
        assertFalse(PreferenceHelper.getInstance().getBoolean("first_installed", true));
    }
}
