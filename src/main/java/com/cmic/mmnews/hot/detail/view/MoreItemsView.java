/*
 * Declares paged-list callbacks: page size with a load-more flag, an empty state, appending a
 * further batch, and hiding the footer.
 */
package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;

import java.util.List;

/**
 * 类的描述：下拉加载更多的列表View
 */
public interface MoreItemsView extends BaseView {

    void showItemsPage(int pageItemSize, boolean isLoadMore);

    void showItemsEmpty();

    void appendItems(List<ItemInfoWrapper> data);

    void hideItemsFooter();

}
