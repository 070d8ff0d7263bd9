/*
 * Relays the dismissal of FreeFlowSuccessDialog to MainActivity. The create factory wraps the
 * activity, and OnFreeFlowSuccessDialogDismiss calls the activity method of the same name with no
 * extra logic.
 */
package com.cmic.mmnews.activity;

import com.cmic.mmnews.dialog.FreeFlowSuccessDialog;

final class MainFreeFlowSuccessListener implements FreeFlowSuccessDialog.FreeFlowSuccessCallback {
    private final MainActivity activity;

    private MainFreeFlowSuccessListener(MainActivity activity) {
        this.activity = activity;
    }

    public static FreeFlowSuccessDialog.FreeFlowSuccessCallback create(MainActivity activity) {
        return new MainFreeFlowSuccessListener(activity);
    }

    @Override
    public void OnFreeFlowSuccessDialogDismiss() {
        activity.OnFreeFlowSuccessDialogDismiss();
    }
}
