/*
 * Success callback for report submissions. It casts to ApiResponseObj and hands it to
 * onReportSubmitted, which checks the response status itself.
 */
package com.cmic.mmnews.hot.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class ReportSuccessAction implements Action1 {
    private final NewsDetailPresenter2 presenter;
    private ReportSuccessAction(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NewsDetailPresenter2 presenter) {
        return new ReportSuccessAction(presenter);
    }

    @Override
    public void call(Object response) {
        presenter.onReportSubmitted((ApiResponseObj) response);
    }
}
