/*
 * Periodically refreshes free-traffic info. It gets an auth token from AuthnHelper, exchanges it
 * through LoginService for a mobile token stored in FreeSettings, then fetches FreeInfo and
 * publishes it to FreeSettings, LayoutConfig and the event bus. Control runs updateFreeInfo →
 * requestToken → onTokenResult → verifyToken → handleVerifyResult → fetchFreeInfo →
 * handleFreeInfo, and each async step re-enters through a small callback class. The cycle ends in
 * scheduleRetry, which posts Handler message 0 so that refresh runs again ten minutes later.
 * loadingFinished blocks overlapping cycles, setLaunched(true) must come before anything runs, and
 * stop cancels the pending message and prevents later ones.
 */
package com.cmic.mmnews.logic.freeflow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.mmnews.LayoutConfig;
import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.api.model.FreeInfo;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.channel.ChannelConfig;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.logic.event.FlagEvent;
import com.cmic.mmnews.logic.event.TextFlagEvent;
import com.cmic.mmnews.logic.model.VerifyTokenModel;
import com.cmic.mmnews.logic.service.FreeInfoService;
import com.cmic.mmnews.logic.service.LoginService;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FreeFlowTimer {

    private Context context;
    /**
     * Lazily created singleton without locking; the first caller's Context is kept for the life of
     * the process.
     */
    private static FreeFlowTimer instance;
    /**
     * Built on the constructing thread's Looper; its callback routes message 0 to onTimerMessage.
     */
    private Handler handler;
    private AuthnHelper authHelper;

    /**
     * Set by setLaunched; while false, updateFreeInfo does nothing.
     */
    private boolean launched;
    /**
     * Once stop sets this, scheduleTimer posts no more messages; nothing resets it.
     */
    private boolean stopped;

    /**
     * Stays true until the first FreeInfo with data arrives. While true, a failed non-immediate
     * token request still fetches FreeInfo with an empty phone value.
     */
    private boolean firstLoad;  //是否第一次请求

    /**
     * False while a token, verify or fetch cycle is in flight. Only scheduleTimer sets it back to
     * true, so a cycle that never reaches scheduleTimer leaves later updateFreeInfo calls ignored.
     */
    private boolean loadingFinished = true;
    /**
     * Written only when scheduleTimer runs with retry=true, i.e. after a finished cycle. Zero
     * means the first update always passes the ten-minute window.
     */
    private long lastUpdateTime = 0; //上次更新免流量时间,十分钟以内不重复请求

    private final int retryMinutes = 10;//刷新免流间隔(分钟)。

    /**
     * Later calls ignore their context argument.
     */
    public static FreeFlowTimer getInstance(Context context){
        if (instance == null){
            instance = new FreeFlowTimer(context);
        }
        return instance;
    }

    private FreeFlowTimer(Context context){
        handler = new Handler(TimerMessageCallback.create(this));
        this.context = context;
        firstLoad = true;
        loadingFinished = true;
        authHelper = AuthnHelper.getInstance(context);
        authHelper.init("YOUR_APP_ID","YOUR_APP_KEY",true);
        authHelper.setDebugMode(ChannelConfig.channelEnabled);
    }

    public void setLaunched(boolean isLaunch){
        this.launched = isLaunch;
    }

    /**
     * This is what the Handler message triggers; delay=false means the ten-minute window applies.
     */
    public void refresh(){
        updateFreeInfo(false);
    }

    //更新免流量信息
    public void updateFreeInfo(boolean delay){
        long retryMillis = TimeUnit.MINUTES.toMillis(retryMinutes);
        long interval = System.currentTimeMillis() - lastUpdateTime; //距离上次更新时间差
        Logger.info(getClass(),"FreeFlowTimer upateFreeInfo isLoadingFinish=" + loadingFinished + " offset=" + interval + " isLaunch=" + launched);
        // Returns silently while a cycle runs or before setLaunched(true), and arms no timer in
        // that case.
        if (!loadingFinished || !launched){
            return;
        }
        // Example: the last update was 4 minutes ago, so interval 240000 < 600000. No request is
        // made and the timer is armed for 360000 ms, when the window ends. delay=true skips the
        // window.
        if (delay || interval >= retryMillis){
            // Marks the cycle in flight before the async token call, so repeated calls return
            // early above.
            loadingFinished = false;
            requestToken(true);
            return;
        }
        // retry=false leaves lastUpdateTime alone, so the window still counts from the last
        // finished cycle.
        scheduleTimer(retryMillis - interval, false);//在任务上开启下一个定时任务。
    }

    /**
     * 传入了delay时间(秒)后,再去获取token
     * @param delay
     * @param immediate
     */
    private void scheduleAuth(long delay, final boolean immediate){
        // delay is in seconds; the follow-up token request is delivered on the main thread.
        Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScheduledAuthAction.create(this, immediate));
    }

    void onAuthTimer(boolean immediate, Long time){
        requestToken(immediate);
    }

    /**
     * 请求授权
     */
    private void requestToken(boolean immediate){
        authHelper.clearChache();
        // The reply comes back through TokenCallback into onTokenResult with the same immediate
        // flag.
        authHelper.getTokenImp("3", TokenCallback.create(this, immediate));
    }

    void onTokenResult(boolean immediate, JSONObject rsp){
        try{
            String authToken = null;
            // Only result code 103000 is read as carrying a token; any other code, or a null
            // reply, leaves authToken null.
            if (rsp != null && rsp.optInt("resultCode",-1) == 103000){
                authToken = rsp.optString("token");
            }
            if (!TextUtils.isEmpty(authToken)){
                Logger.info(getClass(),"FreeFlowTimer handleAuthRsp authToken received");
                verifyToken(authToken);
            } else {
                Logger.info(getClass(),"FreeFlowTimer handleAuthRsp authToken=null");
                // A failed immediate attempt retries once after 10 seconds with immediate=false. A
                // second failure then takes the else branch instead of looping.
                if (immediate){
                    scheduleAuth(10, false);
                } else {
                    // Before any FreeInfo has loaded, it is fetched anyway with an empty phone
                    // value; later failures just wait ten minutes.
                    if (firstLoad){
                        fetchFreeInfo("");
                    } else {
                        scheduleRetry();
                    }
                }
            }
        } catch (Exception e){
            // Any exception here ends the cycle and re-arms the ten-minute timer.
            scheduleRetry(); //在任务上开启下一个定时任务
            Logger.info(getClass(),"FreeFlowTimer upateFreeInfo  error");
        }
    }

    /**
     * 验签取免流量token
     * @param authToken
     */
    public void verifyToken(String authToken) {
        // verifyTokenAsync runs on subscription; success goes to handleVerifyResult, failure to
        // handleVerifyError.
        Observable.create(VerifyTokenAction.create(this, authToken))
                .compose(RxTransformers.<ApiResponseObj>ioTransformer())
                .subscribe(VerifyTokenSuccessAction.create(this), VerifyTokenErrorAction.create(this));
    }

    /**
     * Emits one onNext and never onCompleted; an exception from syncPhone goes to onError.
     */
    void verifyTokenAsync(String authToken, Subscriber subscriber) {
        try {
            LoginService loginService = new LoginService(context);
            ApiResponseObj<VerifyTokenModel> result = loginService.syncPhone(authToken, false);
            subscriber.onNext(result);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void handleVerifyResult(ApiResponseObj result) {
        // Missing data counts as failure: the cycle ends with a retry and FreeSettings is not
        // touched.
        if (result == null || result.data == null) {
            Logger.info(getClass(),"FreeFlowTimer getMoblieToken data=null");
            scheduleRetry();
            return;
        }
        // Both values are stored before the fetch, and encmobile is also passed as the fetch's
        // phone argument.
        FreeSettings.getInstance().setFreeToken(((VerifyTokenModel) result.data).mobiletoken);
        FreeSettings.getInstance().setFreeAppId(((VerifyTokenModel) result.data).encmobile);
        Logger.info(getClass(),"FreeFlowTimer getMoblieToken data " + ((VerifyTokenModel) result.data).toString());
        //获取免流信息
        fetchFreeInfo(((VerifyTokenModel) result.data).encmobile);
    }

    void handleVerifyError(Throwable e) {
        scheduleRetry();
    }

    /**
     *获取免流量信息
     * @param encrphone
     */
    public void fetchFreeInfo(String encrphone) {
        //获取免流信息
        Observable.create(FreeInfoAction.create(this, encrphone))
                .compose(RxTransformers.<ApiResponseObj>ioTransformer())
                .subscribe(FreeInfoSuccessAction.create(this), FreeInfoErrorAction.create(this));
    }

    /**
     * Same single-emission pattern as verifyTokenAsync.
     */
    void fetchFreeInfoAsync(String encrphone, Subscriber subscriber) {
        try {
            FreeInfoService service = new FreeInfoService(context);
            ApiResponseObj<FreeInfo> result = service.fetchFreeInfo(encrphone);
            subscriber.onNext(result);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void handleFreeInfo(ApiResponseObj result) {
        // A null response or null data is only logged. Stored FreeInfo keeps its old value and
        // firstLoad stays true.
        if (result == null || result.data == null) {
            Logger.info(getClass(),"FreeFlowTimer getFreeInfo FreeInfo=null");
        } else {
            FreeInfo data = (FreeInfo) result.data;
            FreeSettings.getInstance().setFreeInfo(data);
            LayoutConfig.getInstance().setDimensions(data.orderStatus, data.showFreeTipByNewsList, data.showFreeTipByImage,data.isSupportFree);
            // TextFlagEvent is posted only on the first load with data; FlagEvent is posted on
            // every one.
            if (firstLoad){
                firstLoad = false;
                EventBusManager.getInstance().post(new TextFlagEvent(true)); //第一次改标志位,不要重复改变了
            }
            //发送免流信息更新通知
            EventBusManager.getInstance().post(new FlagEvent(true));
            Logger.info(getClass(),"FreeFlowTimer getFreeInfo FreeInfo " + ((FreeInfo) result.data).toString());
        }
        // Both the data and no-data outcomes end the cycle here.
        scheduleRetry();
    }

    void handleFreeInfoError(Throwable e) {
        scheduleRetry();
    }

    /**
     * Returning false lets the Handler's own handleMessage run afterwards, which does nothing for
     * a plain Handler.
     */
    boolean onTimerMessage(Message msg){
        refresh();
        return false;
    }

    /**
     * retry=true stamps lastUpdateTime, so when the message fires ten minutes later, interval
     * reaches retryMillis and a new cycle starts.
     */
    private void scheduleRetry(){
        scheduleTimer(TimeUnit.MINUTES.toMillis(retryMinutes), true);
    }

    /**
     * Reopens the gate even after stop, so a manual updateFreeInfo still runs one cycle but
     * schedules nothing further.
     */
    private void scheduleTimer(long delay, boolean retry){
        loadingFinished = true;
        if (retry){
            lastUpdateTime = System.currentTimeMillis();
        }
        Logger.info(getClass(),"FreeFlowTimer timerNext isStop=" + stopped);
        if (!stopped){
            //通过Handler延时发送消息刷新免流量信息。
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay);
        }
    }

    /**
     * A cycle already in flight still completes and updates settings.
     */
    public void stop(){
        handler.removeMessages(0);
        stopped = true;
        Logger.info(getClass(),"FreeFlowTimer timerNext stop");
    }
}
