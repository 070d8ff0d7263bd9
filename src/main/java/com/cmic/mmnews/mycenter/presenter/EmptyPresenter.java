/*
 * Presenter with no behavior of its own: it passes the context and view to BasePresenter2 and
 * leaves onCreate empty, so only the base class behavior applies.
 */
package com.cmic.mmnews.mycenter.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.mycenter.view2.BaseMyCenterView;

public class EmptyPresenter extends BasePresenter2<BaseMyCenterView> {
    public EmptyPresenter(Context context, BaseMyCenterView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }
}
