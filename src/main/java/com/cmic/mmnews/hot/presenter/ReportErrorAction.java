/*
 * Shared error callback for report submissions. It dismisses the progress dialog reportNews
 * showed, then shows an error toast; nothing is logged here.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;

import rx.functions.Action1;

final class ReportErrorAction implements Action1 {
    private static final ReportErrorAction INSTANCE = new ReportErrorAction();

    private ReportErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object err) {
        ProgressDialogUtil.dismiss();
        ErrorToaster.showError((Throwable) err);
    }
}
