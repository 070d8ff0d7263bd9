/*
 * Relays the dismiss callback of FreeFlowDialog to MainActivity. create wraps the activity, and
 * OnFreeFlowDialogDismiss calls the activity method of the same name.
 */
package com.cmic.mmnews.activity;

import com.cmic.mmnews.dialog.FreeFlowDialog;

final class MainFreeFlowDismissListener implements FreeFlowDialog.FreeFlowDismissCallback {
  private final MainActivity activity;

  private MainFreeFlowDismissListener(MainActivity activity) {
    this.activity = activity;
  }

  public static FreeFlowDialog.FreeFlowDismissCallback create(MainActivity activity) {
    return new MainFreeFlowDismissListener(activity);
  }

  @Override
  public void OnFreeFlowDialogDismiss() {
    activity.OnFreeFlowDialogDismiss();
  }
}
