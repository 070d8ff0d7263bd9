/*
 * Checks that VideoDownloadService finishes a video whose first half is already cached. The test
 * fetches the full bytes from the StandInServer, writes half of them into the advert cache, clears
 * the finish flag and runs the service on the URL. It then waits for the ad_download_finish
 * preference to turn 1 and compares the file with the served bytes.
 */
package com.cmic.mmnews.service;

import android.content.Intent;

import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.util.AdVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;

/**
 * The advert video cache picks up where an earlier download stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoResumeTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void halfDownloadedVideoIsResumed() throws Exception {
        StandInServer server = Screens.returningUser();
        String url = server.baseUrl() + "/files/ad_splash.mp4";
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        File video = new File(AdVideoPlayer.advertCacheDir, "ad_splash.mp4");
        video.getParentFile().mkdirs();
        // Half is rounded down: 1001 served bytes leave 500 on disk, so the service has to supply
        // the other 501.
        Files.write(video.toPath(), Arrays.copyOf(served, served.length / 2));
        // Zero marks the download unfinished, so the wait below passes only once the service sets
        // it to 1.
        PreferenceHelper.getInstance().putInt("ad_download_finish", 0);

        Robolectric.buildIntentService(VideoDownloadService.class, new Intent().putExtra("video_uri", url)).handleIntent();

        Waits.until("the finished video", () -> PreferenceHelper.getInstance().getInt("ad_download_finish", 0) == 1);
        assertArrayEquals(served, Files.readAllBytes(video.toPath()));
    }
}
