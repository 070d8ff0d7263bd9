/*
 * Keeps the React Native bundle up to date. checkUpdate sends CheckUpdateService the bundle
 * version stored in preferences (default 1.0.0) and keeps the returned UpdateModel. On completion,
 * it downloads rn.zip when the upgrade is normal or forced, verifies its MD5, and on a match
 * records the has_new_rn flag, the new version and the URL. Later, prepareBundle replaces the
 * contents of rnbundle with the extracted zip when that flag is set and rn.zip exists, and
 * rnbundle is where RNApplication looks for the JS bundle. The singleton's context and updateModel
 * are shared between these steps.
 */
package com.cmic.mmnews.rn;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.logic.model.UpdateModel;
import com.cmic.mmnews.rn.download.FileDownloader;
import com.cmic.mmnews.rn.service.CheckUpdateService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

/**
 * Description : RN 模块 更新管理
 * 策略：
 *  1.检查是否有最新的RN zip包 并解压
 */
public class RNUpdateManager {

    /**
     * Double-checked locking; volatile makes the fully constructed instance visible to other
     * threads.
     */
    private static volatile RNUpdateManager instance=null;
    private Context context;
    private UpdateModel updateModel;

    private RNUpdateManager(Context context){
        this.context = context;
    }

    /**
     * The context from the first call is kept for the whole process; contexts passed in later
     * calls are ignored.
     */
    public static RNUpdateManager getInstance(Context context){

        if (instance == null){
            synchronized (RNUpdateManager.class){
                if(instance == null){
                    instance = new RNUpdateManager(context);
                }
            }
        }
        return instance;
    }

    public void prepareBundle(){

        // Creating rnbundle here gives unzipBundle an existing target directory, even on first
        // run.
        File dirRnbundle = new File(context.getFilesDir()+"/rnbundle/");
        if(!dirRnbundle.exists()){
            dirRnbundle.mkdirs();
        }

        if(hasNewBundleZip()){
            unzipBundle();
        }
    }

    public synchronized void checkUpdate(){

        Observable.create(new Observable.OnSubscribe<UpdateModel>() {

            @Override
            public void call(Subscriber<? super UpdateModel> subscriber) {

                try {
                    // An empty stored version is also replaced by 1.0.0, so the service always
                    // receives a version.
                    String version = PreferenceHelper.getInstance().getString("rn_version","1.0.0");
                    if(TextUtils.isEmpty(version)){
                        version = "1.0.0";
                    }

                    CheckUpdateService updateService = new CheckUpdateService(context);
                    ApiResponseObj<UpdateModel> updateModelApiResponseObj = updateService.checkUpdate(version);

                    // A null response or a non-zero code is reported as NetworkErrorException; any
                    // exception thrown in this block, including while reading the code, is routed
                    // to onError by the catch.
                    if (updateModelApiResponseObj != null && Integer.valueOf(updateModelApiResponseObj.code) == 0) {

                        subscriber.onNext(updateModelApiResponseObj.data);
                        subscriber.onCompleted();

                    } else {
                        subscriber.onError(new NetworkErrorException());
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
        .compose(RxTransformers.errorTransformer())
        .subscribe(new Observer<UpdateModel>() {
            @Override
            public void onCompleted() {
                // onNext stores the model before onCompleted runs, so the download decision sees
                // the freshly fetched update.
                downloadIfUpgradeRequired(context);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UpdateModel updateModel) {
                // Kept on the instance so that downloadIfUpgradeRequired and the download
                // callbacks can read it.
                RNUpdateManager.this.updateModel  = updateModel;
            }
        });
    }

    /**
     * 解压新包（如果有）
     */
    private void unzipBundle(){

        try {
            // rn.zip is the file that downloadBundle writes and verifies.
            File rnCacheFile = new File(context.getFilesDir()+"/rn.zip");
            if (rnCacheFile != null && rnCacheFile.exists()) {

                File dirRnbundle = new File(context.getFilesDir() + "/rnbundle/");
                // The old directory, which prepareBundle has already created, is deleted and
                // recreated so no files from the previous bundle remain beside the new ones.
                if (dirRnbundle != null && dirRnbundle.exists()) {
                    deleteDir(dirRnbundle);
                    dirRnbundle.mkdirs();
                }

                ZipExtractor.unzip(rnCacheFile.getAbsolutePath(), dirRnbundle.getAbsolutePath());
            }
        }catch (Exception e){
            Logger.logException(RNUpdateManager.class,e);
        }
    }

    /**
     * Depth-first: children go before their parent because File.delete cannot remove a non-empty
     * directory; for a plain file, listFiles returns null and only the file itself is deleted.
     */
    private void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /**
     * 检查是否有已下载的新 RN 包
     */
    private boolean hasNewBundleZip(){
        boolean hasNewsRNZIP = false;
        // Both the preference flag and the file are required; the flag alone does not count if
        // rn.zip has been removed.
        boolean hasnewrnflag = PreferenceHelper.getInstance().getBoolean("has_new_rn",false);
        File rnCacheFile = new File(context.getFilesDir()+"/rn.zip");
        Logger.info(RNUpdateManager.class,"hasNewsRNZIP:"+rnCacheFile.getAbsolutePath());
        if (hasnewrnflag  && rnCacheFile != null && rnCacheFile.exists()){
            hasNewsRNZIP = true;
            Logger.info(RNUpdateManager.class,"hasNewsRNZIP:true:"+rnCacheFile.getAbsolutePath());
        }
        return hasNewsRNZIP;
    }

    private void downloadIfUpgradeRequired(Context context){

        // Nothing is downloaded without a model, an upgrade entry, a URL and an MD5 to verify
        // against.
        if(updateModel == null || updateModel.upgrade == null || TextUtils.isEmpty(updateModel.upgrade.url) || TextUtils.isEmpty(updateModel.upgrade.md5)){
            return;

        }

        // Only the normal and forced upgrade types download; any other type is ignored.
        switch (updateModel.upgrade.upgradetype){
            case UpdateModel.UPGRADE_NORMAL:
            case UpdateModel.UPGRADE_FORCE:
                downloadBundle(context);
                break;
            default:
                break;
        }

    }

    private void downloadBundle(Context context){

        // Any earlier rn.zip is deleted and an empty file created, so the download starts from a
        // fresh file; a createNewFile failure is only logged.
        final File rnCacheFile = new File(context.getApplicationContext().getFilesDir()+"/rn.zip");
        rnCacheFile.setReadable(true);
        rnCacheFile.setWritable(true);
        if(rnCacheFile != null && rnCacheFile.exists()){
            rnCacheFile.delete();
        }
        try {
            Logger.info(RNUpdateManager.class,"rnCacheFile:write:" +rnCacheFile.canWrite() + "write:"+rnCacheFile.canRead());
            rnCacheFile.createNewFile();
        } catch (IOException e) {
            Logger.logException(RNUpdateManager.class,e);
        }
        FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.download(updateModel.upgrade.url, rnCacheFile, new FileDownloader.DownloadListener2() {
            @Override
            public void onSuccess() {

                // The file's hex MD5 is compared case-insensitively with the expected value. A
                // mismatch, or the empty string returned after a read error, deletes the file and
                // leaves the preferences unchanged.
                if (updateModel.upgrade.md5 == null || !computeMd5(rnCacheFile).equalsIgnoreCase(updateModel.upgrade.md5)) {
                    if (rnCacheFile != null && rnCacheFile.exists()) {
                        rnCacheFile.delete();
                    }
                }else {

                    // These three values record an accepted download: prepareBundle reads
                    // has_new_rn, and the next checkUpdate sends rn_version, which is taken from
                    // upgradetit.
                    PreferenceHelper.getInstance().putBoolean("has_new_rn",true);
                    PreferenceHelper.getInstance().putString("rn_version",updateModel.upgrade.upgradetit);
                    PreferenceHelper.getInstance().putString("rn_download_url",updateModel.upgrade.url);
                }
            }
            @Override
            public void onFailure() {

                // A failed download leaves no partial rn.zip behind.
                if (rnCacheFile != null && rnCacheFile.exists()) {
                    rnCacheFile.delete();
                }
            }
        });
    }

    /**
     * compute md5
     * @param file
     * @return MD5
     */
    private String computeMd5(final File file) {

        // Missing or non-regular files hash to the empty string, which cannot match the non-empty
        // MD5 that downloadIfUpgradeRequired insists on.
        if (null == file || !file.isFile()) {
            return "";
        }
        byte[] buffer = new byte[1024];
        MessageDigest digest = null;

        BigInteger bigInteger = null;

        try {
            digest = MessageDigest.getInstance("MD5");

            FileInputStream is = new FileInputStream(file);
            int temp = -1;
            while ((temp = is.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, temp);
            }
            is.close();
            // Signum 1 keeps the value positive. BigInteger drops leading zero bytes, so a digest
            // starting with byte 0x00 would print fewer than 32 digits; %032x pads it back with
            // leading zeros.
            bigInteger = new BigInteger(1, digest.digest());

        } catch (NoSuchAlgorithmException e) {
            Logger.logException(RNUpdateManager.class,e);
        } catch (FileNotFoundException e) {
            Logger.logException(RNUpdateManager.class,e);
        } catch (IOException e) {
            Logger.logException(RNUpdateManager.class,e);
        }

        return bigInteger==null?"":String.format("%032x", bigInteger);
    }

}
