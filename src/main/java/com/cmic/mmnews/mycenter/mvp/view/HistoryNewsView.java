package com.cmic.mmnews.mycenter.mvp.view;

/**
 * The reading-history list, which can also delete records: type 1 the checked ones, 2 all.
 */
public interface HistoryNewsView extends PushNewsView {
    void onDeleteSuccess(String message, int type);

    void onDeleteFail(int type);
}
