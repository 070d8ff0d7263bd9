/*
 * Routes the skip dialog's jump-to-settings callback into LoginActivity: create wraps the
 * activity, and onJumpPermissionSetting forwards the point and view unchanged to
 * openPermissionSettings, keeping the settings logic in the activity.
 */
package com.cmic.mmnews.mycenter.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionSkipDialog;

final class LoginJumpSettingListener implements PermissionSkipDialog.PermissionJumpListener {
    private final LoginActivity activity;

    private LoginJumpSettingListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static PermissionSkipDialog.PermissionJumpListener create(LoginActivity activity) {
        return new LoginJumpSettingListener(activity);
    }

    @Override
    public void onJumpPermissionSetting(String point, View view) {
        activity.openPermissionSettings(point, view);
    }
}
