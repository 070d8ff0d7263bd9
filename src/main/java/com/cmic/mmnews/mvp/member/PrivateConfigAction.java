/*
 * Success callback for loadPrivateConfig: casts the emitted value to PrivateConfigBean and passes
 * it to MainPresenter.applyPrivateConfig, which stores it only while a view is attached.
 */
package com.cmic.mmnews.mvp.member;

import com.cmic.mmnews.common.api.model.PrivateConfigBean;

import rx.functions.Action1;

final class PrivateConfigAction implements Action1 {
    private final MainPresenter presenter;
    private PrivateConfigAction(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MainPresenter presenter) {
        return new PrivateConfigAction(presenter);
    }

    @Override
    public void call(Object value) {
        presenter.applyPrivateConfig(((PrivateConfigBean) value));
    }
}
