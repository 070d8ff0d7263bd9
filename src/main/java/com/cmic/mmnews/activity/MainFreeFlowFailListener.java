/*
 * Relays the dismissal of FreeFlowFailDialog to MainActivity. The create factory wraps the
 * activity, and OnFreeFlowFailDialogDismiss calls the activity method of the same name with no
 * extra logic.
 */
package com.cmic.mmnews.activity;

import com.cmic.mmnews.dialog.FreeFlowFailDialog;

final class MainFreeFlowFailListener implements FreeFlowFailDialog.FreeFlowFailCallback {
    private final MainActivity activity;

    private MainFreeFlowFailListener(MainActivity activity) {
        this.activity = activity;
    }

    public static FreeFlowFailDialog.FreeFlowFailCallback create(MainActivity activity) {
        return new MainFreeFlowFailListener(activity);
    }

    @Override
    public void OnFreeFlowFailDialogDismiss() {
        activity.OnFreeFlowFailDialogDismiss();
    }
}
