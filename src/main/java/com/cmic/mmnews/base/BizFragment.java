/*
 * Ties a fragment's lifecycle to a presenter. onCreate builds the presenter and initializes it;
 * onCreateView builds the root view once and reuses it; onViewCreated then calls initViews.
 * onStart through onStop are forwarded to the presenter after the superclass call.
 */
package com.cmic.mmnews.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.ui.fragment.BaseFragment;

public abstract class BizFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // createPresenter may return null, and every forwarding call checks for it.
        if (presenter != null) {
            presenter.initialize(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The cached root view is reused when the view is rebuilt, so it is first detached from
        // its old parent; adding a view that still has a parent throws.
        if (rootView == null) {
            rootView = createView(inflater);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, including reuse of the cached root, so initViews may
        // be called more than once.
        initViews();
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
        super.onDestroy();
    }

    /**
     * 创建视图
     *
     * @param inflater 布局填充器
     * @return 返回创建好的视图
     */
    public abstract View createView(LayoutInflater inflater);

    /**
     * 创建Presenter
     *
     * @return 返回Presenter实例
     */
    public abstract P createPresenter();

    /**
     * 初始化各个View
     */
    public abstract void initViews();

}
