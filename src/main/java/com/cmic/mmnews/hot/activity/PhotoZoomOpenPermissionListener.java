/*
 * Adapts PermissionRequestDialog's open callback for PhotoZoomActivity: onPermissionOpen forwards
 * flag and view unchanged to onStorageSettingsClick. Instances come only from create, because the
 * constructor is private.
 */
package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

/**
 * 权限提示
 */
final class PhotoZoomOpenPermissionListener implements PermissionRequestDialog.PermissionOpenListener {

    private final PhotoZoomActivity activity;

    private PhotoZoomOpenPermissionListener(PhotoZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionOpen(String flag,View v) {
        activity.onStorageSettingsClick(flag,v);
    }

    public static PermissionRequestDialog.PermissionOpenListener create(PhotoZoomActivity activity) {
        return new PhotoZoomOpenPermissionListener(activity);
    }

}
