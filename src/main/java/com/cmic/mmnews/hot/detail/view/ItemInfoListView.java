/*
 * Declares one callback that hands a list of wrapped items to the page for display.
 */
package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;

import java.util.List;

/**
 * 类的描述：普通列表页面View
 */
public interface ItemInfoListView extends BaseView {
    void showItems(List<ItemInfoWrapper> items);

}
