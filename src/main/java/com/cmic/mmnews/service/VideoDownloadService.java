/*
 * Background service that downloads an advert video from the "video_uri" extra into
 * AdVideoPlayer.advertCacheDir, resuming from the bytes already cached. The cached file's length
 * becomes the Range start. The reply code picks the path: 416 means already complete, 206 appends
 * at the offset, and 200 rewrites from the start. A network interceptor wraps each body in
 * ProgressResponseBody. The listener records the outcome in the "ad_download_finish" preference:
 * onBytes stores 0 before writing, and onUrl stores 1 once the file is complete. onError stores
 * nothing, so a failure leaves the last value in place.
 */
package com.cmic.mmnews.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.util.AdVideoPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloadService extends IntentService {

    public VideoDownloadService() {
        super("VideoDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY tells the system not to recreate the service just to redeliver this
        // intent if the process is killed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.info(AdVideoPlayer.class, "start download video");
        final String videoUri = intent.getStringExtra("video_uri");

        // The last path segment of the URI names the cache file, so two URIs ending in the same
        // segment share one file.
        final String fileName = Uri.parse(videoUri).getLastPathSegment();

        // Resume offset, used for the range header; the progress and the file write use it only on
        // a 206 reply. It is 0 when nothing is cached or the name resolves outside advertCacheDir.
        final long downloadedLength = getDownloadedLength(fileName);
        Logger.info(AdVideoPlayer.class, "start download video url:" + videoUri);

        if (!TextUtils.isEmpty(videoUri)) {
            // resume from the bytes already stored locally
            Request request = new Request.Builder()
                    .url(videoUri)
                    .header("RANGE", "bytes=" + downloadedLength + "-")
                    .build();
            final AdVideoPlayer.ProgressListener listener = new AdVideoPlayer.ProgressListener() {
                @Override
                public void onError(String errorMsg) {
                }

                @Override
                public void onBytes(long totalBytes) {
                    PreferenceHelper.getInstance().putInt("ad_download_finish", 0);
                }

                @Override
                public void onPercent(int percent) {
                    Logger.info(VideoDownloadService.class, "video loading:" + percent);
                }

                @Override
                public void onUrl(String url) {
                    PreferenceHelper.getInstance().putInt("ad_download_finish", 1);
                }
            };

            // Because it is a network interceptor, it wraps the body of the response received from
            // the network, and the callback below reads through this wrapper.
            Interceptor networkInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new AdVideoPlayer.ProgressResponseBody(originalResponse, downloadedLength, listener))
                            .build();
                }
            };

            // A new client is built for every intent handled.
            OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(networkInterceptor).build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.logException(VideoDownloadService.class, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.info(VideoDownloadService.class, "video start download.");

                    if (response.code() == 416) {
                        // The range starts at or past the end, so the cached file is already complete.
                        response.close();
                        listener.onUrl(String.valueOf(getLocalFile(fileName).getAbsoluteFile()));
                        return;
                    }
                    // Any other non-2xx code closes the response and reports its message. Nothing
                    // is written and the preference is left unchanged.
                    if (!response.isSuccessful()) {
                        response.close();
                        listener.onError(response.message());
                        return;
                    }
                    // A 200 reply ignores the range and sends the whole file from the start.
                    final long offset = response.code() == 206 ? downloadedLength : 0;

                    // With 1000 bytes cached and a 206 reply of 4000 bytes, onBytes gets 5000 and
                    // writing resumes at position 1000. With a 200 reply of 5000 bytes, the offset
                    // is 0 and onBytes gets 5000.
                    long contentLength = response.body().contentLength();
                    // An empty body is treated as nothing left to fetch: the local file is
                    // reported as finished, and it is created empty if it does not exist.
                    if (contentLength == 0){
                        response.close();
                        listener.onUrl(String.valueOf(getLocalFile(fileName).getAbsoluteFile()));
                        return;
                    } else{
                        listener.onBytes(contentLength + offset);
                    }
                    byte[] buf = new byte[2048];
                    int len;
                    InputStream is = null;
                    BufferedInputStream bis = null;
                    RandomAccessFile raf = null;
                    try {
                        is = response.body().byteStream();
                        bis = new BufferedInputStream(is);
                        File file = getLocalFile(fileName);
                        raf = new RandomAccessFile(file, "rwd");
                        // Positions the write at the resume point on a 206 reply, or at the start
                        // on a 200 reply.
                        raf.seek(offset);
                        while ((len = bis.read(buf)) != -1) {
                            raf.write(buf, 0, len);
                        }
                        // Reached only after the whole stream has been copied without an
                        // exception, so the preference is set to 1 only for a finished file.
                        listener.onUrl(String.valueOf(file.getAbsoluteFile()));
                    } catch (Exception e) {
                        Logger.logException(AdVideoPlayer.class, e);
                        listener.onError(e.getMessage());
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (bis != null)
                                bis.close();
                            if (raf != null)
                                raf.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns 0 when the name resolves outside the cache directory. File.length also gives 0 when
     * the file does not exist yet, so a fresh download asks for "bytes=0-".
     */
    private long getDownloadedLength(String fileName) {
        File file;
        try {
            file = resolveCacheFile(fileName);
        } catch (IOException e) {
            return 0;
        }
        return file != null ? file.length() : 0;
    }

    /**
     * Compares canonical paths. The base is taken through a "." child so that it is canonical too.
     * For example, with a cache directory /c/ad, the name "../x" resolves to /c/x, which fails the
     * "/c/ad/" prefix check and throws. This method never returns null; it either returns a file
     * or throws.
     */
    private File resolveCacheFile(String fileName) throws IOException {
        String base = new File(AdVideoPlayer.advertCacheDir, ".").getCanonicalPath();
        File file = new File(AdVideoPlayer.advertCacheDir, fileName);
        if (!file.getCanonicalPath().startsWith(base + File.separator))
            throw new IOException("Invalid file name: " + fileName);
        return file;
    }

    /**
     * Creates the file empty when it is missing, so callers always get an existing path. It throws
     * IOException when the name is rejected or the file cannot be created.
     */
    private File getLocalFile(String fileName) throws IOException {
        File file = resolveCacheFile(fileName);
        if (file == null || !file.exists())
            file.createNewFile();
        return file;
    }

}
