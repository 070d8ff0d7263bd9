/*
 * Bridges the skip action of PermissionRequestDialog to AddMemberActivity. create wraps the
 * activity, and onPermissionOpenSkip forwards the permission name and view to onRationaleDecline,
 * the decline side of the open listener's confirm path.
 */
package com.cmic.mmnews.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

final class AddMemberOpenSkipListener implements PermissionRequestDialog.PermissionSkipListener {
  private final AddMemberActivity activity;

  private AddMemberOpenSkipListener(AddMemberActivity activity) {
    this.activity = activity;
  }

  public static PermissionRequestDialog.PermissionSkipListener create(AddMemberActivity activity) {
    return new AddMemberOpenSkipListener(activity);
  }

  @Override
  public void onPermissionOpenSkip(String permissionName, View view) {
    activity.onRationaleDecline(permissionName, view);
  }
}
