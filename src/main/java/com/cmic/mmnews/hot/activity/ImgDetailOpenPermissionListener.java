package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

/**
 * 权限提示
 */
final class ImgDetailOpenPermissionListener implements PermissionRequestDialog.PermissionOpenListener {

    private final ImgDetailActivity activity;

    /**
     * Hands the open choice from PermissionRequestDialog to onStoragePermissionConfirm. The
     * constructor is private, so instances come only from create.
     */
    private ImgDetailOpenPermissionListener(ImgDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionOpen(String flag,View v) {
        activity.onStoragePermissionConfirm(flag,v);
    }

    public static PermissionRequestDialog.PermissionOpenListener create(ImgDetailActivity activity) {
        return new ImgDetailOpenPermissionListener(activity);
    }

}
