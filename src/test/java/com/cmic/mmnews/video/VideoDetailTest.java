/*
 * Opens VideoDetailActivity the way the route does, from MainActivity through Router, with Wi-Fi
 * set as the active network before each test. The first test drives the JZVideoPlayer that the
 * screen starts one step at a time: media info for the URL, then the texture view's surface, then
 * the rendering-start event. Between steps it reads the player's state from JZVideoPlayerManager.
 * The second test closes the screen mid-preparation and expects no current player.
 */
package com.cmic.mmnews.video;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.mycenter.activity.LoginActivity;
import com.cmic.mmnews.video.activity.VideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video detail screen, opened by the app's route as the news feed's video cards open it, on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void returningUserOnWifi() {
        server = Screens.returningUser();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * The route may start other activities first, so the queue is drained until the intent for
     * VideoDetailActivity, which is then opened. Any activities after it stay queued.
     */
    private VideoDetailActivity open(int videoId) {
        MainActivity main = Screens.open(MainActivity.class);
        Router.getInstance().navigate(main, "mmnews://videodetail", new Intent().putExtra("videoid", videoId));
        Intent next = shadowOf(app).getNextStartedActivity();
        while (!VideoDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return Screens.open(VideoDetailActivity.class, next);
    }

    private static int playerState() {
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        // -1 stands for no current player, which the closing test expects after closeAll.
        return player == null ? -1 : player.currentState;
    }

    private static MediaPlayer mediaPlayer() {
        return ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
    }

    @Test
    public void videoPlaysTakesALikeAndSendsAGuestToSignInToComment() {
        VideoDetailActivity detail = open(1);
        Waits.until("the video's title", () -> "航拍城市夜景延时摄影".equals(((TextView) detail.findViewById(R.id.video_title)).getText().toString()));
        Waits.until("the player preparing", () -> playerState() == 1);
        // The host's part: the media file's length, and the surface the player's texture view gets once drawn.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/files/video_1.mp4"), new ShadowMediaPlayer.MediaInfo(95000, 0));
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        // The MediaInfo above gives a duration of 95000 ms and a preparation delay of 0. The wait
        // passes only once the shadow player has been prepared and started.
        Waits.until("the media prepared", () -> mediaPlayer() != null && shadowOf(mediaPlayer()).getState() == ShadowMediaPlayer.State.STARTED);
        // And the renderer's: the first frame drawn.
        shadowOf(mediaPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        Waits.until("the video playing", () -> playerState() == 3);

        detail.findViewById(R.id.video_like).performClick();
        Waits.until("the like stored", () -> server.calls().stream().anyMatch(call -> call.path.endsWith("/user/like_video")));
        // Once the server has the like, the count must read 231.
        assertEquals("231", ((TextView) detail.findViewById(R.id.video_like_sum)).getText().toString());
        detail.findViewById(R.id.edit_text).performClick();
        // This reads the very next started activity without filtering, so sign-in must be the
        // first one started after the detail screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingBeforeTheVideoPlaysLeavesNoPlayerToPause() {
        open(2);
        Waits.until("the player preparing", () -> playerState() == 1);

        Screens.closeAll();

        // Closing while the player is still preparing must leave JZVideoPlayerManager with no
        // current player.
        assertEquals(-1, playerState());
    }
}
