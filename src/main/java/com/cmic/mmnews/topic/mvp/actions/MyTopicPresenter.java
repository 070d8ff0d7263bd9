/*
 * Loads the signed-in user's topics page by page on an I/O scheduler and pushes each page to
 * MyTopicView. loadPage wraps fetchMyTopics in an Observable whose success goes to onPageLoaded
 * and whose failure goes to onPageError. Both callbacks clear the shared loading flag that refresh
 * and loadMore check, so those two entry points start only one request at a time. page holds the
 * last page the view accepted, and loadMore asks for the page after it.
 */
package com.cmic.mmnews.topic.mvp.actions;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.topic.mvp.model.MyTopicModel;
import com.cmic.mmnews.topic.mvp.view.MyTopicView;
import com.cmic.mmnews.topic.service.MyTopicService;

import rx.Observable;
import rx.Subscriber;

/**
 * Pages through the user's topics. loading starts true, so refresh and loadMore are ignored until
 * onPageLoaded or onPageError has run, or onCreate finds no phone number.
 */
public class MyTopicPresenter extends BasePresenter2<MyTopicView> {
    /**
     * This is the last accepted page index. It is overwritten only by onPageLoaded, so refresh
     * takes effect here once the response for page 0 arrives.
     */
    private int page = 0;
    private int pageSize = 20;
    private boolean loading = true;

    public MyTopicPresenter(Context context, MyTopicView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a phone number no request is made, so loading must be cleared here; otherwise
        // refresh and loadMore would stay blocked.
        if (LoginGate.hasPhoneNumber()) {
            loadPage(page, pageSize);
        } else {
            loading = false;
        }
    }

    /**
     * loadPage does not check or set loading itself; callers other than refresh, loadMore and
     * onCreate can overlap requests.
     */
    public void loadPage(final int page, final int pageSize) {
        Observable.create(subscriber -> fetchMyTopics(page, pageSize, subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(
                        response -> onPageLoaded(page, (ApiResponseObj<MyTopicModel>) response),
                        throwable -> onPageError(throwable)
                );
    }

    /**
     * Runs the blocking service call on the subscribing thread, which is the I/O scheduler when it
     * comes from loadPage. It emits the response on success and an error otherwise.
     */
    void fetchMyTopics(int page, int pageSize, Subscriber subscriber) {
        try {
            ApiResponseObj<MyTopicModel> response = new MyTopicService(getContext()).getMyTopics(page, pageSize);
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                // A response that did not succeed becomes an exception through ErrorToaster, so it
                // reaches onPageError like a thrown failure.
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }

        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(MyTopicPresenter.class, e.getMessage());
        }

    }

    /**
     * If view is null, the data is dropped and page stays the same, but loading is still cleared.
     * page advances only while it stays within topic.pages. For example, with pages = 3, a
     * loadMore from page 3 requests 4, which is not stored, so the next loadMore asks for 4 again.
     */
    void onPageLoaded(int page, ApiResponseObj<MyTopicModel> response) {
        if (view != null) {
            view.showMyTopics(response.data, page);
            if (page <= response.data.topic.pages) {
                this.page = page;
            }
        }
        loading = false;
    }

    /**
     * The toast is shown even with no view attached, and loading is then cleared so the user can
     * retry.
     */
    void onPageError(Throwable e) {
        ErrorToaster.showError(e);
        if (view != null) {
            view.showError(errorMessage);
        }
        this.loading = false;
    }

    public void refresh() {
        if (!loading) {
            loading = true;
            // The log records loadtype 1 for a refresh and 2 for loadMore.
            logPageView(1);
            loadPage(0, pageSize);
        }
    }

    public void loadMore() {
        if (!loading) {
            loading = true;
            logPageView(2);
            loadPage(page + 1, pageSize);
        }
    }

    /**
     * Sends one analytics event for the mytopic page. The parameter named view shadows the
     * presenter's view field and only supplies the loadtype, and dateline is the current time in
     * seconds.
     */
    private void logPageView(int view) {
        LogBuilder.create(1)
                .addParam("pagevar", "mytopic")
                .addParam("pageid", 0)
                .addParam("pageon", 1)
                .addParam("loadtype", view)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(getContext());
    }
}
