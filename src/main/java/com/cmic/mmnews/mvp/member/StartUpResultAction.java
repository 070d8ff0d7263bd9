/*
 * Success callback for loadStartUpInfo that keeps a flag chosen at creation and passes it, with
 * the response cast to ApiResponseObj<FirstStartModel>, to MainPresenter.handleStartUpResult.
 */
package com.cmic.mmnews.mvp.member;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.logic.model.FirstStartModel;

import rx.functions.Action1;

final class StartUpResultAction implements Action1 {
    private final MainPresenter presenter;
    /**
     * Arrives there as updateUi: true lets applyStartUpInfo write the start-up config before
     * onStartUpSuccess, and false skips it.
     */
    private final boolean showNotice;
    private StartUpResultAction(MainPresenter presenter, boolean showNotice) {
        this.presenter = presenter;
        this.showNotice = showNotice;
    }

    public static Action1 create(MainPresenter presenter, boolean showNotice) {
        return new StartUpResultAction(presenter, showNotice);
    }

    @Override
    public void call(Object result) {
        presenter.handleStartUpResult(showNotice, ((ApiResponseObj<FirstStartModel>) result));
    }
}
