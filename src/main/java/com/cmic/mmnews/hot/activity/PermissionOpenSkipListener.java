/*
 * Forwards the permission request dialog's skip callback to the photo zoom activity. Each
 * onPermissionOpenSkip call passes its message and view unchanged to that activity's
 * onStorageSkipClick.
 */
package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

final class PermissionOpenSkipListener implements PermissionRequestDialog.PermissionSkipListener {
    private final PhotoZoomActivity activity;

    /**
     * The constructor is private, so instances come only from create.
     */
    private PermissionOpenSkipListener(PhotoZoomActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequestDialog.PermissionSkipListener create(PhotoZoomActivity activity) {
        return new PermissionOpenSkipListener(activity);
    }

    @Override
    public void onPermissionOpenSkip(String message, View view) {
        activity.onStorageSkipClick(message, view);
    }
}
