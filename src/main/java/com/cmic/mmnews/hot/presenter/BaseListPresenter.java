/*
 * Turns a list of NewsInfo into ItemInfoWrapper rows for an ItemInfoListView and leaves paging,
 * wrapping and the footer choice to subclasses. loadNext and reload both go through fetchPage.
 * convertItems records the total and loaded counts, rebuilds the shared wrappers list and shows
 * it. Within each pass the subclass hooks run in a fixed order: wrapNews then tagWrapper for each
 * item, prepareItems on the whole list, getFooterType for the trailing row, and onItemsLoaded
 * after the view has the rows.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.hot.detail.view.ItemInfoListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Func1;

public abstract class BaseListPresenter<T extends ItemInfoListView> extends BasePresenter2<T> {
    /**
     * Reused across passes: it is cleared rather than replaced, so the instance returned by
     * getWrappers or handed to the view is the one that gets refilled.
     */
    private List<ItemInfoWrapper> wrappers;

    private int totalCount;
    private int loadedCount;

    public BaseListPresenter(Context context, T view) {
        super(context, view);
    }

    public void loadNext() {
        fetchPage(1);
    }

    public void reload() {
        fetchPage(0);
    }

    // Wraps the news items, appends the footer and hands the result to the view
    protected void convertItems(List<NewsInfo> newsInfos, int totalCount, int loadedCount) {
        // The counts are stored before the stream runs, so getFooterType, which is called in
        // onCompleted, can read them through the getters.
        this.totalCount = totalCount;
        this.loadedCount = loadedCount;

        // No scheduler is applied, so Observable.from emits synchronously and the view is updated
        // before convertItems returns.
        Observable.from(newsInfos)
                .map(new Func1<NewsInfo, ItemInfoWrapper>() {
                    @Override
                    public ItemInfoWrapper call(NewsInfo info) {
                        return wrapNews(info);
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe runs before any emission, so the list is empty when the
                        // first wrapper arrives.
                        if (wrappers == null) {
                            wrappers = new ArrayList<>();
                        } else {
                            wrappers.clear();
                        }
                    }
                })
                .subscribe(new Observer<ItemInfoWrapper>() {
                    @Override
                    public void onCompleted() {
                        prepareItems(wrappers);

                        int viewType = getFooterType();
                        // The footer row carries no news item, only its view type; for example
                        // three news items give four rows.
                        wrappers.add(new ItemInfoWrapper(null, viewType));
                        view.showItems(wrappers);

                        onItemsLoaded();
                    }

                    @Override
                    public void onNext(ItemInfoWrapper wrapper) {
                        // A null result from wrapNews is dropped rather than shown.
                        if (wrapper != null) {
                            tagWrapper(wrapper);
                            wrappers.add(wrapper);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On an error the failure is only logged: the view is not updated and
                        // onItemsLoaded is not called.
                        Logger.logException(BaseListPresenter.class, t);
                    }
                });
    }

    protected int getTotalCount() {
        return totalCount;
    }

    protected int getLoadedCount() {
        return loadedCount;
    }

    protected List<ItemInfoWrapper> getWrappers() {
        return wrappers;
    }

    protected abstract ItemInfoWrapper wrapNews(NewsInfo info);

    protected abstract void tagWrapper(ItemInfoWrapper wrapper);

    protected abstract void prepareItems(List<ItemInfoWrapper> wrappers);

    /**
     * Receives 1 from loadNext and 0 from reload.
     */
    protected abstract void fetchPage(int type);

    protected abstract int getFooterType();

    protected abstract void onItemsLoaded();
}
