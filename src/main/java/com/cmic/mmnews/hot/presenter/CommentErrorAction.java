/*
 * Error callback for comment posts: it dismisses the progress dialog, logs the error under
 * NewsDetailPresenter2 and shows an error toast. The value it receives must be a Throwable.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;

import rx.functions.Action1;

final class CommentErrorAction implements Action1 {
    /**
     * A single shared instance serves every comment request, since the action holds no per-request
     * state.
     */
    private static final CommentErrorAction INSTANCE = new CommentErrorAction();

    private CommentErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object err) {
        ProgressDialogUtil.dismiss();
        Logger.logException(NewsDetailPresenter2.class, (Throwable) err);
        ErrorToaster.showError((Throwable) err);
    }
}
