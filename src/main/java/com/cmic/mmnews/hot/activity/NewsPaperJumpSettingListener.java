/*
 * Adapts PermissionSkipDialog's settings-jump callback for NewsPaperActivity:
 * onJumpPermissionSetting passes flag and view straight to onContactsSettingsClick. The
 * constructor is private, so create is the only way to get an instance.
 */
package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionSkipDialog;

/**
 * 权限提示
 */
final class NewsPaperJumpSettingListener implements PermissionSkipDialog.PermissionJumpListener {

    private final NewsPaperActivity activity;

    private NewsPaperJumpSettingListener(NewsPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJumpPermissionSetting(String flag,View v) {
        activity.onContactsSettingsClick(flag,v);
    }

    public static PermissionSkipDialog.PermissionJumpListener create(NewsPaperActivity activity) {
        return new NewsPaperJumpSettingListener(activity);
    }
}
