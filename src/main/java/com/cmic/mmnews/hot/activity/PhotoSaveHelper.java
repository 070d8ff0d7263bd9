/*
 * Saves an image only with the write-external-storage permission. saveImageWithPermission saves at
 * once when the permission is already held, otherwise asks the system for it.
 * handlePermissionResult finishes the flow, saving or reporting denial when the result for request
 * code 1 arrives.
 */
package com.cmic.mmnews.hot.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PhotoSaveHelper {
    private static final String[] storagePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    static void saveImageWithPermission(PhotoZoomActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
            target.saveImageToGallery();
        } else {
            // Request code 1 must match the case in handlePermissionResult, which receives the
            // outcome later through the activity's permission-result callback.
            ActivityCompat.requestPermissions(target, storagePermissions, 1);
        }
    }

    static void handlePermissionResult(PhotoZoomActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Any result other than all permissions granted leads to denySaveImageToGallery.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.saveImageToGallery();
                } else {
                    target.denySaveImageToGallery();
                }
                break;
            default:
                break;
        }
    }
}
