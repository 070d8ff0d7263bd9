package com.cmic.mmnews.mycenter.mvp.view;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;

import java.util.List;

/**
 * A paged news list: every loaded page arrives in the same list.
 */
public interface PushNewsView extends BaseView {
    void onLoadSuccess(List<ItemInfoWrapper<NewsInfo>> newsItems);

    void onLoadError();

    void onLoadEmpty();

    /**
     * A later page brought nothing new: the list now ends.
     */
    void onMoreDataLoaded(List<ItemInfoWrapper<NewsInfo>> newsItems);

    void showProcessingView(String text);

    void hideProcessingView();
}
