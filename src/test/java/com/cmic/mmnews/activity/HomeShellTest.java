/*
 * Covers a returning user's start. The splash hands over to the home shell, which loads the
 * start-up config, and two taps on one tab post a refresh event. Pressing back twice exits, a
 * DEST_PAGE extra opens its link after the shell, and a stored advert shows a centre button whose
 * download opens in a web view. Setup keeps the server handle so tests can check which paths were
 * requested. RefreshSubscriber is registered on the app's event bus only around the taps it
 * counts.
 */
package com.cmic.mmnews.activity;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.video.event.VideoRefreshEvent;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A returning user's start, and the home shell.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @Test
    public void splashCountsDownToTheHomeShell() {
        Screens.open(SplashActivity.class);

        Waits.until("the home shell", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShellAppliesTheStartUpConfigAndRefreshesATappedTab() {
        MainActivity main = Screens.open(MainActivity.class);
        // The read defaults boot_time to 2, so seeing 3 means the config reply was received and
        // stored.
        Waits.until("the start-up config", () -> PreferenceHelper.getInstance().getInt("boot_time", 2) == 3);
        assertTrue(server.calls().stream().anyMatch(call -> call.path.endsWith("/other/privateConfig")));
        RefreshSubscriber refreshes = new RefreshSubscriber();
        EventBusManager.getInstance().register(refreshes);

        // Two taps on the video tab must post exactly one refresh event, and the tab's label must
        // take the selected orange colour.
        main.findViewById(R.id.layout_video).performClick();
        main.findViewById(R.id.layout_video).performClick();

        EventBusManager.getInstance().unregister(refreshes);
        assertEquals(1, refreshes.events.size());
        assertEquals(main.getResources().getColor(R.color.tab_text_orange),
                ((TextView) main.findViewById(R.id.text_video)).getCurrentTextColor());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = Screens.open(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The looper stays still between the presses: under Robolectric each animation frame it
        // runs moves the clock on, which could pass the 2000 ms window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only warns; the second, inside the window, finishes the activity.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // The toast is posted through the main looper, so the looper is stepped before the check.
        Waits.step(20);
        assertTrue(ShadowToast.showedToast("再次点击退出"));
    }

    @Test
    public void destinationPageOpensAfterTheShell() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("DEST_PAGE", "mmnews://familynews");
        Screens.open(MainActivity.class, intent);

        Waits.until("the destination", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(FamilyNewsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedAdvertsShowTheCentreButtonAndTheRedDotAndTheButtonOpensItsDownloadOverTheCurrentTab() {
        Screens.open(SplashActivity.class);
        // Opening the splash is what fetches and stores the advert, so the test waits for the
        // stored string before opening the shell.
        Waits.until("the stored advert", () -> !PreferenceHelper.getInstance().getString("home_center_ad", "").isEmpty());
        MainActivity main = Screens.open(MainActivity.class);
        Waits.until("the advert button", () -> Waits.shown(main, R.id.center_advert_btn));
        assertTrue(Waits.shown(main, R.id.splot));
        main.findViewById(R.id.layout_video).performClick();

        main.findViewById(R.id.center_advert_btn).performClick();
        // Clicking the advert button leaves the video tab selected, so its download opens over the
        // current tab.
        assertTrue(main.findViewById(R.id.btn_video).isSelected());

        Intent download = shadowOf(app).getNextStartedActivity();
        // The button may start other screens first, so intents are skipped until the web view's
        // turns up.
        while (!WebViewActivity.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(server.baseUrl() + "/files/mmnews-9.0.0.apk", download.getStringExtra("urlstring"));
    }

    /**
     * Collects every VideoRefreshEvent the bus delivers to onEvent, in order of delivery, for the
     * tab test to count.
     */
    public static class RefreshSubscriber {
        final List<VideoRefreshEvent> events = new ArrayList<>();

        public void onEvent(VideoRefreshEvent event) {
            events.add(event);
        }
    }
}
