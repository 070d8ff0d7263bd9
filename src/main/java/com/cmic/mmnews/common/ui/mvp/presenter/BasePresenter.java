package com.cmic.mmnews.common.ui.mvp.presenter;

import android.content.Context;

/**
 * Presenter of a screen that loads data, page by page.
 */
public abstract class BasePresenter<V> extends com.cmic.mmnews.common.ui.mvp.base.BasePresenter<V> {

    protected String errorCode;

    public BasePresenter(Context context, V view) {
        super(context, view);
    }

    public void loadData() {
    }

    public void onFirstPageLoad() {
    }

    public void onNextPageLoad() {
    }
}
