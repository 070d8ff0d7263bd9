/*
 * Gates AddMemberActivity.openPhoneRecorder on READ_CONTACTS. requestContactsPermission opens it
 * at once or asks the system, and the activity must pass its permission result to
 * onContactsPermissionResult to finish the flow.
 */
package com.cmic.mmnews.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ContactsPermissionHelper {
  private static final String[] CONTACTS_PERMISSIONS = new String[]{"android.permission.READ_CONTACTS"};

  static void requestContactsPermission(AddMemberActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, CONTACTS_PERMISSIONS)) {
      target.openPhoneRecorder();
    } else {
      ActivityCompat.requestPermissions(target, CONTACTS_PERMISSIONS, 0);
    }
  }

  static void onContactsPermissionResult(AddMemberActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      // Request code 0 is the one used by requestContactsPermission, so any other code is ignored.
      case 0:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPhoneRecorder();
        } else {
          target.denyOpenPhoneRecorder();
        }
        break;
      default:
        break;
    }
  }
}
