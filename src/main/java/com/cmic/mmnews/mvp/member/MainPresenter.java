/*
 * Drives the start-up screen: start registers on the event bus, fetches first-start data,
 * refreshes the red dot and records the network type, and onDetach undoes the registration. Three
 * requests (start-up info, free-flow order, private config) share one path: a load method builds
 * an Observable from a small OnSubscribe class that calls back into a package-private fetch
 * method, and small Action1 classes route the result or error to a handle or apply method here.
 * TextFlagEvents that arrive before the first Spacer event are parked in one slot and replayed
 * when it arrives.
 */
package com.cmic.mmnews.mvp.member;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cmic.mmnews.R;
import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.api.config.PermissionSettings;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.ApiResponseObj2;
import com.cmic.mmnews.common.api.model.FreeInfo;
import com.cmic.mmnews.common.api.model.PrivateConfigBean;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.TimeRecordUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.log.PageLogger;
import com.cmic.mmnews.logic.event.TextFlagEvent;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.FreeFlowTimer;
import com.cmic.mmnews.logic.model.FirstStartModel;
import com.cmic.mmnews.logic.model.FreeFlowHandler;
import com.cmic.mmnews.logic.service.HandleFreeOrderService;
import com.cmic.mmnews.logic.service.LogicService;
import com.cmic.mmnews.mycenter.event.NewFamilyRequestEvent;
import com.cmic.mmnews.mvp.view.StartUpView;
import com.cmic.mmnews.service.DownloadFileService;
import com.cmic.mmnews.value.BooleanValue;
import com.cmic.mmnews.value.Placeholder;
import com.cmic.mmnews.value.Spacer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class MainPresenter extends BasePresenter<StartUpView> {
    /**
     * Stays false until the first Spacer event; while false, TextFlagEvents are parked instead of
     * handled.
     */
    private boolean isForeground;
    /**
     * Holds only the latest TextFlagEvent received while not in the foreground; a newer one
     * overwrites an older one.
     */
    private TextFlagEvent pendingFreeFlowEvent;
    /**
     * First non-null text from a TextFlagEvent with flag false; once set it is kept and reapplied
     * to every later dialog.
     */
    private String cachedDialogUrl;

    public MainPresenter(Context context, StartUpView view) {
        super(context, view);
    }

    /**
     * Registration comes first so the handlers below receive bus events from here on; the direct
     * call to the NewFamilyRequestEvent handler refreshes the red dot without waiting for a posted
     * event.
     */
    public void start() {
        EventBusManager.getInstance().register(this);
        loadStartUpInfo(true);
        onEventMainThread(new NewFamilyRequestEvent());
        refreshNetworkState();
    }

    @Override
    public void onDetach() {
        // Unregisters before the base detach so no further bus events are delivered to this
        // presenter.
        EventBusManager.getInstance().unregister(this);
        super.onDetach();
    }

    public void onEventMainThread(NewFamilyRequestEvent event) {
        if (view != null) {
            view.updateRedSplot();
            Logger.info(getClass(), "MyCenterAdvert ShowSplotEvent ");
        }
    }

    /**
     * With flag true the dialog image URL is handed to DownloadFileService; with flag false the
     * free-flow dialog itself may be shown.
     */
    public void onEventMainThread(TextFlagEvent event) {
        if (!isForeground) {
            pendingFreeFlowEvent = event;
        } else {
            FreeInfo freeInfo = FreeSettings.getInstance().getFreeInfo();
            // All four must hold: settings present, showDialogAd non-zero, orderStatus 0 and
            // isSupportFree 1; otherwise the event is dropped.
            if (freeInfo != null && freeInfo.showDialogAd != 0 && freeInfo.orderStatus == 0 && freeInfo.isSupportFree == 1) {
                if (event.flag) {
                    Intent intent = new Intent(getContext(), DownloadFileService.class);
                    intent.putExtra("url", freeInfo.dialogImageUrl);
                    getContext().startService(intent);
                } else {
                    if (cachedDialogUrl == null && event.text != null) {
                        cachedDialogUrl = event.text;
                    }
                    // The cached URL overrides freeInfo.dialogImageUrl before the dialog is shown,
                    // even when the current event carries no text.
                    if (cachedDialogUrl != null) {
                        freeInfo.dialogImageUrl = cachedDialogUrl;
                    }
                    String phone = FreeSettings.getInstance().getFreeToken();
                    Logger.info(getClass(), "FreeFlowTimer FreeDailogEvent phone=" + phone);
                    // Hours to seconds: an interval of 2 gives 2 × 3600 = 7200, and an interval of
                    // 0 gives 0.
                    long timeSpace = (long) (freeInfo.showDialogInverval * TimeUnit.HOURS.toSeconds(1));
                    // The dialog is shown only when TimeRecordUtils reports this span exceeded for
                    // the key "show_free_flow_dailog".
                    if (TimeRecordUtils.isIntervalExceeded("show_free_flow_dailog", TimeUnit.SECONDS, timeSpace)) {
                        view.showFreeFlowDailog(phone, freeInfo);
                    }
                }
            }
        }
    }

    /**
     * Marks the presenter foreground first, so the replayed event reaches the dialog branch
     * instead of being parked again; the slot is cleared afterwards.
     */
    public void onEventMainThread(Spacer event) {
        isForeground = true;
        if (pendingFreeFlowEvent != null) {
            onEventMainThread(pendingFreeFlowEvent);
            pendingFreeFlowEvent = null;
        }
    }

    /**
     * Answers a Placeholder event by posting BooleanValue(true) on the same bus.
     */
    public void onEventMainThread(Placeholder event) {
        EventBusManager.getInstance().post(new BooleanValue(true));
    }

    /**
     * The updateUi flag travels through StartUpResultAction into handleStartUpResult; the fetch
     * runs in fetchStartUpInfo through StartUpInfoSubscriber, with scheduling left to
     * RxTransformers.ioTransformer.
     */
    public void loadStartUpInfo(boolean updateUi) {
        Observable.create(StartUpInfoSubscriber.create(this))
                .compose(RxTransformers.ioTransformer())
                .subscribe(StartUpResultAction.create(this, updateUi), StartUpErrorAction.create(this));
    }

    void fetchStartUpInfo(Subscriber<? super ApiResponseObj<FirstStartModel>> subscriber) {
        try {
            LogicService service = new LogicService(getContext());
            // Emits a single value and does not call onCompleted; a null response reaches
            // handleStartUpResult as a failure, and an exception goes to onError and is logged.
            subscriber.onNext(service.fetchFirstStart());
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(MainPresenter.class, e.getMessage());

        }
    }

    /**
     * A null response shows the errorMessage inherited from BasePresenter, as the error path does;
     * nothing happens once the view is detached.
     */
    void handleStartUpResult(boolean updateUi, ApiResponseObj<FirstStartModel> result) {
        if (view != null) {
            if (result != null) {
                if (updateUi) {
                    // applyStartUpInfo runs before onStartUpSuccess so the stored preferences are
                    // already written when the view reacts.
                    applyStartUpInfo(result.data);
                }
                view.onStartUpSuccess(result.data);
            } else {
                view.onStartUpFailed(errorMessage);
            }
        }
    }

    void handleStartUpError(Throwable e) {
        if (view != null) {
            view.onStartUpFailed(errorMessage);
        }
    }

    /**
     * Copies server config into PreferenceHelper key by key; a null or empty string leaves the
     * stored value unchanged, and numbers are parsed with Integer.valueOf or, for
     * notify_switch_day, Float.valueOf.
     */
    private void applyStartUpInfo(FirstStartModel result) {
        if (result != null && result.notice != null) {
            // myin == 1 stores true and any other value stores false, e.g. 0 stores false.
            PreferenceHelper.getInstance().putBoolean("new_family_request", result.notice.myin == 1);
            if (view != null) {
                view.updateRedSplot();
            }
        }
        if (result != null && result.appconfig != null) {
            FirstStartModel.Appconfig appconfig = result.appconfig;
            if (!TextUtils.isEmpty(appconfig.bootSecs)) {
                // A non-numeric string such as "5s" makes Integer.valueOf throw
                // NumberFormatException, so this key and every later one are left unwritten.
                PreferenceHelper.getInstance().putInt("boot_time", Integer.valueOf(appconfig.bootSecs));
            }

            if (!TextUtils.isEmpty(appconfig.newsCacheTotal)) {
                PreferenceHelper.getInstance().putInt("news_cache_total", Integer.valueOf(appconfig.newsCacheTotal));
            }

            if (!TextUtils.isEmpty(appconfig.newsCacheDays)) {
                PreferenceHelper.getInstance().putInt("news_cache_days", Integer.valueOf(appconfig.newsCacheDays));
            }

            if (!TextUtils.isEmpty(appconfig.refreshHour)) {
                PreferenceHelper.getInstance().putInt("channel_refresh_time", Integer.valueOf(appconfig.refreshHour));
            }

            if (!TextUtils.isEmpty(appconfig.moringTime)) {
                PreferenceHelper.getInstance().putString("morning_paper_time", appconfig.moringTime);
            }

            if (!TextUtils.isEmpty(appconfig.noongTime)) {
                PreferenceHelper.getInstance().putString("noon_paper_time", appconfig.noongTime);
            }

            if (!TextUtils.isEmpty(appconfig.nightTime)) {
                PreferenceHelper.getInstance().putString("night_paper_time", appconfig.nightTime);
            }

            if (!TextUtils.isEmpty(appconfig.useRn)) {
                PreferenceHelper.getInstance().putInt("is_use_rn", Integer.valueOf(appconfig.useRn));
            }

            if (!TextUtils.isEmpty(appconfig.topicCacheTotal)) {
                PreferenceHelper.getInstance().putInt("topic_cache_total", Integer.valueOf(appconfig.topicCacheTotal));
            }

            if (!TextUtils.isEmpty(appconfig.topicCacheDays)) {
                PreferenceHelper.getInstance().putInt("topic_cache_days", Integer.valueOf(appconfig.topicCacheDays));
            }

            if (!TextUtils.isEmpty(appconfig.notify_switch_day)) {
                // Parsed as a float, so a value like "1.5" is stored as 1.5.
                PreferenceHelper.getInstance().putFloat("notify_switch_day", Float.valueOf(appconfig.notify_switch_day));
            }

            if (!TextUtils.isEmpty(appconfig.notify_show_before_time)) {
                PreferenceHelper.getInstance().putInt("notify_show_before", Integer.valueOf(appconfig.notify_show_before_time));
            }

            if (!TextUtils.isEmpty(appconfig.update_show_before_day)) {
                Logger.infoWithTag("infff", "update_show_before_day=" + appconfig.update_show_before_day);
                PreferenceHelper.getInstance().putInt("update_show_before", Integer.valueOf(appconfig.update_show_before_day));
            }

            if (!TextUtils.isEmpty(appconfig.privateNotifyToastShowSeconds)) {
                PreferenceHelper.getInstance().putInt("PermissionSkipDialogDelayDismiss", Integer.valueOf(appconfig.privateNotifyToastShowSeconds));
            }

        }
    }

    /**
     * Same chain shape as loadStartUpInfo: FreeFlowOrderSubscriber runs fetchFreeFlowOrder, and
     * the result or error goes to handleFreeFlowResult or handleFreeFlowError.
     */
    public void loadFreeFlowOrder() {
        Observable.create(FreeFlowOrderSubscriber.create(this))
                .compose(RxTransformers.ioTransformer())
                .subscribe(FreeFlowResultAction.create(this), FreeFlowErrorAction.create(this));
    }

    void fetchFreeFlowOrder(Subscriber<? super ApiResponseObj2<FreeFlowHandler>> subscriber) {
        try {
            // The value from getFreeAppId is what orderFreePackage receives.
            String phone = FreeSettings.getInstance().getFreeAppId();
            HandleFreeOrderService service = new HandleFreeOrderService(getContext());
            subscriber.onNext(service.orderFreePackage(phone));
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(MainPresenter.class, e.getMessage());
        }
    }

    /**
     * Turns the order response into a view status, 3 for success and 2 for failure, and reports
     * the outcome through PageLogger.
     */
    void handleFreeFlowResult(ApiResponseObj2<FreeFlowHandler> result) {
        if (view != null) {
            int status = ApiUtils.isSuccess(result) ? 3 : 2;
            String message = result.msg;
            if (result.data != null) {
                // When data is present its code overrides the top-level result: 0 or 3000 gives
                // status 3, anything else status 2, and its message replaces result.msg.
                status = result.data.code == 0 || result.data.code == 3000 ? 3 : 2;
                message = result.data.message;
                // Reported code: a data code of 0 is logged as 1 and any other as itself, e.g.
                // 3000 gives status 3 but logs 3000.
                PageLogger.reportLocalHandle(getContext(), FreeSettings.getInstance().getFreeAppId(), message, result.data.code == 0 ? 1 : result.data.code);
            } else {
                // Without data, a successful response logs 1 and a failed one logs the response's
                // own code.
                PageLogger.reportLocalHandle(getContext(), FreeSettings.getInstance().getFreeAppId(), message, status == 3 ? 1 : result.code);
            }
            view.handleOrderState(status, message);
        }
    }

    /**
     * A request that produced no response gets status 1 with the network error string and is
     * reported with code 2.
     */
    void handleFreeFlowError(Throwable e) {
        if (view != null) {
            view.handleOrderState(1, getContext().getString(R.string.error_network));
            PageLogger.reportLocalHandle(getContext(), FreeSettings.getInstance().getFreeAppId(), e.getMessage(), 2);
        }
    }

    /**
     * Records the active network's type in FreeSettings only when a connection is up, then marks
     * FreeFlowTimer as launched and refreshes it whatever the connectivity.
     */
    private void refreshNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                FreeSettings.getInstance().setFreeCount(info.getType());
            }
        }
        FreeFlowTimer.getInstance(getContext()).setLaunched(true);
        FreeFlowTimer.getInstance(getContext()).refresh();
    }

    /**
     * Unlike the other two loads, this uses errorTransformer and sends errors to ErrorReporter;
     * results reach applyPrivateConfig through PrivateConfigAction.
     */
    public void loadPrivateConfig() {
        Observable.create(PrivateConfigSubscriber.create(this))
                .compose(RxTransformers.errorTransformer())
                .subscribe(PrivateConfigAction.create(this), ErrorReporter.getInstance());
    }

    void fetchPrivateConfig(Subscriber<? super PrivateConfigBean> subscriber) {
        try {
            HandleFreeOrderService service = new HandleFreeOrderService(getContext());
            ApiResponseObj2<PrivateConfigBean> obj = service.fetchPrivateConfig();

            // Only a successful response with non-null data is emitted, followed by onCompleted;
            // any other response is turned into an error by ErrorToaster.toSimpleException.
            if (ApiUtils.isSuccess(obj) && obj.data != null) {
                subscriber.onNext(obj.data);
                subscriber.onCompleted();
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(obj));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * The config is stored in PermissionSettings and the red dot refreshed only while a view is
     * attached; with no view the value is dropped.
     */
    void applyPrivateConfig(PrivateConfigBean value) {
        if (view != null) {
            PermissionSettings.getInstance().setConfig(value);
            view.updateRedSplot();
        }
    }

    static void logPrivateConfigError(Throwable e) {
        Logger.error(MainPresenter.class, "DebugTagError --> loadPrivateConfig: " + e.getMessage());
    }
}
