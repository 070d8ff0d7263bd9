/*
 * Bridges the permission-request dialog's open callback to FeedbackActivity: the factory captures
 * the activity, and onPermissionOpen passes the point id and view straight to
 * onStoragePermissionAgreed, so the agree handling stays in the activity.
 */
package com.cmic.mmnews.mycenter.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

final class FeedbackPermissionOpenListener implements PermissionRequestDialog.PermissionOpenListener {
    private final FeedbackActivity activity;

    private FeedbackPermissionOpenListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequestDialog.PermissionOpenListener create(FeedbackActivity activity) {
        return new FeedbackPermissionOpenListener(activity);
    }

    @Override
    public void onPermissionOpen(String pointId, View view) {
        activity.onStoragePermissionAgreed(pointId, view);
    }
}
