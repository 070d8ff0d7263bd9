/*
 * Follows the newspaper from the home card's unread-count row to NewsPaperActivity, swipes up to
 * load the older issue, then taps play twice. The first tap, made while drawing over other apps is
 * not yet allowed, must show a PermissionRequestDialog. The second tap comes after the overlay is
 * allowed and both clips are registered with Robolectric's media player, and it must add a
 * floating bar to the window manager. floatingBar finds that bar among the window manager's views
 * by its title view and returns null once the bar is closed.
 */
package com.cmic.mmnews.hot;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.hot.activity.NewsPaperActivity;
import com.cmic.mmnews.widget.PermissionRequestDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The newspaper from its card on the news tab, its older issues and its audio clips.
 */
@RunWith(RobolectricTestRunner.class)
public class NewspaperTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Set before each test. Its base URL builds the clip addresses that the media player must
     * recognise.
     */
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @Test
    public void paperCardOpensTheIssueThenTheOlderOneAndPlaysItsClipUnderTheMorningNameInTheFloatingBar() {
        // Reading.tap waits for the text and prefers a news card row over other rows.
        Reading.tap(Reading.home(), "5条未读");
        NewsPaperActivity paper = Reading.next(NewsPaperActivity.class);
        Waits.until("the issue", () -> Reading.shows(paper, "年内新建基站将覆盖全部乡镇。"));
        // The older issue's text is absent before the swipe, so its later appearance proves the
        // swipe loaded that issue.
        assertFalse(Reading.shows(paper, "报告提出保持流动性合理充裕。"));
        Reading.swipeUp(paper.findViewById(R.id.paper_container));
        Waits.until("the older issue", () -> Reading.shows(paper, "报告提出保持流动性合理充裕。"));

        paper.findViewById(R.id.paper_play).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionRequestDialog);

        // The user allows the overlay; the host knows the clip's length.
        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric's media player looks up info by exact data source, so the address must be
        // the server base, then /files/, then the clip name. Each clip gets 30000 ms of duration
        // and a preparation delay of 0.
        for (String clip : new String[] {"paper_3_guide.mp3", "paper_3_full.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/files/" + clip),
                    new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        paper.findViewById(R.id.paper_play).performClick();

        View bar = floatingBar();
        // The expected title is a fixed prefix, a dash and today's month and day as MM月dd日, so on
        // 5 March it ends in "03月05日".
        assertEquals("早间快报-" + new SimpleDateFormat("MM月dd日").format(new Date()),
                ((TextView) bar.findViewById(R.id.audio_play_tv_title)).getText().toString());
        bar.findViewById(R.id.audio_play_iv_close).performClick();
        assertNull(floatingBar());
    }

    /** The player's bar floating over the app, if one is shown. */
    private static View floatingBar() {
        // Reads the views added to the window manager through its Robolectric shadow and returns
        // the first one that holds the title view, or null if none does.
        WindowManager windows = (WindowManager) NewsHome.app().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.audio_play_tv_title) != null) {
                return view;
            }
        }
        return null;
    }
}
