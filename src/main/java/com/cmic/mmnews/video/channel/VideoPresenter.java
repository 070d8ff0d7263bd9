/*
 * Fetches pages of recommended videos, keeps them as one list of cells ending in a footer cell,
 * and passes that list to a VideoListView. Page-0 loads (from onCreate and refresh) replace the
 * list and write it to CacheManager, while loadMore appends the next page. onNext gathers each
 * fetch's cells and ids in pendingCells and pendingIds, and onCompleted merges them. If the very
 * first load fails while nothing is shown, the cells cached by an earlier page-0 load are shown
 * instead.
 */
package com.cmic.mmnews.video.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.greendao.CacheManager;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.model.VideoRecomModel;
import com.cmic.mmnews.video.view.VideoListView;
import com.cmic.mmnews.video.service.VideoListService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class VideoPresenter extends BasePresenter2<VideoListView> {

    private VideoListService service = new VideoListService(getContext());
    private List<VideoCellInfo> cells = new ArrayList<>();
    /**
     * These hold the cells and ids of the fetch in progress; onCompleted merges the cells into
     * cells and clears both lists.
     */
    private List<VideoCellInfo> pendingCells = new ArrayList<>();
    private List<Integer> pendingIds = new ArrayList<>();
    /**
     * totalPages comes from the latest response; currentPage is the last page merged, and loadMore
     * uses it to ask for the next page.
     */
    private int totalPages;
    private int currentPage;
    private boolean loading = false;
    /**
     * Holds the JSON of the ids from the last page-0 load, compared with the key of the next
     * page-0 load.
     */
    private String lastKey = "";
    /**
     * Stays true until a load succeeds; only while it is true does a failed load fall back to the
     * cache or to the empty and error states.
     */
    private boolean firstLoad = true;

    public VideoPresenter(Context context, VideoListView view) {
        super(context, view);
        // The dialog shown here is dismissed by the first load's onCompleted or onError.
        ProgressDialogUtil.show(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadPage(1, 0);
    }

    public List<VideoCellInfo> getCells() {
        return cells;
    }

    public void refresh() {
        logPage(1);
        loadPage(1, 0);
    }

    public void loadMore() {
        logPage(2);
        loadPage(0, currentPage + 1);
    }

    private void loadPage(int type, int page) {
        // While a load runs, further refresh or loadMore calls are dropped, though their logPage
        // record has already been sent.
        if (loading) return;
        loading = true;
        Observable.create(new Observable.OnSubscribe<VideoRecomModel>() {
            @Override
            public void call(Subscriber<? super VideoRecomModel> sub) {
                try {
                    ApiResponseObj<VideoRecomModel> resp = service.getRecommendedVideos(page);
                    if (ApiUtils.isSuccess(resp) && resp.data != null) {
                        sub.onNext(resp.data);
                        sub.onCompleted();
                    } else {
                        sub.onError(ErrorToaster.toSimpleException(resp));
                    }
                } catch (Exception e) {
                    sub.onError(e);
                }
            }
        }).compose(RxTransformers.<VideoRecomModel>errorTransformer())
                .flatMap(new Func1<VideoRecomModel, Observable<VideoCellInfo>>() {
                    @Override
                    public Observable<VideoCellInfo> call(VideoRecomModel model) {
                        if (model != null) {
                            // Records the page count, then emits each video separately; an empty
                            // list fails with NoDataException, and a null model or null list fails
                            // with the weak-network message.
                            totalPages = model.pages;
                            if (model.videoList != null) {
                                return model.videoList.size() > 0 ? Observable.from(model.videoList) : Observable.<VideoCellInfo>error(new NoDataException());
                            }
                        }
                        return Observable.error(new SimpleException(getContext().getString(R.string.weak_network)));
                    }
                })
                .subscribe(new Observer<VideoCellInfo>() {
                    @Override
                    public void onCompleted() {
                        loading = false;
                        if (firstLoad) {
                            firstLoad = false;
                        }
                        // Order matters: the key is taken before pendingIds is cleared and
                        // compared with lastKey before lastKey is overwritten. Example: two
                        // refreshes that both return ids [5, 9] give the same key, so the second
                        // one shows the no-content toast.
                        String key = new Gson().toJson(pendingIds);
                        pendingIds.clear();
                        // a refresh that returns the same ids as last time brings nothing new
                        if (!TextUtils.isEmpty(lastKey) && page == 0 && lastKey.equals(key)) {
                            ToastManager.getInstance().show(getContext().getResources().getString(R.string.no_content));
                        }
                        // Only a page-0 load resets cells and the cache, so load-more pages are
                        // appended and never cached.
                        if (page == 0) {
                            cells.clear();
                            lastKey = key;
                            CacheManager.getInstance(getContext()).saveVideoCellInfos("Video", pendingCells);
                        }
                        // 12: last-page footer, 13: load-more footer, 15: cached-list footer
                        if (cells != null && cells.size() > 0
                                && (cells.get(cells.size() - 1).type == 13
                                || cells.get(cells.size() - 1).type == 12
                                || cells.get(cells.size() - 1).type == 15)) {
                            // Drops the previous footer so it does not sit between the old and new
                            // cells.
                            cells.remove(cells.size() - 1);
                        }
                        cells.addAll(pendingCells);
                        currentPage = page;
                        pendingCells.clear();
                        VideoCellInfo footer = new VideoCellInfo();
                        // Example: with totalPages 3, merging page 2 gives footer 12, while pages
                        // 0 and 1 get 13.
                        if (currentPage == totalPages - 1) {
                            footer.type = 12;
                        } else {
                            footer.type = 13;
                        }
                        cells.add(footer);
                        ProgressDialogUtil.dismiss();
                        if (view != null) {
                            view.hideLoading();
                            view.showCells(cells);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        ProgressDialogUtil.dismiss();
                        ErrorToaster.showError(e);
                        if (view != null) {
                            view.hideLoading();
                            // After any success, errors only toast; a first failure with no cells
                            // tries the cache, then shows empty for NoDataException and error for
                            // anything else.
                            if (firstLoad && (cells == null || cells.size() == 0)) {
                                if (!loadCachedCells()) {
                                    if (e instanceof NoDataException) {
                                        view.showEmpty();
                                    } else {
                                        view.showError();
                                    }
                                }
                            }
                        }
                        Logger.logException(VideoPresenter.class, e);
                    }

                    @Override
                    public void onNext(VideoCellInfo videoCellInfo) {
                        // This scaled value is what a page-0 load later writes to the cache, so
                        // cached cells are already scaled when loadCachedCells reads them.
                        videoCellInfo.dateline *= 1000;
                        pendingCells.add(videoCellInfo);
                        pendingIds.add(videoCellInfo.id);
                    }
                });
    }

    /**
     * Returns true only when the cache has cells and a view exists; the list then ends with footer
     * type 15 instead of 12 or 13.
     */
    private boolean loadCachedCells() {
        List<VideoCellInfo> vcells = CacheManager.getInstance(getContext()).getVideoCellInfos("Video");
        boolean hit = false;
        if (vcells != null && vcells.size() > 0 && view != null) {
            hit = true;
            cells.clear();
            cells.addAll(vcells);
            // footer type appended below cached cells
            VideoCellInfo footer = new VideoCellInfo();
            footer.type = 15;
            cells.add(footer);
            view.showCells(cells);
        }
        return hit;
    }

    private void logPage(int loadType) {
        LogBuilder.create(1)
                .addParam("pagevar", "videorec")
                .addParam("pageon", 1)
                .addParam("pageid", 0)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .addParam("notes", "")
                .send(getContext());
    }
}
