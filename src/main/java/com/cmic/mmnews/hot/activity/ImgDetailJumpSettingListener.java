package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionSkipDialog;

/**
 * 权限提示
 */
final class ImgDetailJumpSettingListener implements PermissionSkipDialog.PermissionJumpListener {

    private final ImgDetailActivity activity;

    /**
     * Hands the settings jump from PermissionSkipDialog to openPermissionSettings. The
     * constructor is private, so instances come only from create.
     */
    private ImgDetailJumpSettingListener(ImgDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJumpPermissionSetting(String flag,View v) {
        activity.openPermissionSettings(flag,v);
    }

    public static PermissionSkipDialog.PermissionJumpListener create(ImgDetailActivity activity) {
        return new ImgDetailJumpSettingListener(activity);
    }
}
