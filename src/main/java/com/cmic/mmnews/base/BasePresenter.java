/*
 * Adds an abstract initialize step to the shared presenter base; BizFragment calls it once, right
 * after creating the presenter in onCreate, passing the saved state bundle.
 */
package com.cmic.mmnews.base;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

public abstract class BasePresenter<T extends BaseView> extends com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter<T> {

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param view    视图对象
     */
    public BasePresenter(Context context, T view) {
        super(context, view);
    }

    /**
     * 初始化数据
     */
    public abstract void initialize(Bundle savedInstanceState);

}
