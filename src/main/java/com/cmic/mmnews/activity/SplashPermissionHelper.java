/*
 * Runtime-permission handling for SplashActivity. Each request method calls the activity's work
 * method at once when every permission in its group is held, and otherwise asks the system with
 * its own request code. onSplashPermissionResult is fed by the activity's
 * onRequestPermissionsResult and maps that code back to the grant or denial callback.
 */
package com.cmic.mmnews.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashPermissionHelper {
  private static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.CHANGE_NETWORK_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private static final String[] PHONE_STATE_PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  static void requestLocationPermission(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
      target.requestLocation();
    } else {
      ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, 1);
    }
  }

  static void requestPhoneStatePermission(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PHONE_STATE_PERMISSIONS)) {
      target.getPhoneImei();
    } else {
      ActivityCompat.requestPermissions(target, PHONE_STATE_PERMISSIONS, 2);
    }
  }

  static void onSplashPermissionResult(SplashActivity target, int requestCode, int[] grantResults) {
    // Code 1 is the location group and code 2 the phone-state group; any other code is ignored.
    // Every entry in grantResults must be granted, so refusing any one of the three location
    // permissions counts as a denial.
    switch (requestCode) {
      case 1:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLocation();
        } else {
          target.denyLocation();
        }
        break;
      case 2:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getPhoneImei();
        } else {
          target.denyPhoneState();
        }
        break;
      default:
        break;
    }
  }
}
