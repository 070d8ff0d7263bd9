/*
 * Ties a presenter to a fragment's lifecycle and keeps one content view for the fragment's whole
 * life. onCreate makes the presenter and calls its onCreate, then onInit with the arguments;
 * onStart through onDestroy forward to it after the fragment's own step. onCreateView reuses the
 * first view, and onViewCreated binds listeners only once.
 */
package com.cmic.mmnews.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;

/**
 * Fragment with a presenter: the presenter is made once, in onCreate, before the view, and gets
 * the fragment's lifecycle; the view is built once and kept.
 */
public abstract class BizFragment extends BaseFragment {

    protected BasePresenter2 presenter;
    protected View contentView;
    private boolean listenersBound;

    /**
     * Called once per fragment; presenters register on the event bus when made.
     */
    public BasePresenter2 getPresenter() {
        // Casts whatever createPresenter returns; with the default null there is no presenter and
        // every forward below is skipped, while a presenter that is not a BasePresenter2 throws
        // ClassCastException here.
        return (BasePresenter2) createPresenter();
    }

    public BasePresenter createPresenter() {
        return null;
    }

    public abstract View createView(LayoutInflater inflater);

    public void initListeners() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
            presenter.onInit(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // On later calls the kept view may still hang on its old container; it is detached first
        // because a view can have only one parent.
        if (contentView == null) {
            contentView = createView(inflater);
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The reused view keeps its listeners, so binding them on every onViewCreated would only
        // repeat the work.
        if (!listenersBound) {
            listenersBound = true;
            initListeners();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The base presenter's onDestroy detaches its view, so later callbacks in the presenter
        // find no view.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
