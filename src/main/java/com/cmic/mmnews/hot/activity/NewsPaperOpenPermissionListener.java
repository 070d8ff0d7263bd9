/*
 * Adapts PermissionRequestDialog's open callback for NewsPaperActivity: onPermissionOpen forwards
 * flag and view unchanged to onAlertWindowSettingsClick. Instances come only from create, because
 * the constructor is private.
 */
package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

/**
 * 权限提示
 */
final class NewsPaperOpenPermissionListener implements PermissionRequestDialog.PermissionOpenListener {

    private final NewsPaperActivity activity;

    private NewsPaperOpenPermissionListener(NewsPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionOpen(String flag,View v) {
        activity.onAlertWindowSettingsClick(flag,v);
    }

    public static PermissionRequestDialog.PermissionOpenListener create(NewsPaperActivity activity) {
        return new NewsPaperOpenPermissionListener(activity);
    }

}
