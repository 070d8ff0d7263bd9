/*
 * Fetches each page of pushed news off the main thread, then onPageLoaded merges it into items,
 * the one list the adapter also shows, and tells the view how the list changed. items holds news
 * wrappers of type 0 followed by a single footer, which is taken off before a page is appended and
 * put back after it. A page other than 0 is appended to whatever items holds, so the day headers
 * continue from its last news.
 */
package com.cmic.mmnews.mycenter.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.PushHistoryNewsModel;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.mycenter.mvp.view.PushNewsView;
import com.cmic.mmnews.mycenter.service.HistoryNewsService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Pages the pushed news into one list, which ends in a footer row: type 13 while more pages
 * follow, 12 once the last page is in. The first page loads when the fragment is created.
 */
public class PushNewsPresenter extends BasePresenter2<PushNewsView> {
    /**
     * Handed to the view by reference on every load, so this presenter and the adapter share it.
     */
    protected final List<ItemInfoWrapper<NewsInfo>> items = new ArrayList<>();

    public PushNewsPresenter(Context context, PushNewsView view) {
        super(context, view);
    }

    @Override
    public void onInit(Bundle arguments) {
        loadPushList(0);
    }

    public void loadPushList(final int page) {
        Observable.create((Subscriber<? super PushHistoryNewsModel> subscriber) -> {
            try {
                // Ten per page; page numbers count from 0.
                ApiResponseObj<PushHistoryNewsModel> response = new HistoryNewsService(getContext()).fetchPushHistory(page, 10);
                if (ApiUtils.isSuccess(response) && response.data != null) {
                    subscriber.onNext(response.data);
                } else {
                    subscriber.onError(ErrorToaster.toSimpleException(response));
                }
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).compose(RxTransformers.<PushHistoryNewsModel>ioTransformer())
                .subscribe(model -> onPageLoaded(page, model.list, model.pages), throwable -> onPageFailed());
    }

    /**
     * Page 0 starts the list again. Each news gets its day; the first of each day also shows it.
     */
    void onPageLoaded(int page, List<NewsInfo> list, int pages) {
        // Results that arrive after the view is detached are dropped.
        if (view == null) {
            return;
        }
        view.hideProcessingView();
        if (page == 0) {
            items.clear();
        }
        String lastDate = "";
        // Types 12 and 13 are the footer; news rows are 0.
        if (!items.isEmpty() && items.get(items.size() - 1).type >= 12) {
            items.remove(items.size() - 1);
        }
        if (!items.isEmpty()) {
            // t is not null here, because the footer, the only wrapper without news, was removed
            // above.
            lastDate = items.get(items.size() - 1).t.formatDate;
        }
        int before = items.size();
        // A null list counts as an empty page.
        for (NewsInfo news : list == null ? new ArrayList<NewsInfo>() : list) {
            news.formatDate = DateUtils.formatMonthDay(news.dateLine);
            // Example: two news of one day followed by one of the next day; the first and third
            // get a showDate, the second gets null. Across pages, lastDate carries over from the
            // last news already kept.
            news.showDate = TextUtils.equals(lastDate, news.formatDate) ? null : news.formatDate;
            lastDate = news.formatDate;
            items.add(new ItemInfoWrapper<>(news, 0));
        }
        // Reached when items holds no news after the merge, as when page 0 is empty.
        if (items.isEmpty()) {
            view.onLoadEmpty();
            return;
        }
        // A load-more footer needs both new news on this page and a later page. With pages 3, page
        // 1 gets 13 and page 2 gets 12; a page that adds nothing gets 12 even if pages says more
        // follow.
        boolean more = items.size() > before && page + 1 < pages;
        items.add(new ItemInfoWrapper<NewsInfo>(null, more ? 13 : 12));
        // Compares the news count with before: new news calls onLoadSuccess, none calls
        // onMoreDataLoaded with the list now ending in 12.
        if (items.size() - 1 > before) {
            view.onLoadSuccess(items);
        } else {
            view.onMoreDataLoaded(items);
        }
    }

    /**
     * items is left untouched, so a retry starts from the same list.
     */
    void onPageFailed() {
        if (view != null) {
            view.hideProcessingView();
            view.onLoadError();
        }
    }
}
