/*
 * Rx success action for the first-start fetch: create binds a MyCenterPresenter, and call casts
 * the emitted item to ApiResponseObj of FirstStartModel before passing it to onFirstStartLoaded.
 */
package com.cmic.mmnews.mycenter.presenter;

import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.logic.model.FirstStartModel;

import rx.functions.Action1;

final class FirstStartSuccessCallback implements Action1 {
    private final MyCenterPresenter presenter;

    private FirstStartSuccessCallback(MyCenterPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MyCenterPresenter presenter) {
        return new FirstStartSuccessCallback(presenter);
    }


    @Override
    public void call(Object o) {
        presenter.onFirstStartLoaded((ApiResponseObj<FirstStartModel>) o);
    }
}
