/*
 * Logs the user off remotely. logout shows a progress dialog, then subscribes to an Observable
 * whose LogoutAction calls requestLogout with the stored session id. A response goes to
 * onLogoutResult, which chooses logoutSuccess or logoutFail. An exception goes to onLogoutError
 * and then logoutException. Both paths dismiss the dialog.
 */
package com.cmic.mmnews.mycenter.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj2;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.mycenter.service.MyCenterService;
import com.cmic.mmnews.mycenter.view2.LogoutView;

import rx.Observable;
import rx.Subscriber;

/**
 * 用户登出
 */

public class LogoutPresenter extends BasePresenter2<LogoutView> {
    public LogoutPresenter(Context context, LogoutView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    public void logout() {
        // The dialog opened here is closed only by onLogoutResult or onLogoutError.
        ProgressDialogUtil.show(getContext(), false);
        Observable.create(LogoutAction.create(this))
                .compose(RxTransformers.<ApiResponseObj2>ioTransformer())
                .subscribe(LogoutSuccessCallback.create(this), LogoutErrorCallback.create(this));
    }

    void requestLogout(Subscriber<? super ApiResponseObj2> subscriber) {
        try {
            String sessionId = AppSettings.getInstance().getSessionId();
            ApiResponseObj2 result = new MyCenterService(getContext()).logOff(sessionId);
            // The raw response is emitted whatever its status; success is judged later, in
            // onLogoutResult.
            subscriber.onNext(result);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void onLogoutResult(ApiResponseObj2 result) {
        ProgressDialogUtil.dismiss();
        if (ApiUtils.isSuccess(result)) {
            view.logoutSuccess();
        } else {
            view.logoutFail();
        }
    }

    void onLogoutError(Throwable throwable) {
        view.logoutException();
        ProgressDialogUtil.dismiss();
    }
}
