/*
 * Reuses PushNewsPresenter's paging. Each page of read history is fetched on a background thread
 * and handed to onPageLoaded or onPageFailed, so the shared items list and the footer rules apply
 * unchanged. Deletion runs the same way, and onDeleted reports it to the view as success with the
 * server's message or as failure, carrying the delete type back in both cases.
 */
package com.cmic.mmnews.mycenter.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.HistoryNewsModel;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.mycenter.mvp.view.HistoryNewsView;
import com.cmic.mmnews.mycenter.service.HistoryNewsService;

import rx.Observable;
import rx.Subscriber;

/**
 * Pages the reading history into one list, as PushNewsPresenter does, and deletes records.
 */
public class HistoryNewsPresenter extends PushNewsPresenter {

    public HistoryNewsPresenter(Context context, HistoryNewsView view) {
        super(context, view);
    }

    @Override
    public void onInit(Bundle arguments) {
        // Overrides the parent so that the first page requested is read history, not push history.
        loadHistoryList(0);
    }

    public void loadHistoryList(final int page) {
        Observable.create((Subscriber<? super HistoryNewsModel> subscriber) -> {
            try {
                // Pages hold 10 records each and are numbered from 0.
                ApiResponseObj<HistoryNewsModel> response = new HistoryNewsService(getContext()).fetchReadHistory(page, 10);
                if (ApiUtils.isSuccess(response) && response.data != null) {
                    subscriber.onNext(response.data);
                } else {
                    // A failed response and a successful one without data both go to onError, so
                    // both end in onPageFailed.
                    subscriber.onError(ErrorToaster.toSimpleException(response));
                }
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).compose(RxTransformers.<HistoryNewsModel>ioTransformer())
                .subscribe(model -> onPageLoaded(page, model.list, model.pages), throwable -> onPageFailed());
    }

    /**
     * type 1 deletes the records in ids (comma-separated history ids), type 2 all of them.
     */
    public void deleteHistory(final int type, final String ids) {
        Observable.create((Subscriber<? super ApiResponseObj<String>> subscriber) -> {
            try {
                // The response is passed on whatever its status; onDeleted decides whether it
                // counts as success.
                subscriber.onNext(new HistoryNewsService(getContext()).deleteReadHistory(type, ids));
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).compose(RxTransformers.<ApiResponseObj<String>>ioTransformer())
                .subscribe(response -> onDeleted(type, response), throwable -> onDeleted(type, null));
    }

    void onDeleted(int type, ApiResponseObj<String> response) {
        // A result that arrives after the view has been detached is dropped.
        if (view == null) {
            return;
        }
        view.hideProcessingView();
        if (ApiUtils.isSuccess(response)) {
            ((HistoryNewsView) view).onDeleteSuccess(response.msg, type);
        } else {
            ((HistoryNewsView) view).onDeleteFail(type);
        }
    }
}
