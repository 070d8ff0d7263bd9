/*
 * Declares tab-header operations: setting titles and position, selecting or leaving a tab by type,
 * and querying visibility.
 */
package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

import java.util.List;

/**
 * 类的描述：内容页头部View
 */
public interface NewsTabView extends BaseView {
    void leaveTab(int previousType);

    void setTabs(List titles);

    void setTabTitle(String title);

    void setTabPosition(int position);

    void selectTab(int type);

    boolean isTabVisible();
}
