/*
 * Shared stateless error callback for the ShareManager pipeline: it dismisses the progress dialog
 * shown by ShareManager.share and passes the Throwable to ErrorToaster.showError.
 */
package com.cmic.mmnews.logic.b;

import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;

import rx.functions.Action1;

final class ShareErrorAction implements Action1 {
  private static final ShareErrorAction INSTANCE = new ShareErrorAction();

  private ShareErrorAction() {}

  public static Action1 get() {
    return INSTANCE;
  }

  @Override public void call(Object o) {
    ProgressDialogUtil.dismiss();
    ErrorToaster.showError((Throwable) o);
  }
}
