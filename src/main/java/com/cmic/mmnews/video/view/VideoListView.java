/*
 * Fed by VideoPresenter: it gets cells on success, and showEmpty or showError after a failed first
 * load with no cache.
 */
package com.cmic.mmnews.video.view;

import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;

import java.util.List;

public interface VideoListView extends BaseView {
    void showCells(List<VideoCellInfo> cells);

    void showError();

    void showEmpty();

    void hideLoading();
}
