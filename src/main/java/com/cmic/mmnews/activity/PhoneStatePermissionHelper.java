/*
 * Gates MainActivity.getPermissionImei on READ_PHONE_STATE. requestPhoneStatePermission runs it at
 * once when the permission is already granted, and otherwise asks the system with request code 0.
 * onPhoneStatePermissionResult then routes the answer to one of three activity callbacks.
 */
package com.cmic.mmnews.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PhoneStatePermissionHelper {
  private static final String[] PHONE_STATE_PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE"};

  static void requestPhoneStatePermission(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PHONE_STATE_PERMISSIONS)) {
      target.getPermissionImei();
    } else {
      ActivityCompat.requestPermissions(target, PHONE_STATE_PERMISSIONS, 0);
    }
  }

  static void onPhoneStatePermissionResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case 0:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getPermissionImei();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PHONE_STATE_PERMISSIONS)) {
          target.askAgainPermissionImei();
        } else {
          target.denyPermissionImei();
        }
        break;
      default:
        break;
    }
  }
}
