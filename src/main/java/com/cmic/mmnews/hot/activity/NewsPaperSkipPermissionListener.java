/*
 * Adapts PermissionRequestDialog's skip callback for NewsPaperActivity: onPermissionOpenSkip
 * forwards flag and view unchanged to onAlertWindowSkipClick. Instances come only from create,
 * because the constructor is private.
 */
package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

/**
 * 权限提示
 */
final class NewsPaperSkipPermissionListener implements PermissionRequestDialog.PermissionSkipListener {

    private final NewsPaperActivity activity;

    private NewsPaperSkipPermissionListener(NewsPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionOpenSkip(String flag,View v) {
        activity.onAlertWindowSkipClick(flag,v);
    }

    public static PermissionRequestDialog.PermissionSkipListener create(NewsPaperActivity activity) {
        return new NewsPaperSkipPermissionListener(activity);
    }
}
