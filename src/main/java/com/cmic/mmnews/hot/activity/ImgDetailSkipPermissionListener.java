package com.cmic.mmnews.hot.activity;

import android.view.View;

import com.cmic.mmnews.widget.PermissionRequestDialog;

/**
 * 权限提示
 */
final class ImgDetailSkipPermissionListener implements PermissionRequestDialog.PermissionSkipListener {

    private final ImgDetailActivity activity;

    /**
     * Hands the skip choice from PermissionRequestDialog to onStoragePermissionCancel. The
     * constructor is private, so instances come only from create.
     */
    private ImgDetailSkipPermissionListener(ImgDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionOpenSkip(String flag,View v) {
        activity.onStoragePermissionCancel(flag,v);
    }

    public static PermissionRequestDialog.PermissionSkipListener create(ImgDetailActivity activity) {
        return new ImgDetailSkipPermissionListener(activity);
    }
}
