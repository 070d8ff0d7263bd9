package com.cmic.mmnews.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cmic.mmnews.EntryApplication;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.UrlUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.logic.event.TextFlagEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileService extends IntentService {
    public DownloadFileService() {
        super("DownloadFileService");
    }

    /**
     * Built when the service instance is created, so the application instance must already exist.
     * It ends with a separator so file names can be appended directly.
     */
    private final String cacheDir = EntryApplication.getInstance().getCacheDir().getPath() + File.separator + "files" + File.separator;
    /**
     * Kept on the service instance, reset when a response arrives and set in the callback when
     * the copy throws.
     */
    private boolean downloadFailed = false;
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String url = intent.getStringExtra("url");
        // A missing or empty url does nothing.
        if (!TextUtils.isEmpty(url)) {
            Request request = new Request.Builder().url(url).build();

            // A new client is built for every intent handled.
            OkHttpClient client = new OkHttpClient.Builder().build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.logException(DownloadFileService.class, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.info(DownloadFileService.class, "video start download.");
                    downloadFailed = false;

                    String fileName = UrlUtils.getFileName(url);
                    byte[] buf = new byte[2048];
                    int len;
                    InputStream is = null;
                    BufferedInputStream bis = null;
                    RandomAccessFile raf = null;
                    try {
                        is = response.body().byteStream();
                        if (!response.isSuccessful())
                            throw new IOException("Unexpected response code: " + response.code());
                        bis = new BufferedInputStream(is);
                        File fileDir = new File(cacheDir);
                        if (!fileDir.exists())
                            fileDir.mkdirs();
                        File file = new File(cacheDir + fileName);
                        // Rejects names that resolve outside the folder, before anything is
                        // written; for example "../x" becomes the cache directory's own path plus
                        // "x", which lacks the ".../files/" prefix.
                        if (!file.getCanonicalPath().startsWith(fileDir.getCanonicalPath() + File.separator))
                            throw new IOException("Invalid file name: " + fileName);
                        // The old file is removed so the new content starts from an empty file;
                        // RandomAccessFile writes in place and would otherwise leave old trailing
                        // bytes.
                        if (file.exists())
                            file.delete();
                        // "rwd" mode writes each block of file content synchronously to storage.
                        raf = new RandomAccessFile(file, "rwd");
                        while ((len = bis.read(buf)) != -1) {
                            raf.write(buf, 0, len);
                        }
                    } catch (Exception e) {
                        Logger.info(DownloadFileService.class, e.getMessage());
                        downloadFailed = true;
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
                        if (!downloadFailed) {
                            EventBusManager.getInstance().post(new TextFlagEvent("file://" + cacheDir + fileName));
                        }
                    }
                }
            });

        }
    }
}
