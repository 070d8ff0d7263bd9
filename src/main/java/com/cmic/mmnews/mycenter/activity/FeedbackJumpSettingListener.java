/*
 * Adapts the permission-skip dialog's jump callback to FeedbackActivity: create wraps the
 * activity, and each onJumpPermissionSetting call passes its point and view unchanged to
 * onPermissionSettingClicked, so the settings handling lives in the activity.
 */
package com.cmic.mmnews.mycenter.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionSkipDialog;

final class FeedbackJumpSettingListener implements PermissionSkipDialog.PermissionJumpListener {
    private final FeedbackActivity activity;

    private FeedbackJumpSettingListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public static PermissionSkipDialog.PermissionJumpListener create(FeedbackActivity activity) {
        return new FeedbackJumpSettingListener(activity);
    }

    @Override
    public void onJumpPermissionSetting(String point, View view) {
        activity.onPermissionSettingClicked(point, view);
    }
}
