/*
 * Checks and requests the read-storage permission for FeedbackActivity. requestReadExternalStorage
 * reads storage at once when the permission is already held, and otherwise asks the system with
 * request code 0. The activity must then pass the system's result into onRequestPermissionsResult,
 * so that a grant leads to readExternalStorage and a refusal leads to readExternalStorageDenied.
 */
package com.cmic.mmnews.mycenter.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ReadStoragePermissionHelper {
    private static final String[] readStoragePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};

    static void requestReadExternalStorage(FeedbackActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, readStoragePermissions)) {
            activity.readExternalStorage();
        } else {
            ActivityCompat.requestPermissions(activity, readStoragePermissions, 0);
        }
    }

    static void onRequestPermissionsResult(FeedbackActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.readExternalStorage();
                } else {
                    activity.readExternalStorageDenied();
                }
                break;
        }
    }
}
