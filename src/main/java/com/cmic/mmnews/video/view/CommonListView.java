package com.cmic.mmnews.video.view;

import com.cmic.mmnews.common.bean.VideoCell;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;

import java.util.List;

/**
 * List screen contract built on VideoCell items rather than VideoCellInfo.
 */
public interface CommonListView extends BaseView {
    void showCells(List<VideoCell> cells);

    void reload();

    /**
     * Ends the refresh; a count above 0 also shows how many new items came, -1 only ends it.
     */
    void setNewCount(int count);

    void scrollToPosition(int position);

    void showError();

    void showEmpty();

    void hideLoading();
}
