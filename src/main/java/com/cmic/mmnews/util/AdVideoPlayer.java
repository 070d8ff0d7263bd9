/*
 * Caches the splash advertisement video in an advert folder under the app cache directory and
 * plays it with one shared MediaPlayer. The current video's URI is kept in preferences under
 * ad_video_splash. cacheVideo records it and starts VideoDownloadService, isVideoCached checks it
 * along with the ad_download_finish flag and the file on disk, and playVideo reads it to find the
 * file to play. Cached files are named by the last path segment of the URI. ProgressResponseBody
 * wraps an OkHttp response so that reads report the running size in KB to a ProgressListener.
 */
package com.cmic.mmnews.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.cmic.mmnews.EntryApplication;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.service.VideoDownloadService;
import com.cmic.mmnews.value.IntValue;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 播放广告的视频，就是APP启动播放广告的那个视频，缓存广告视频，并进行播放
 */

public class AdVideoPlayer {
    /**
     * Computed once when the class loads, from the application's cache directory.
     */
    public final static String advertCacheDir = EntryApplication.getInstance().getCacheDir().getPath() + "/advert";
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdVideoPlayer instance;
    private MediaPlayer mediaPlayer;
    private float volume;

    /**
     * Creates the advert folder up front so files placed in it later have a parent directory.
     */
    private AdVideoPlayer() {
        mediaPlayer = new MediaPlayer();
        File advertDir = new File(advertCacheDir);
        if (!advertDir.exists()) {
            advertDir.mkdirs();
        }
    }

    public static AdVideoPlayer getInstance() {
        if (instance == null) {
            synchronized (AdVideoPlayer.class) {
                if (instance == null)
                    instance = new AdVideoPlayer();
            }
        }
        return instance;
    }

    /**
     * 本地缓存的广告视频信息是否符合要求
     */
    public boolean isVideoCached(String videoUri) {
        // True only when the stored URI is non-empty and equal to videoUri, the finish flag is
        // non-zero, and the file exists. Example: a videoUri whose path ends in /ads/splash.mp4 is
        // looked up as advert/splash.mp4.
        boolean cached = true;
        String video = PreferenceHelper.getInstance().getString("ad_video_splash", "");
        int isFinished = PreferenceHelper.getInstance().getInt("ad_download_finish", 0);
        boolean last_down_complete = isFinished != 0;
        if (TextUtils.isEmpty(video) || TextUtils.isEmpty(videoUri) || !videoUri.equals(video) || !last_down_complete) {
            cached = false;
        } else {
            File cachedFile = getCacheFile(Uri.parse(videoUri).getLastPathSegment());
            if (cachedFile == null || !cachedFile.exists()) {
                cached = false;
            }
        }
        return cached;
    }

    /**
     * 启动下载缓存广告视频
     */
    public void cacheVideo(Context context, String videoUri) {
        if (TextUtils.isEmpty(videoUri)) {//下载的URL不对或者URL为空
            Logger.error(AdVideoPlayer.class, "video uri is not correct or null.");
            return;
        }
        String oldVideo = PreferenceHelper.getInstance().getString("ad_video_splash", "");
        // When a different video replaces the stored one, its old file is deleted first so it does
        // not stay behind in the folder.
        if (!TextUtils.isEmpty(oldVideo) && !videoUri.equals(oldVideo)) {//将老的缓存视频删除
            File oldFile = getCacheFile(Uri.parse(oldVideo).getLastPathSegment());
            if (oldFile != null && oldFile.exists()) {
                oldFile.delete();
            }
        }
        //启动下载服务
        Intent intent = new Intent(context, VideoDownloadService.class);
        intent.putExtra("video_uri", videoUri);
        context.startService(intent);
        // The new URI is stored right after the service starts, so later isVideoCached and
        // playVideo calls refer to it.
        PreferenceHelper.getInstance().putString("ad_video_splash", videoUri);
    }

    public void mute(Context context) {
        if (mediaPlayer != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // volume ends as the maximum divided by itself, 1.0, which unmute later restores. The
            // player itself is set silent.
            this.volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            volume /= maxVolume;
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    public void unmute(Context context) {
        if (mediaPlayer != null) {
            // Before any mute call, volume is still 0f, so the player stays silent.
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 使用MediaPlayer在给定的SurfaceHolder上播放缓存的广告视频
     */
    public void playVideo(final Context context, SurfaceHolder surfaceHolder) {
        String videoUri = PreferenceHelper.getInstance().getString("ad_video_splash", "");
        if (TextUtils.isEmpty(videoUri)) {
            Logger.error(AdVideoPlayer.class, "video is not exist.");
            return;
        }

        File videoFile = getCacheFile(Uri.parse(videoUri).getLastPathSegment());
        if (videoFile != null && videoFile.exists()) {
            // A player that is still playing is stopped, released and replaced, so the new video
            // starts on a fresh player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }

            // Each call registers one more callback on the holder. The callbacks read the
            // mediaPlayer field when they fire, so they act on whichever player is current at that
            // moment.
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(surfaceHolder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    //这个方法在surfaceCreated(SurfaceHolder) 方法之后至少执行一次。
                    //你可以在这里决定画些什么
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                    }
                }
            });
            try {
                // reset returns the player to idle so a data source can be set even if the player
                // was used before. Preparation then runs asynchronously.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoFile.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Posts the length in whole seconds, e.g. 15500 ms becomes 15, then starts
                        // playback muted.
                        EventBusManager.getInstance().post(new IntValue(mp.getDuration() / 1000));
                        mp.start();
                        AdVideoPlayer.this.mute(context);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.error(AdVideoPlayer.class, "video is not exist.");
        }
    }

    private File getCacheFile( String fileName) {
        return  new File(advertCacheDir, fileName);
    }

    /**
     * Delegates type and length to the wrapped body and counts bytes as they are read from it.
     */
    public static class ProgressResponseBody extends ResponseBody {
        private ProgressListener listener;
        private Response response;
        private long initialOffset = 0;

        public ProgressResponseBody(Response response, long offset, ProgressListener listener) {
            this.response = response;
            this.listener = listener;
            this.initialOffset = offset;
        }

        @Override
        public MediaType contentType() {
            return response.body().contentType();
        }

        @Override
        public long contentLength() {
            return response.body().contentLength();
        }

        @Override
        public BufferedSource source() {
            // Each call to source creates a new counter that starts at 0.
            return Okio.buffer(new ForwardingSource(response.body().source()) {
                private long bytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytes = super.read(sink, byteCount);
                    // read returns -1 at end of stream, and that value must not be subtracted from
                    // the count.
                    bytesRead += (bytes == -1 ? 0 : bytes);
                    if (listener != null) {
                        // 已读取的总量（含起始偏移），单位KB
                        listener.onPercent((int) ((bytesRead + initialOffset)/ 1024));
                    }
                        return bytes;

                }
            });
        }
    }

    /**
     * Only onPercent is called in this file.
     */
    public interface ProgressListener {
        void onBytes(long progress);

        void onUrl(String url);

        void onError(String error);

        void onPercent(int percent);
    }

}
