/*
 * Adapts a PermissionSkipDialog jump callback to AddMemberActivity. The static create factory
 * wraps the activity, and each onJumpPermissionSetting call passes the permission name and view
 * unchanged to openPermissionSettings.
 */
package com.cmic.mmnews.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionSkipDialog;

final class AddMemberJumpSettingListener implements PermissionSkipDialog.PermissionJumpListener {
  private final AddMemberActivity activity;

  private AddMemberJumpSettingListener(AddMemberActivity activity) {
    this.activity = activity;
  }

  public static PermissionSkipDialog.PermissionJumpListener create(AddMemberActivity activity) {
    return new AddMemberJumpSettingListener(activity);
  }

  @Override
  public void onJumpPermissionSetting(String permissionName, View view) {
    activity.openPermissionSettings(permissionName, view);
  }
}
