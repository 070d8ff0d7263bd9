/*
 * Drives the personal-center fragment: it refreshes the displayed user info and the family red
 * point, logs page views, and sends exposure reports once startTime is set. onResume and a visible
 * toggle call refreshLoginState, while onPause and a hidden toggle log a page-off. A
 * LoginStateEvent from the bus starts a first-start fetch, whose result may turn on the red point,
 * store the new_family_request flag and post NewFamilyRequestEvent. Bus registration happens in
 * onCreate and ends in onDestroy, and openFamilyPage clears the flag.
 */
package com.cmic.mmnews.mycenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.event.LoginStateEvent;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.FirstStartModel;
import com.cmic.mmnews.logic.service.LogicService;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.log.PageLogger;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.event.NewFamilyRequestEvent;
import com.cmic.mmnews.mycenter.view2.MyCenterView;

import rx.Observable;
import rx.Subscriber;

public class MyCenterPresenter extends BasePresenter2<MyCenterView> {

    /**
     * Zero means unset: the exposure reports are skipped until setStartTime stores a nonzero
     * value, which is then sent as its decimal string.
     */
    private long startTime;

    public MyCenterPresenter(Context context, MyCenterView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshLoginState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible fragment logs a page-off (pageon 2) and, when startTime is set, an
        // exposure report flagged false.
        if (view != null && !view.isFragmentHidden()) {
            logPageView(2);
            if (startTime != 0) {
                PageLogger.reportAdExposure(getContext(), false, String.valueOf(startTime), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Any login state change refetches the first-start data; errors are dropped by
     * IgnoreErrorCallback.
     */
    public void onEventMainThread(LoginStateEvent event) {
        Observable.create(FirstStartAction.create(MyCenterPresenter.this))
                .compose(RxTransformers.<ApiResponseObj<FirstStartModel>>ioTransformer())
                .subscribe(FirstStartSuccessCallback.create(MyCenterPresenter.this), IgnoreErrorCallback.getInstance());
    }

    /**
     * Runs on subscription: it emits the raw response through onNext, calls onError if the fetch
     * throws, and never calls onCompleted.
     */
    void loadFirstStart(Subscriber<? super ApiResponseObj<FirstStartModel>> subscriber) {
        try {
            LogicService logicService = new LogicService(getContext());
            ApiResponseObj<FirstStartModel> response = logicService.fetchFirstStart();
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void onFirstStartLoaded(ApiResponseObj<FirstStartModel> apiResponseObj) {
        // A null response or null data leaves the red point as it is; only a notice whose myin
        // equals 1 turns it on.
        if (apiResponseObj != null && apiResponseObj.data != null) {
            if (apiResponseObj.data.notice != null && apiResponseObj.data.notice.myin == 1) {
                if (view != null) {
                    view.setRedPointVisible(true);
                }
                // Persisting the flag lets refreshLoginState restore the red point later, and the
                // posted event tells other subscribers that the flag changed.
                PreferenceHelper.getInstance().putBoolean("new_family_request", true);
                EventBusManager.getInstance().post(new NewFamilyRequestEvent());
            }
        }
    }

    // 根据页面是否隐藏进行打点
    public void onFamilyRequestChanged(boolean isHidden) {
        // Branches on the view's hidden state: a hidden view logs a page-off and a false exposure,
        // and a visible one refreshes the login state and logs a page-on.
        if(view!=null && view.isFragmentHidden()) {
            logPageView(2);
            if (startTime != 0) {
                PageLogger.reportAdExposure(getContext(), false, String.valueOf(startTime), 0);
            }
        }else {
            refreshLoginState();
            logPageView(1);
        }
    }

    public void openFamilyPage() {
        // The flag is cleared before navigating, and NewFamilyRequestEvent is posted afterwards so
        // that subscribers learn it is now off.
        PreferenceHelper.getInstance().putBoolean("new_family_request", false);
        Intent intent = new Intent();
        intent.putExtra("lastpagevar", "usercenter");
        Router.getInstance().navigate(getContext(), "mmnews://myfamily", intent);
        EventBusManager.getInstance().post(new NewFamilyRequestEvent());
    }

    public void syncFamilyInfo() {
        if (ApiUtils.isNetworkConnected(getContext())) {
            // Shares from the view's content view with fixed arguments; when offline, only a
            // network error toast is shown.
            ShareManager.getInstance().shareWithDefaults(view.getContentView(), 3, 0, "", "", null, null);
        } else {
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.error_network));
        }
    }

    private void refreshLoginState() {
        // Without a view there is nothing to refresh, so the exposure report and the page-on log
        // are skipped as well.
        if (view == null){
            return;
        }
        if (LoginGate.hasPhoneNumber()) {
            //已登录时显示用户信息
            String nickName = PreferenceHelper.getInstance().getString("NICK_NAME", "");
            // Any nonzero login_type uses the stored wx_head_img as the avatar; type 0 shows the
            // nickname with an empty image string.
            boolean isWechatLogin = PreferenceHelper.getInstance().getInt("login_type", 0) != 0;
            //如果是微信登陆，显示微信头像
            if (isWechatLogin) {
                String wxHeadImg = PreferenceHelper.getInstance().getString("wx_head_img", "");
                view.showUserInfo(nickName, wxHeadImg);
            } else {
                view.showUserInfo(nickName, "");
            }
        } else {
            // Without a phone number, the view's own refreshLoginState handles the logged-out
            // display.
            view.refreshLoginState();
        }
        //小红点
        if (PreferenceHelper.getInstance().getBoolean("new_family_request", false)) {
            view.setRedPointVisible(true);
        } else {
            view.setRedPointVisible(false);
        }

        // Only a visible fragment logs a page-on (pageon 1) and, when startTime is set, an
        // exposure report flagged true.
        if (!view.isFragmentHidden()) {//如果fragment显示
            if (startTime != 0) {
                PageLogger.reportAdExposure(getContext(), true, String.valueOf(startTime), 0);
            }
            logPageView(1);
        }

    }

    /**
     * Sends a usercenter page log in which pageon is 1 when the page shows and 2 when it pauses or
     * hides; dateline is in whole seconds, so 1500 ms becomes 1.
     */
    private void logPageView(int pageon) {
        LogBuilder.create(1)
                .addParam("pagevar", "usercenter")
                .addParam("pageid", 0)
                .addParam("pageon", pageon)
                .addParam("loadtype", 0)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }

    /**
     * Any nonzero value enables the exposure reports in onPause, onFamilyRequestChanged and
     * refreshLoginState.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
