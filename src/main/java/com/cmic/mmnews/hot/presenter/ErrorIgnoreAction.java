/*
 * One shared static instance passes each Throwable to the presenter's static onReportNewsFailure,
 * so it holds no presenter reference.
 */
package com.cmic.mmnews.hot.presenter;

import rx.functions.Action1;

final class ErrorIgnoreAction implements Action1 {
    private static final ErrorIgnoreAction INSTANCE = new ErrorIgnoreAction();

    private ErrorIgnoreAction() {
    }

    public static Action1 instance() {
        return INSTANCE;
    }

    @Override public void call(Object o) {
        NewsDetailPresenter.onReportNewsFailure((Throwable)o);
    }
}
