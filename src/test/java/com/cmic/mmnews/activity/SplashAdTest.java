/*
 * Robolectric tests open SplashActivity for a returning user and check the advert it shows. They
 * cover the skip button's countdown, the advert image fetched from the server, and the
 * click-through that opens MainActivity with a destination extra. They also cover a video advert
 * that is downloaded on Wi-Fi and played on the next launch. The StandInServer from setup records
 * the app's calls and holds the advert data, which the video test edits before the first launch;
 * Screens.closeAll runs after each test.
 */
package com.cmic.mmnews.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.ImageView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.service.VideoDownloadService;
import com.cmic.mmnews.util.AdVideoPlayer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash advert of a returning user.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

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
    public void imageAdvertCountsDownAndSkipOpensHome() {
        SplashActivity splash = Screens.open(SplashActivity.class);
        Button skip = splash.findViewById(R.id.bt_gohome);
        // The button text joins the seconds left with the skip label; the test waits for the state
        // showing 3.
        Waits.until("the countdown", () -> skip.getText().toString().equals("3 跳过"));
        // The image counts as requested once the server has recorded a call for its path.
        Waits.until("the advert image", () -> server.calls().stream()
                .anyMatch(call -> call.path.equals("/img/ad_splash.png")));

        skip.performClick();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Skipping both starts MainActivity and finishes the splash screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void advertClickOpensHomeWithTheAdvertsPage() {
        SplashActivity splash = Screens.open(SplashActivity.class);
        Waits.until("the advert", () -> Waits.shown(splash, R.id.iv_splash));

        splash.findViewById(R.id.iv_splash).performClick();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The advert's link is handed to MainActivity in the DEST_PAGE extra rather than opened by
        // the splash screen.
        assertEquals("mmnews://newsdetailinfo?newsid=1", home.getStringExtra("DEST_PAGE"));
    }

    @Test
    public void videoAdvertIsCachedThenPlaysWithItsSoundToggle() {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("adverts")) {
            JsonObject advert = e.getAsJsonObject();
            // Turns advert 101 into a video advert by setting adtype to 1 and pointing imgurl at
            // an mp4 path; all other adverts stay as served.
            if (advert.get("id").getAsInt() == 101) {
                advert.addProperty("adtype", 1);
                advert.addProperty("imgurl", "/files/ad_splash.mp4");
            }
        }
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as active, the condition under which the test expects the
        // download service to be started.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Screens.open(SplashActivity.class);
        Waits.until("the video download", () -> shadowOf(app).peekNextStartedService() != null);
        Intent download = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services, so the recorded intent is passed to
        // VideoDownloadService by hand.
        Robolectric.buildIntentService(VideoDownloadService.class, download).handleIntent();
        File video = new File(AdVideoPlayer.advertCacheDir, "ad_splash.mp4");
        // The download counts as finished once the ad_download_finish preference reads 1.
        Waits.until("the cached video", () -> PreferenceHelper.getInstance().getInt("ad_download_finish", 0) == 1);
        // Gives ShadowMediaPlayer a 5000 ms duration for the cached file; without registered media
        // info for a source, the shadow player fails when it is asked to play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        // A second launch finds the cached file and is expected to show the video view.
        SplashActivity splash = Screens.open(SplashActivity.class);
        ImageView sound = splash.findViewById(R.id.bt_sound);
        Waits.until("the video advert", () -> Waits.shown(splash, R.id.video_splash));
        sound.performClick();

        // Checks the resource the sound icon's drawable was created from after the toggle.
        assertEquals(R.drawable.open_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }
}
