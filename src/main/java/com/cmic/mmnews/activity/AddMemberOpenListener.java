/*
 * Bridges the open action of PermissionRequestDialog to AddMemberActivity. create wraps the
 * activity in a new listener, and onPermissionOpen passes the permission name and clicked view
 * straight to onRationaleConfirm.
 */
package com.cmic.mmnews.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

final class AddMemberOpenListener implements PermissionRequestDialog.PermissionOpenListener {
  private final AddMemberActivity activity;

  private AddMemberOpenListener(AddMemberActivity activity) {
    this.activity = activity;
  }

  public static PermissionRequestDialog.PermissionOpenListener create(AddMemberActivity activity) {
    return new AddMemberOpenListener(activity);
  }

  @Override
  public void onPermissionOpen(String permissionName, View view) {
    activity.onRationaleConfirm(permissionName, view);
  }
}
