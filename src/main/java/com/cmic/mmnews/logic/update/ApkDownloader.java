/*
 * Downloads a file over HTTP with OkHttp into a given target file on a background thread, and
 * reports start, progress, success and failure by posting ApkDownloadingEvent objects on the app
 * event bus. download() starts a request only while the volatile downloading flag is false and
 * sets the flag once the call is enqueued; DownloadCallback clears it on every path that ends the
 * download. The OkHttp client is built once in the constructor with 10-minute connect, read and
 * write timeouts.
 */
package com.cmic.mmnews.logic.update;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApkDownloader {
    private OkHttpClient client;
    private Call call;
    /**
     * Set under the download() lock on the caller's thread but cleared from OkHttp's callback
     * thread, hence volatile.
     */
    private volatile boolean downloading;
    /**
     * In minutes, applied to all three client timeouts.
     */
    private final int timeout = 10;

    public ApkDownloader() {
        initClient();
    }

    /**
     * A call made while a download is running is ignored with no event; a null target, or an
     * invalid URL that makes the request builder throw, ends in a failure event instead.
     */
    public synchronized void download(String url, File targetFile) {
        if (!downloading) {
            if (targetFile != null) {
                try {
                    Request request = new Request.Builder().url(url).build();
                    call = client.newCall(request);
                    call.enqueue(new DownloadCallback(targetFile));
                    // Set only after enqueue returns, so any exception above leaves the flag false
                    // and triggers the failure event below.
                    downloading = true;
                } catch (Exception e) {
                    Logger.logException(ApkDownloader.class, e);
                }
            }

            if (!downloading) {
                EventBusManager.getInstance().post(new ApkDownloadingEvent(ApkDownloadingEvent.DownloadState.DOWNLOAD_STATE_FAILURE));
            }
        }
    }

    private class DownloadCallback implements Callback {
        private File targetFile;

        public DownloadCallback(File targetFile) {
            this.targetFile = targetFile;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Logger.info(this.getClass(), "下载失败 " + e.toString());
            // Cleared before the failure event is posted, so a retry made in response to that
            // event is accepted.
            downloading = false;
            EventBusManager.getInstance().post(new ApkDownloadingEvent(ApkDownloadingEvent.DownloadState.DOWNLOAD_STATE_FAILURE));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Stays false for any status other than 200 or any exception while copying, and both
            // lead to the shared failure branch at the end.
            boolean finished = false;
            if (response.code() == 200) {
                byte[] buffer = new byte[2048];
                int len;

                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    long totalLength = response.body().contentLength();
                    long progress1 = 0;
                    long progress2 = 0;

                    //通知开始下载
                    EventBusManager.getInstance().post(new ApkDownloadingEvent(ApkDownloadingEvent.DownloadState.DOWNLOAD_STATE_START));

                    fos = new FileOutputStream(targetFile);
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        progress1 += len;
                        // progress2 holds the last whole percentage; e.g. 5000 of 200000 bytes
                        // gives 5000*100/200000 = 2, so it moves only in steps of at least one
                        // percent.
                        if (progress1 * 100 / totalLength - progress2 >= 1) {
                            progress2 = progress1 * 100 / totalLength;
                        }

                        // An ongoing event is posted after every chunk read, even when the
                        // percentage has not changed.
                        ApkDownloadingEvent event = new ApkDownloadingEvent(ApkDownloadingEvent.DownloadState.DOWNLOAD_STATE_ONGOING);
                        event.progress = progress2;
                        //通知进度改变
                        EventBusManager.getInstance().post(event);
                    }
                    // The file is flushed and closed before the success event so listeners find it
                    // complete on disk.
                    fos.flush();
                    fos.close();
                    is.close();

                    //通知下载成功
                    EventBusManager.getInstance().post(new ApkDownloadingEvent(ApkDownloadingEvent.DownloadState.DOWNLOAD_STATE_SUCCESS));
                    downloading = false;
                    finished = true;
                } catch (Exception e) {
                    Logger.logException(ApkDownloader.class, e);
                } finally {
                    // On the error path this closes the streams; after a normal finish they are
                    // closed a second time here.
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
            if (!finished) {
                // Closing the response releases the connection on the failure path, where the body
                // may not have been fully consumed.
                response.close();
                downloading = false;
                EventBusManager.getInstance().post(new ApkDownloadingEvent(ApkDownloadingEvent.DownloadState.DOWNLOAD_STATE_FAILURE));
            }
        }
    }

    private void initClient() {
        client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MINUTES)
                .readTimeout(timeout, TimeUnit.MINUTES)
                .writeTimeout(timeout, TimeUnit.MINUTES)
                .build();
    }
}
