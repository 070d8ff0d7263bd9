/*
 * Drives a recommended-topics screen. On creation it reads a cached topic list on the IO
 * scheduler, shows it if present, and then requests page 0 from RecommendService whether or not
 * the cache read worked. Each network action (topic page, follow, support vote) has the same
 * shape: a fetch method runs inside Observable.create and emits the response or an error, and an
 * on...Loaded or on...Error method updates the view. The recommendList field holds the current
 * first-page topics and feeds cacheRecommend. The loading flag keeps refresh and loadMore from
 * overlapping a pending page request.
 */
package com.cmic.mmnews.topic.mvp.actions;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.greendao.CacheManager;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.RecommendModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.topic.mvp.model.RecomAttentionModel;
import com.cmic.mmnews.topic.mvp.view.RecommendView;
import com.cmic.mmnews.topic.service.RecommendService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;

public class RecommendTopicPresenter extends BasePresenter2<RecommendView> {

    /**
     * Holds page-0 topics only: it is filled from the cache at start-up, replaced when a non-empty
     * page 0 arrives, and copied by cacheRecommend; later pages are never added here.
     */
    private List<RecommendModel.RecommendList> recommendList;
    /**
     * Last page number accepted by onRecommendLoaded, kept only when it doesn't exceed the
     * server's page count.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Upper bound on how many topics cacheRecommend writes to the cache.
     */
    private int cacheSize = 20;
    /**
     * Starts true, so refresh and loadMore are ignored until the initial page-0 request started
     * from onCreate finishes; onRecommendLoaded and onRecommendError reset it.
     */
    private boolean loading = true;

    public RecommendTopicPresenter(Context context, RecommendView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The network request is issued from the cache observer, so it runs only after the cache
        // read has finished or failed.
        loadCachedRecommend();
    }

    //加载缓存中推荐话题
    private void loadCachedRecommend() {

        Observable.create(new Observable.OnSubscribe<List<RecommendModel.RecommendList>>() {
            @Override
            public void call(Subscriber<? super List<RecommendModel.RecommendList>> subscriber) {
                try {
                    List<RecommendModel.RecommendList> recommendLists = CacheManager.getInstance(getContext()).getRecommendTopics("recommendtopic");//页名
                    // A missing or empty cache is turned into an error so the observer goes
                    // straight to onError, which still requests page 0, without showing an empty
                    // list.
                    if (recommendLists != null && recommendLists.size() > 0) {
                        subscriber.onNext(recommendLists);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new NetworkErrorException());
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(RxTransformers.ioTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the chain is subscribed, before any cached item arrives, so a
                        // second call starts from an empty list instead of appending duplicates.
                        if (recommendList == null) {
                            recommendList = new ArrayList<>();
                        } else {
                            recommendList.clear();
                        }
                    }
                })
                .subscribe(new Observer<List<RecommendModel.RecommendList>>() {

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            // Cached topics are shown first; the page-0 request below then
                            // replaces recommendList if it returns data.
                            view.showRecommendList(recommendList);
                        }
                        requestRecommend(0, pageSize);

                    }

                    @Override
                    public void onError(Throwable e) {
                        requestRecommend(0, pageSize);
                    }

                    @Override
                    public void onNext(List<RecommendModel.RecommendList> newsList) {
                        if (newsList != null && newsList.size() > 0) {
                            recommendList.addAll(newsList);
                        }
                    }
                });

    }

    /**
     * The parameters shadow the page and pageSize fields, so this call does not move the page
     * field; only onRecommendLoaded does. It neither checks nor sets loading, so the start-up path
     * bypasses the refresh/loadMore guard.
     */
    public void requestRecommend(final int page, final int pageSize) {
        Observable.create(subscriber -> fetchRecommend(page, pageSize, subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(o -> onRecommendLoaded(page, (ApiResponseObj<RecommendModel>) o),
                        e -> onRecommendError(e));
    }

    void fetchRecommend(int page, int pageSize, Subscriber subscriber) {
        try {
            RecommendService service = new RecommendService(getContext());
            ApiResponseObj<RecommendModel> response = service.getRecommend(page, pageSize);
            // Non-success responses are converted into an exception, so the single error callback
            // handles both server errors and thrown exceptions.
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(RecommendTopicPresenter.class, e.getMessage());
        }
    }

    void onRecommendLoaded(int pageNum, ApiResponseObj<RecommendModel> response) {

        if (view != null) {
            // Only a non-empty first page replaces recommendList; an empty page 0 keeps the cached
            // topics, and later pages go to the view without touching the list.
            if (pageNum == 0 && (response.data.topic.list.size() > 0)) {
                if (recommendList != null && recommendList.size() > 0) {
                    recommendList.clear();
                }
                recommendList.addAll(response.data.topic.list);
            }
            view.showRecommend(response.data, pageNum);
            // Example: with pages = 3, a response for page 2 sets page to 2, while a response for
            // page 4 leaves it unchanged.
            if (pageNum <= response.data.topic.pages) {
                this.page = pageNum;
            }
        }
        // Reset even when the view is null, so a detached view cannot leave refresh and loadMore
        // blocked.
        loading = false;
    }

    void onRecommendError(Throwable error) {
        ErrorToaster.showError(error);
        if (view != null) {
            view.showError(errorMessage);
        }
        loading = false;
    }

    public void refresh() {
        // Refresh and loadMore share one flag, so while either request is pending both are
        // ignored; loadType 1 marks a refresh in the load log.
        if (!loading) {
            loading = true;
            logRecommendLoad(1);
            requestRecommend(0, pageSize);
        }
    }

    /**
     * newsPageNum is passed through unchanged, so the caller chooses the next page number;
     * loadType 2 marks a load-more.
     */
    public void loadMore(final int newsPageNum) {
        if (!loading) {
            loading = true;
            logRecommendLoad(2);
            requestRecommend(newsPageNum, pageSize);
        }
    }

    //点击关注
    public void requestAttention(final int id, final int isFollow) {

        // isFollow is sent to followTopic as its status argument; the loading flag is not
        // involved, so follow requests can overlap page loads.
        Observable.create(subscriber -> fetchAttention(id, isFollow, subscriber))
                .compose(RxTransformers.ioTransformer())

                .subscribe(o -> onAttentionLoaded((ApiResponseObj<RecomAttentionModel>) o),
                        e -> onAttentionError(e));
    }

    void fetchAttention(int id, int status, Subscriber subscriber) {
        try {
            RecommendService service = new RecommendService(getContext());
            ApiResponseObj<RecomAttentionModel> response = service.followTopic(id, status);
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(RecommendTopicPresenter.class, e.getMessage());
        }
    }

    void onAttentionLoaded(ApiResponseObj<RecomAttentionModel> response) {
        if (view != null) {

            // The server message is passed along with the data so the view can display it.
            view.showAttention(response.data, response.msg);

        }
    }

    void onAttentionError(Throwable error) {
        ErrorToaster.showError(error);
        if (view != null) {
            // Follow failures go to showLoadError, whereas page-load failures go to showError.
            view.showLoadError(errorMessage);
        }

    }


    //  添加缓存
    public void cacheRecommend() {
        // Copies at most cacheSize items on the calling thread, then writes them on a new thread,
        // so the cache write does not run on the calling thread.
        if (recommendList != null && recommendList.size() > 0) {
            final List<RecommendModel.RecommendList> cacheList = new ArrayList<>();
            // Example: with 35 topics the first 20 are copied; with 8 topics all 8 are copied.
            int size = recommendList.size() > cacheSize ? cacheSize : recommendList.size();
            for (int i = 0; i < size; i++) {
                cacheList.add(recommendList.get(i));
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CacheManager.getInstance(getContext()).saveRecommendTopics("recommendtopic", cacheList);//这个页名，应该和上面缓存存储时候的页名一样
                    // Clears only the copy after saving; recommendList and the topic objects it
                    // references are untouched.
                    cacheList.clear();
                }
            }).start();

        }
    }

    //请求支持
    public void requestSupport(boolean isPraise, int commentId) {
        // The click is logged before the request, so it is recorded whether or not the vote
        // succeeds.
        logSupportClick(isPraise, commentId);
        Observable.create(subscriber -> fetchSupport(isPraise, commentId, subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(o -> onSupportLoaded(isPraise, (ApiResponseObj<ServiceCode>) o),
                        e -> onSupportError(isPraise, e));
    }

    void fetchSupport(boolean isPraise, int commentId, Subscriber subscriber) {
        try {
            RecommendService service = new RecommendService(getContext());
            ApiResponseObj<ServiceCode> response = service.supportTopicPk(isPraise, commentId);

            // Unlike the other fetch methods, success is not checked here; the response is emitted
            // as is and onSupportLoaded decides between result and failure.
            subscriber.onNext(response);

        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(RecommendTopicPresenter.class, e.getMessage());
        }
    }

    void onSupportLoaded(boolean isPraise, ApiResponseObj<ServiceCode> response) {
        if (view != null) {
            if (ApiUtils.isSuccess(response)) {
                view.onSupportResult(isPraise, response.data);
            } else {
                view.onSupportFailed(isPraise, errorMessage);
            }
        }
    }

    void onSupportError(boolean isPraise, Throwable error) {
        if (view != null) {
            // Thrown exceptions and non-success responses end in the same onSupportFailed call,
            // and no error toast is shown for support failures.
            view.onSupportFailed(isPraise, errorMessage);
        }
    }



    private void logRecommendLoad(int loadType) {
        // Load event for the recommend page; dateline is the current time in whole seconds.
        LogBuilder.create(1)
                .addParam("pagevar", "topicrec")
                .addParam("pageid", 0)
                .addParam("pageon", 1)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }

    //点击支持按钮
    private void logSupportClick(boolean isPraise, int commentId) {
        // Click event for the support button; commentId fills both pageid and operateid, and
        // operatetxt depends on isPraise.
        LogBuilder.create(2)
                .addParam("pagevar", "topicrec")
                .addParam("pageid", commentId)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("funvar", "btnPK")
                .addParam("operateid", commentId)
                .addParam("operatetxt", isPraise ? "支持" : "不支持")
                .addParam("operatetype", 0)
                .addParam("operateresult", 0)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }

}
