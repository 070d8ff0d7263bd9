/*
 * Forwards the permission skip dialog's jump callback to the photo zoom activity. Each
 * onJumpPermissionSetting call passes its message and view unchanged to that activity's
 * openPermissionSettings.
 */
package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionSkipDialog;

final class PermissionSettingListener implements PermissionSkipDialog.PermissionJumpListener {
    private final PhotoZoomActivity activity;

    /**
     * The constructor is private, so instances come only from create.
     */
    private PermissionSettingListener(PhotoZoomActivity activity) {
        this.activity = activity;
    }

    public static PermissionSkipDialog.PermissionJumpListener create(PhotoZoomActivity activity) {
        return new PermissionSettingListener(activity);
    }

    @Override
    public void onJumpPermissionSetting(String message, View view) {
        activity.openPermissionSettings(message, view);
    }
}
