/*
 * Backs the search entry page with two keyword lists, shown on a PhotoListView. onCreate first
 * shows the search history kept by SearchHistory, then fetches recommended keywords from
 * RecomWordService. The service call runs inside an Observable that emits one WordInfo; flatMap
 * splits it into single words, each appended to recomWords, and the view gets the whole list on
 * completion. Two logging methods send the page-view and button-click records through LogBuilder.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.hot.model.RecomWordModel;
import com.cmic.mmnews.hot.detail.view.PhotoListView;
import com.cmic.mmnews.hot.service.RecomWordService;
import com.cmic.mmnews.hot.utils.SearchHistory;
import com.cmic.mmnews.log.LogBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class RecomWordPresenter extends BasePresenter2<PhotoListView> {

    /**
     * 推荐关键字
     */
    private ArrayList<String> recomWords = new ArrayList<>();
    /**
     * 缓存关键字
     */
    private ArrayList<String> cachedWords = new ArrayList<>();

    public RecomWordPresenter(Context context, PhotoListView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadCachedWords();
        loadRecomWords();
    }

    /**
     * 获取搜索记录的关键字
     */
    public void loadCachedWords() {
        // The view is updated only when one is attached. The field is still refreshed when none
        // is.
        cachedWords = SearchHistory.getHistory();
        if (view != null) {
            view.showPhotos(cachedWords);
        }
    }

    /**
     * 清空搜索记录
     */
    public void clearCachedWords() {
        // Only the stored history is cleared. cachedWords and the view keep the old words until
        // loadCachedWords runs again.
        SearchHistory.clearHistory();
    }

    /**
     * 获取接口去拉取推荐关键字
     */
    private void loadRecomWords() {
        Observable
                .create(new Observable.OnSubscribe<RecomWordModel.WordInfo>() {
                    @Override
                    public void call(Subscriber<? super RecomWordModel.WordInfo> subscriber) {
                        // A null data field throws inside the try, so it reaches onError like a
                        // network failure.
                        try {
                            ApiResponseObj<RecomWordModel> apiResponseObj =
                                    new RecomWordService(getContext()).getRecomWords();
                            if (apiResponseObj != null &&
                                    Integer.valueOf(apiResponseObj.code) == 0) {
                                // A single WordInfo is emitted and then completion. A non-zero or
                                // unparsable code becomes an error instead.
                                subscriber.onNext(apiResponseObj.data.recomWord);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new NetworkErrorException());
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .compose(RxTransformers.<RecomWordModel.WordInfo>errorTransformer())
                .flatMap(new Func1<RecomWordModel.WordInfo, Observable<String>>() {
                    @Override
                    public Observable<String> call(RecomWordModel.WordInfo wordInfos) {
                        // A null WordInfo, a null word list or an empty one becomes an
                        // IllegalArgumentException, so the view shows its empty state rather than
                        // an empty tag list.
                        if (wordInfos != null && wordInfos.words != null) {
                            List<String> words = wordInfos.words;
                            if (words != null && words.size() > 0) {
                                return Observable.from((Iterable<String>) words);
                            }
                        }
                        return Observable.error((Throwable) new IllegalArgumentException());
                    }

                })
                .subscribe(new Observer<String>() {

                    @Override
                    public void onCompleted() {
                        // Every word has already been added through onNext by this point, so the
                        // view gets the full list in one call.
                        if (view != null) {
                            view.showPhotoTags(recomWords);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logException(RecomWordPresenter.class, e);
                        if (view != null) {
                            view.showPhotosEmpty();
                        }
                    }

                    @Override
                    public void onNext(String newsInfo) {
                        recomWords.add(newsInfo);
                    }
                });
    }

    /**
     * 获取缓存关键字
     */
    public ArrayList<String> getCachedWords() {
        return cachedWords;
    }

    /**
     * 获取推荐关键字
     */
    public ArrayList<String> getRecomWords() {
        return recomWords;
    }

    /**
     * 记录pv：搜索页
     */
    public void logSearchPage(int type) {
        // dateline is sent in whole seconds, the current milliseconds divided by 1000. type fills
        // pageon.
        LogBuilder.create(1)
                .addParam("pagevar", "search")
                .addParam("pageid", 0)
                .addParam("pageon", type)
                .addParam("loadtype", 0)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }

    /**
     * 记录uv：搜索页
     */
    public void logSearchClick() {
        // The record always reports the btnchange control with operateresult 1.
        LogBuilder.create(2)
                .addParam("pagevar", "search")
                .addParam("pageid", 0)
                .addParam("funvar", "btnchange")
                .addParam("pagetxt", "")
                .addParam("operateid", 0)
                .addParam("operatetxt", "")
                .addParam("operatetype", 0)
                .addParam("operateresult", 1)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }
}
