/*
 * Downloads one URL at a time into a caller-supplied file with an asynchronous OkHttp call and
 * reports the result to a listener. download accepts a request only while the shared downloading
 * flag is false. It then stores the listener, enqueues the call and raises the flag. FileCallback
 * runs later on an OkHttp thread, copies the body into the file and clears the flag when it
 * finishes. Each accepted download replaces the listener field, so only the latest caller is
 * notified.
 */
package com.cmic.mmnews.rn.download;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.rn.RNUpdateManager;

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

/**
 * 文件下载器
 */

public class FileDownloader {

    private OkHttpClient client;

    private Call call;

    /**
     * Written by the caller's thread and by the OkHttp callback thread. While it is true, download
     * returns without doing anything or notifying anyone.
     */
    private volatile boolean downloading;

    /**
     * Used for the connect, read and write timeouts alike, so each phase may wait up to ten
     * minutes.
     */
    private final int timeoutMinutes = 10;

    private DownloadListener2 listener;

    public interface DownloadListener2 {
        void onSuccess();

        void onFailure();
    }

    public FileDownloader() {
        initClient();
    }

    /**
     * A null file, or a call made while busy, is ignored and no callback fires. If building or
     * enqueuing the request throws, for example on a malformed url, the error is only logged and
     * the flag stays false.
     */
    public synchronized void download(String url, File file, DownloadListener2 downloadListener){
        if (!downloading){
            try {
                if (file != null){
                    listener = downloadListener;
                    Request request = new Request.Builder().url(url).build();
                    call = client.newCall(request);
                    call.enqueue(new FileCallback(file));
                    downloading = true;
                }
            } catch (Exception e) {
                Logger.logException(FileDownloader.class, e);
            }
            if (!downloading){

            }
        }
    }


    private void initClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMinutes, TimeUnit.MINUTES)
                .readTimeout(timeoutMinutes, TimeUnit.MINUTES)
                .writeTimeout(timeoutMinutes, TimeUnit.MINUTES)
                .build();
    }

    private class FileCallback implements Callback
    {
        private File file;

        public FileCallback(File file) {
            this.file = file;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Logger.info(getClass(), "下载失败 " + e.toString());
            // A network failure clears the busy flag and notifies the listener.
            downloading = false;
            if (listener != null){
                listener.onFailure();
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            boolean success = false;
            // Only status 200 is written to the file; any other code, 206 included, falls through
            // to the failure branch below.
            if (response.code() == 200){
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    downloading = false;
                    // Set before the listener is notified, so if onSuccess throws, the catch only
                    // logs it and onFailure is not also called.
                    success = true;
                    if (listener != null){
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    Logger.logException(RNUpdateManager.class, e);
                } finally {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                }
            }
            // Reached for a non-200 status or a failed copy; the body is closed, then the flag is
            // cleared and onFailure is sent.
            if (!success){
                response.body().close();
                downloading = false;
                if (listener != null){
                    listener.onFailure();
                }
            }
        }
    }
}
