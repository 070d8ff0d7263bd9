/*
 * Gates WebViewActivity.downapk behind the write-external-storage permission: requestDownload
 * calls it at once when the permission is already held, otherwise asks the system with request
 * code 0, and onRequestPermissionsResult calls it when that code comes back with the results
 * verified as granted.
 */
package com.cmic.mmnews.logic.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissions {
  private static final String[] WRITE_STORAGE_PERMISSIONS = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  static void requestDownload(WebViewActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, WRITE_STORAGE_PERMISSIONS)) {
      activity.downapk();
    } else {
        ActivityCompat.requestPermissions(activity, WRITE_STORAGE_PERMISSIONS, 0);
    }
  }

  static void onRequestPermissionsResult(WebViewActivity activity, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case 0:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.downapk();
        }
        break;
      // A denial or any other request code does nothing.
      default:
        break;
    }
  }
}
