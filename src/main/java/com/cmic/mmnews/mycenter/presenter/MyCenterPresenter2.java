/*
 * Drives the settings screen through SettingView. Each resume shows the measured cache size and
 * the stored update tip. clearCache shows a loading dialog and runs the real clearing two seconds
 * later. The update check runs LogicService.checkUpdate inside an Observable composed with
 * ioTransformer and routes the result to handleUpdateResponse or handleUpdateError. logout resets
 * the SSO helper, blanks the stored phone, nickname, token and session id, and posts NetworkEvent.
 */
package com.cmic.mmnews.mycenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.helper.TokenStore;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.CacheUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.LoadingDialog;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.event.NetworkEvent;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.cmic.mmnews.logic.model.UpdateModel;
import com.cmic.mmnews.logic.service.LogicService;
import com.cmic.mmnews.logic.update.ApkUpdater;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.fragment.MyCenterFragment;
import com.cmic.mmnews.mycenter.view2.SettingView;

import rx.Observable;
import rx.Subscriber;

public class MyCenterPresenter2 extends BasePresenter<SettingView> {

    public MyCenterPresenter2(Context context, SettingView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 加载缓存大小
        loadCacheSize();
        //加载更新tips
        loadUpdateTips();

    }

    /**
     * 获取缓存的大小
     */
    private void loadCacheSize() {
        try {
            // A failure while measuring is only printed, so resume carries on and the old size
            // text stays.
            String cacheSize = CacheUtils.getTotalCacheSize(getContext());
            view.showCacheSize(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUpdateTips() {
        String tips = PreferenceHelper.getInstance().getString("update_tips", "");
        // Shows an empty tip when none has been stored.
        view.setUpdateTips(tips);
    }

    public void clearCache() {
        LoadingDialog.show(getContext(), getContext().getResources().getString(R.string.clear_cache));
        try {
            // new Handler() binds to the calling thread's looper, so clearCache must be called
            // from a thread that has one, such as the main thread; the delay is 2 × 1000 = 2000
            // ms.
            new Handler().postDelayed(() -> {
                performClearCache();
            }, 2 * 1000);
        } catch (Exception e) {
            Logger.logException(MyCenterFragment.class, e);
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.clear_cache_failed));
        }
    }

    void performClearCache() {
        // Image cache, read records and file caches are cleared, then the dialog is closed. The
        // size is set to "0.0B" directly rather than measured again.
        ImageLoader.clearCache();
        ReadRecorder.getInstance().clear();
        CacheUtils.clearCache(getContext());
        LoadingDialog.dismissLoading();
        ToastManager.getInstance().show(getContext().getResources().getString(R.string.clear_cache_succeed));
        if (view != null) {
            view.showCacheSize("0.0B");
        }
    }

    public void checkUpdate() {
        // When offline, only the network-error toast is shown and no request is made.
        if (ApiUtils.isNetworkConnected(getContext())) {
            ProgressDialogUtil.show(getContext());
            requestUpdateCheck(true);
        } else {
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.error_network));
        }
    }

    public void requestUpdateCheck(final boolean startDownload) {

        Observable.create(subscriber -> {
            // The subscriber gets the check response through onNext or the exception through
            // onError.
            fetchUpdateInfo((Subscriber) subscriber);
        })
                .compose(RxTransformers.ioTransformer())
                .subscribe(response -> {
                    handleUpdateResponse(startDownload, (ApiResponseObj) response);
                }, throwable -> {
                    handleUpdateError(throwable);
                });
    }

    void fetchUpdateInfo(Subscriber subscriber) {
        try {
            LogicService service = new LogicService(getContext());
            // The check runs synchronously inside the subscription; any exception is passed on
            // before being logged.
            subscriber.onNext(service.checkUpdate());
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(MyCenterPresenter.class, e.getMessage());
        }
    }

    void handleUpdateResponse(boolean startDownload, ApiResponseObj response) {
        // Returns early once the view is gone, so late responses do not touch a dead screen.
        if (view == null) {
            return;
        }
        if (ApiUtils.isSuccess(response)) {
            UpdateModel model;
            model = (UpdateModel) response.data;
            // The view is told of success before the progress dialog closes and before any update
            // decision is made.
            view.onCheckUpdateSuccess(startDownload, (UpdateModel) response.data);
            ProgressDialogUtil.dismiss();
            Logger.info(MyCenterPresenter.class, "onStartUpSuccess model = " + model);
            boolean hasUpdate = false;
            // An update counts only when the model, its upgrade, url and md5 are all present and
            // the type is NORMAL or FORCE; any other case shows the already-latest toast.
            if (model != null && model.upgrade != null && model.upgrade.url != null && model.upgrade.md5 != null) {
                switch (model.upgrade.upgradetype) {
                    case UpdateModel.UPGRADE_NORMAL:
                    case UpdateModel.UPGRADE_FORCE:
                        hasUpdate = true;
                        break;
                    default:
                        hasUpdate = false;
                }
            }
            if (hasUpdate) {
                String updateTitle = "";
                // A null title becomes an empty string in the formatted tip.
                if (model.upgrade.upgradetit != null) {
                    updateTitle = model.upgrade.upgradetit;
                }
                String updateMessage = getContext().getString(R.string.update_tips, updateTitle);
                view.setUpdateTips(updateMessage);
                // With startDownload false only the tip text changes. Otherwise the updater gets a
                // force flag for FORCE, an optional flag for NORMAL, and the context cast to an
                // Activity.
                if (startDownload) {
                    // update
                    ApkUpdater.getInstance().startUpdate((Activity) getContext(), getContext().getString(R.string.update_tips, updateTitle),
                            model.upgrade.upgradeinfo, model.upgrade.upgradetype == UpdateModel.UPGRADE_FORCE,
                            model.upgrade.upgradetype == UpdateModel.UPGRADE_NORMAL,
                            model.upgrade.url, model.upgrade.md5);
                }
            } else {
                String toastMessage = getContext().getString(R.string.already_latest_version);
                // latest version
                ToastManager.getInstance().show(toastMessage);
            }
        } else {
            view.onCheckUpdateError(errorMessage);
        }
    }

    void handleUpdateError(Throwable throwable) {
        if (view != null) {
            view.onCheckUpdateError(errorMessage);
        }
    }

    public void logout(boolean isShowlogoutSuccess) {
        AuthnHelper mAuthnHelper = AuthnHelper
                .getInstance(getContext());
        // Timeout of 10000 ms; the helper is initialised before its cache is cleared.
        mAuthnHelper.setTimeOut(10000);
        mAuthnHelper.init("YOUR_APP_ID", "YOUR_APP_KEY");
        mAuthnHelper.clearChache();
        // Keys are blanked with empty strings, not removed. The success toast is shown only when
        // the caller asks for it.
        PreferenceHelper.getInstance().putString("PHONE_NUMBER", "");
        PreferenceHelper.getInstance().putString("NICK_NAME", "");
        TokenStore.clearAccessToken(getContext());
        AppSettings.getInstance().setSessionId("");
        EventBusManager.getInstance().post(new NetworkEvent());
        if (isShowlogoutSuccess) {
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.exit_login_succeed));
        }
    }
}
