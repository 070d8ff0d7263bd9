/*
 * Gates saving an image to external storage on the write-storage permission.
 * requestSaveImagePermission saves at once when the permission is already held; otherwise it asks
 * the system with request code 0. onSaveImagePermissionResult then either saves or calls
 * denySaveImageToSdcard.
 */
package com.cmic.mmnews.hot.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 请求保存图片到SDcard权限
 */
final class ImgDetailStoragePermission {

    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestSaveImagePermission(ImgDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
            target.saveImageToSdcard();
        } else {
            ActivityCompat.requestPermissions(target, storagePermissions, 0);
        }
    }

    static void onSaveImagePermissionResult(ImgDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Only code 0, the one used in the request above, is handled; results for any other
            // code are ignored.
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.saveImageToSdcard();
                } else {
                    target.denySaveImageToSdcard();
                }
                break;

            default:
                break;
        }
    }

}
