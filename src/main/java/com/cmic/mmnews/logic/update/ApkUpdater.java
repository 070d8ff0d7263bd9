/*
 * Singleton that drives an app update. startUpdate records the download URL, expected MD5 and a
 * path in the app cache directory, registers for bus events and passes itself to the prompt
 * listener and the callback. startDownload recreates the cache file and starts ApkDownloader,
 * whose events are relayed to both listeners. install launches the system installer only when the
 * file's MD5 matches. setListeners and startUpdate must run before startDownload, isDownloaded or
 * install, because those read apkPath and the listener.
 */
package com.cmic.mmnews.logic.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.logic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkUpdater implements UpdateHandler{
    private final String apkFileName = "mmnews.apk";
    private String apkPath;
    private File apkFile;

    private ApkDownloader downloader;

    private String downloadUrl;
    private String expectedMd5;

    private boolean forceUpdate;

    private UpdatePromptListener listener;
    private UpdateCallback callback;

    public void setListeners(UpdatePromptListener listener, UpdateCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    private static ApkUpdater instance;

    public static ApkUpdater getInstance() {
        if (instance == null) {
            instance = new ApkUpdater();
        }
        return instance;
    }

    private ApkUpdater() {
    }

    /**
     * A failing bus registration is only logged, so the prompt is still shown. The listener gets
     * onInit and then showPrompt, while the callback gets only onInit; both receive this singleton
     * as their handler.
     */
    public void startUpdate(Activity context, String title, String message, boolean showProgress, boolean forceDownload, String downloadUrl, String expectedMd5) {
        try {
            EventBusManager.getInstance().register(this);
        } catch (Exception e) {
            Logger.info(ApkUpdater.class, e.toString());
        }

        this.expectedMd5 = expectedMd5;

        this.downloadUrl = downloadUrl;
        this.apkPath = context.getCacheDir() + "/" + apkFileName;

        if (listener != null) {
            listener.onInit(context, instance);
            listener.showPrompt(title, message, showProgress, forceDownload);
        }
        if (callback != null) {
            callback.onInit(context, instance);
        }
    }

    @Override
    public void startDownload(boolean forceDownload) {
        // Remembered so that onEventMainThread can keep callback events back during a forced
        // update.
        this.forceUpdate = forceDownload;

        if (downloader == null) {
            downloader = new ApkDownloader();
        }

        // Any old file is deleted and an empty one is created before downloading; an IOException
        // is only logged and the download is still attempted.
        apkFile = new File(apkPath);
        makeExecutable(apkFile);
        try {
            if (apkFile.exists()) {
                //先删除 随后创建
                apkFile.delete();
            }

            apkFile.createNewFile();
        } catch (IOException e) {
            Logger.logException(ApkUpdater.class, e);
        }

        if (apkFile != null) {
            downloader.download(downloadUrl, apkFile);
        }
    }

    /**
     * Runs chmod 755 on the cache directory and on the file so that other users can read them; any
     * failure is silently ignored.
     */
    private void makeExecutable(File file) {
        if (file != null) {
            try {
                Runtime.getRuntime().exec("chmod 755 " + file.getParentFile().getAbsolutePath() + "/");
                Runtime.getRuntime().exec("chmod 755 " + file.getAbsolutePath());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean isDownloaded() {
        // apkFile is rebuilt from apkPath, so this also sets the file that install() later uses.
        apkFile = new File(apkPath);
        makeExecutable(apkFile);
        return isFileValid(apkFile);
    }

    private boolean isFileValid(File file) {
        // False when expectedMd5 is null; the comparison ignores case, so upper- or lower-case hex
        // both match.
        return file.exists() && expectedMd5 != null && computeMd5(file).equalsIgnoreCase(expectedMd5);
    }

    /**
     * Invoked by the event bus for each download event. The prompt listener always receives it and
     * must be set by then; the callback receives it only when it is set and the update is not
     * forced.
     */
    public void onEventMainThread(ApkDownloadingEvent event){
        switch (event.state) {
            case DOWNLOAD_STATE_FAILURE:
                listener.onFailure();
                if (!forceUpdate && callback != null) {
                    callback.onFailure();
                }
                break;
            case DOWNLOAD_STATE_ONGOING:
                listener.onProgress(event.progress);
                if (!forceUpdate && callback != null) {
                    callback.onProgress(event.progress);
                }
                break;
            case DOWNLOAD_STATE_SUCCESS:
                listener.onSuccess();
                if (!forceUpdate && callback != null) {
                    callback.onSuccess();
                }
                break;
            case DOWNLOAD_STATE_START:
                listener.onStart();
                if (!forceUpdate && callback != null) {
                    callback.onStart();
                }
                break;
        }
    }

    @Override
    public void install(Activity originalActivity, boolean finish) {
        // Does nothing when the file is missing or its MD5 does not match.
        if (apkFile != null && isFileValid(apkFile)) {
            makeExecutable(apkFile);
            originalActivity.startActivity(getInstallIntent(originalActivity));
            if (finish) {
                originalActivity.finish();
            }
        }
    }

    //Android 7.0 要设置权限
    @Override
    public Intent getInstallIntent(Activity originalActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the installer is started as a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(
                    originalActivity,
                    originalActivity.getString(R.string.provide_name),
                    apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        return intent;
    }

    // MD5
    private String computeMd5(File file) {
        // Returns an empty string when the path is not a regular file or reading fails.
        String md5 = "";
        if (file != null && file.isFile()) {
            BigInteger bitIn = null;
            byte[] buffer = new byte[1024];
            int len;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                bitIn = new BigInteger(1, digest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitIn != null) {
                // %032x restores the leading zeros that BigInteger drops; e.g. a digest starting
                // with byte 0x0a prints as "0a…" rather than "a…".
                md5 = String.format("%032x", bitIn);
            }
        }
        return md5;
    }
}
