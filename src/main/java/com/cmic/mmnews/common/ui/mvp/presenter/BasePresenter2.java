package com.cmic.mmnews.common.ui.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

/**
 * Presenter of a fragment: BizFragment hands it the arguments through onInit after onCreate.
 */
public abstract class BasePresenter2<V> extends BasePresenter<V> {

    public BasePresenter2(Context context, V view) {
        super(context, view);
    }

    public void onInit(Bundle arguments) {
    }

    public void release() {
    }
}
