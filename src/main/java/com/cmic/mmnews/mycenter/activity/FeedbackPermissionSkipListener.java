/*
 * Bridges the permission-request dialog's skip callback to FeedbackActivity: the factory captures
 * the activity, and each onPermissionOpenSkip call hands its point and view to
 * onStoragePermissionSkipped without inspecting either value.
 */
package com.cmic.mmnews.mycenter.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

final class FeedbackPermissionSkipListener implements PermissionRequestDialog.PermissionSkipListener {
    private final FeedbackActivity activity;

    private FeedbackPermissionSkipListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequestDialog.PermissionSkipListener create(FeedbackActivity activity) {
        return new FeedbackPermissionSkipListener(activity);
    }

    @Override
    public void onPermissionOpenSkip(String point, View view) {
        activity.onStoragePermissionSkipped(point, view);
    }
}
