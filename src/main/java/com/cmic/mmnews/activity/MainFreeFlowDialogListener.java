/*
 * Forwards the confirm action of FreeFlowDialog to MainActivity. create wraps the activity, and
 * each onSure call triggers orderFreeFlow on it.
 */
package com.cmic.mmnews.activity;

import com.cmic.mmnews.dialog.FreeFlowDialog;

final class MainFreeFlowDialogListener implements FreeFlowDialog.FreeFlowSureCallback {
    private final MainActivity activity;

    private MainFreeFlowDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public static FreeFlowDialog.FreeFlowSureCallback create(MainActivity activity) {
        return new MainFreeFlowDialogListener(activity);
    }

    @Override
    public void onSure() {
        activity.orderFreeFlow();
    }
}
