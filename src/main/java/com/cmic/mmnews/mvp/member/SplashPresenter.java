/*
 * Drives the splash screen. It waits until two signals have both arrived: a config or network
 * signal, and a permission or privacy signal. It then fetches the startup advert through an Rx
 * pipeline while a boot countdown runs. If the countdown completes with no image advert shown and
 * no click, the view goes to the guide on first install or to home. A shown image advert or a
 * cached video advert cancels that countdown, and an image advert runs its own 3-second countdown.
 * The shared flags advertShown, timerFinished, jumped and skipped keep a countdown from navigating
 * after a click, a skip or a shown advert. The same response also refreshes the stored my-center
 * and home-center advert JSON and posts events for both.
 */
package com.cmic.mmnews.mvp.member;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.BaseApplication;
import com.cmic.mmnews.EntryApplication;
import com.cmic.mmnews.R;
import com.cmic.mmnews.activity.SplashActivity;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.base.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DeviceUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.events.HomeCenterAdEvent;
import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.hot.model.AdvertResultInfo;
import com.cmic.mmnews.hot.service.RecomListService;
import com.cmic.mmnews.log.PageLogger;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.mvp.view.GuideView;
import com.cmic.mmnews.mycenter.event.NewFamilyRequestEvent;
import com.cmic.mmnews.push.PushInitializer;
import com.cmic.mmnews.util.AdVideoPlayer;
import com.cmic.mmnews.util.Validator;
import com.cmic.mmnews.value.IntValue;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class SplashPresenter extends BasePresenter<GuideView> {

    /**
     * Set once an image advert is chosen; the boot countdown then completes without navigating.
     */
    private boolean advertShown = false;
    /**
     * Set when the boot countdown completes; a later advert response is then ignored by
     * handleAdvertResult.
     */
    private boolean timerFinished = false;
    /**
     * Set by a click on a still-valid advert; both countdowns then complete without navigating.
     */
    private boolean jumped = false;
    /**
     * Set by skipAd so the advert countdown's completion does not navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Assigned only in handleFirstLaunch from the first_installed preference, and false until
     * then; true routes the boot countdown to the guide and suppresses the splash advert.
     */
    private boolean firstInstalled;
    /**
     * Subscription of the advert countdown started by startAdCountdown; it is cancelled by skipAd
     * and onDestroy.
     */
    private Subscription homeTimer = null;
    /**
     * Subscription of the boot countdown started by startGuideCountdown; it is cancelled once an
     * advert takes over, and in onDestroy.
     */
    private Subscription adTimer = null;

    /**
     * One of the two gates tested by startWhenReady, with permissionsReady as the other; neither
     * is ever reset.
     */
    private boolean configReady = false;
    private boolean permissionsReady = false;

    /**
     * Assigned before the advert's validity checks, so the click and skip handlers can read it
     * even when it was never displayed.
     */
    private AdvertInfo advertInfo;
    private boolean soundOn = true;
    /**
     * True once a cached video advert has been shown; every exposure report passes it along.
     */
    private boolean videoAdPlayed = false;

    public SplashPresenter(Context context, GuideView view) {
        super(context, view);
        // Registration lets onEventMainThread receive IntValue events; onDestroy undoes it.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        logPageStatus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        logPageStatus(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);

        // Both countdowns are cancelled so their completion callbacks cannot navigate a destroyed
        // view.
        if (adTimer != null && !adTimer.isUnsubscribed()) {
            adTimer.unsubscribe();
        }
        if (homeTimer != null && !homeTimer.isUnsubscribed()) {
            homeTimer.unsubscribe();
        }
    }

    /**
     * An IntValue event starts the advert countdown, using its number as the seconds; the 3-second
     * image advert path is the only other caller.
     */
    public void onEventMainThread(IntValue event) {
        startAdCountdown(event.number);
    }

    public void handleFirstLaunch() {
        firstInstalled = PreferenceHelper.getInstance().getBoolean("first_installed", false);
        boolean networkPromptShown = PreferenceHelper.getInstance().getBoolean("firs_network_prompt", false);

        // With a valid store name and the network prompt not yet shown, only the prompt appears
        // and neither permissions nor push start here. logPageStatus uses the inverse of this same
        // test.
        if (Validator.isValid(AppSettings.getInstance().getStoreName()) && !networkPromptShown) {
            if (view != null) {
                view.showNetWorkPrompt();
            }
        } else {
            if (view != null) {
                view.requestRelatedPermission();
            }
            PushInitializer.init(BaseApplication.getInstance().getApplication());
        }
    }

    /**
     * Opens the permission gate; startLocation and onPrivacyAccepted set the same flag.
     */
    public void onPermissionsGranted() {
        permissionsReady = true;
        startWhenReady();
    }

    /**
     * The location permissions are held: startup goes on as when they are refused, since no
     * lookup uses the position.
     */
    public void startLocation() {
        onPermissionsGranted();
    }

    public void onPrivacyAccepted() {
        permissionsReady = true;
        startWhenReady();
    }

    public void onConfigReady() {
        configReady = true;
        // The IMEI is stored as the business token before startWhenReady can fire the advert
        // request.
        AppSettings.getInstance().setBizToken(DeviceUtils.getImei(getContext().getApplicationContext()));
        startWhenReady();
    }

    /**
     * Opens the same gate as onConfigReady but leaves the business token unchanged.
     */
    public void onNetworkReady() {
        configReady = true;
        startWhenReady();
    }

    // Starts loading the advert and the boot countdown once both config and permissions are ready.
    private void startWhenReady() {
        // The gates may open in either order; whichever opens last triggers the advert load and
        // the boot countdown. The countdown length comes from boot_time and defaults to 2 seconds.
        if (configReady && permissionsReady) {
            loadAdvert();
            startGuideCountdown(PreferenceHelper.getInstance().getInt("boot_time", 2));
        }
    }

    // Counts down from seconds to 0 once per second; on completion leaves the splash screen.
    private void startGuideCountdown(int seconds) {
        // interval emits 0, 1, 2… starting at once. With take(seconds + 1) and the map seconds -
        // t, seconds = 2 yields 2, 1, 0 at 0 s, 1 s and 2 s, then completion. Only the completion
        // is used.
        adTimer = Observable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long t) {
                        return seconds - t;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Marked before the check so that an advert response arriving later is
                        // dropped.
                        timerFinished = true;
                        // No navigation happens if the user clicked an advert or an image advert
                        // has taken over the screen.
                        if (!jumped && !advertShown && view != null) {
                            if (firstInstalled) {
                                view.goToGuide();
                            } else {
                                view.goToHome();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logException(SplashPresenter.class, e);
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    // Counts down the advert display time, updating the tick view each second.
    private void startAdCountdown(int seconds) {
        // Same tick arithmetic as the boot countdown: for 3 seconds the tick view receives 3, 2,
        // 1, 0, then the countdown completes.
        homeTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long t) {
                        return seconds - t;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Completion goes home only if neither a skip nor a click has already
                        // navigated; the exposure report then reads advertInfo.
                        if (!skipped && !jumped) {
                            if (view != null) {
                                view.goToHome();
                            }
                            PageLogger.reportStartPageAdExposure(getContext(), false, videoAdPlayed, String.valueOf(advertInfo.getId()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logException(SplashActivity.class, e);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (view != null) {
                            view.updateTickView(aLong);
                        }
                    }
                });
    }

    private void loadAdvert() {
        // Both values are cleared before the request; saveMyCenterAd rewrites mycenter_ad_json
        // whenever a response arrives.
        PreferenceHelper.getInstance().putString("need_video", "");
        PreferenceHelper.getInstance().putString("mycenter_ad_json", "");
        Observable
                .create(subscriber -> fetchRecomList(subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(obj -> handleAdvertResult((ApiResponseObj) obj),
                        throwable -> {
                            // On failure the stored home-center advert is cleared and
                            // handleAdvertResult never runs, so the boot countdown alone decides
                            // the route.
                            PreferenceHelper.getInstance().putString("home_center_ad", "");
                            Logger.logException(SplashPresenter.class, throwable);
                        });
    }

    /**
     * Emits the response only when ApiUtils reports success with data; failures and thrown
     * exceptions go to onError. onCompleted is never called, so at most one item flows.
     */
    void fetchRecomList(Subscriber subscriber) {
        try {
            ApiResponseObj obj = new RecomListService(getContext()).getStartupAdvert();
            if (ApiUtils.isSuccess(obj) && obj.data != null) {
                subscriber.onNext(obj);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(obj));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void handleAdvertResult(ApiResponseObj obj) {

        // Saved before the early returns, so the my-center advert is refreshed even when the
        // splash advert arrives too late or is suppressed.
        saveMyCenterAd(obj);

        // After the boot countdown has finished, or on a first install, the rest is skipped;
        // home_center_ad then keeps its previous value.
        if (timerFinished || firstInstalled) {
            return;
        }

        if (!ApiUtils.isSuccess(obj) || obj.data == null) {
            return;
        }

        AdvertInfo advertInfo;
        if (((AdvertResultInfo) obj.data).getAdinfo() != null) {

            advertInfo = ((AdvertResultInfo) obj.data).getAdinfo();
            this.advertInfo = advertInfo;
            // An advert is displayed only if it has an image URL, isNotBefore(endtime, now) holds
            // and isNotBefore(begintime, now) does not. Each failing case falls through to the
            // home-center step with nothing shown.
            if (StringUtils.isNullOrEmpty(advertInfo.getImgurl())) {

            } else if (!com.cmic.mmnews.common.utils.DateUtils.isNotBefore(advertInfo.getEndtime(), com.cmic.mmnews.common.utils.DateUtils.getCurrentDateTime())) {

            } else if (com.cmic.mmnews.common.utils.DateUtils.isNotBefore(advertInfo.getBegintime(), com.cmic.mmnews.common.utils.DateUtils.getCurrentDateTime())) {

            } else {
                // Type 1 is played as a video only when already cached. Otherwise, with Wi-Fi and
                // a connection, caching starts and this launch keeps the boot countdown.
                if (advertInfo.getAdType() == 1) {
                    if (AdVideoPlayer.getInstance().isVideoCached(advertInfo.getImgurl()) && view != null) {
                        view.showAdVideo();
                        videoAdPlayed = true;
                        PageLogger.reportStartPageAdExposure(getContext(), true, videoAdPlayed, String.valueOf(advertInfo.getId()));
                        // Cancelling the boot countdown stops its navigation; advertShown stays
                        // false on this path and no advert countdown starts here.
                        if (adTimer != null && !adTimer.isUnsubscribed()) {
                            adTimer.unsubscribe();
                            adTimer = null;
                        }
                    } else if (ApiUtils.isWifiConnected(getContext()) && ApiUtils.isNetworkConnected(getContext())) {
                        AdVideoPlayer.getInstance().cacheVideo(getContext(), advertInfo.getImgurl());
                    }
                } else {
                    // Set even when the view is gone, so the boot countdown still won't navigate.
                    advertShown = true;
                    if (!TextUtils.isEmpty(advertInfo.getImgurl())) {
                        if (view != null) {
                            view.showAdvert(advertInfo.getImgurl());
                            // Image adverts get a fixed 3-second countdown that goes home unless
                            // the user skips or clicks.
                            startAdCountdown(3);
                            PageLogger.reportStartPageAdExposure(getContext(), true, videoAdPlayed, String.valueOf(advertInfo.getId()));
                        }
                    }

                    if (adTimer != null && !adTimer.isUnsubscribed()) {
                        adTimer.unsubscribe();
                        adTimer = null;
                    }

                }
            }
        }

        // The home-center advert is stored as JSON and announced with HomeCenterAdEvent. A
        // serialisation failure or a missing block clears the stored value.
        if (((AdvertResultInfo) obj.data).getHomeadinfo() != null) {

            try {
                Gson gson = new Gson();
                String advertJson = gson.toJson(((AdvertResultInfo) obj.data).getHomeadinfo());
                PreferenceHelper.getInstance().putString("home_center_ad", advertJson);
                EventBusManager.getInstance().post(new HomeCenterAdEvent());
            } catch (Exception e) {
                PreferenceHelper.getInstance().putString("home_center_ad", "");
                Logger.logException(SplashPresenter.class, e);
            }

        } else {
            PreferenceHelper.getInstance().putString("home_center_ad", "");

        }

    }

    public void skipAd() {
        skipped = true;
        // Cancelling the advert countdown first keeps its completion from navigating a second
        // time.
        if (homeTimer != null && !homeTimer.isUnsubscribed()) {
            homeTimer.unsubscribe();
            homeTimer = null;
        }
        if (view != null) {
            view.goToHome();
        }
        PageLogger.reportStartPageAdExposure(getContext(), false, videoAdPlayed, String.valueOf(advertInfo.getId()));
    }

    public void onAdClick() {
        String url;
        AdvertInfo advertInfo = this.advertInfo;
        if (advertInfo != null) {
            // A missing end time counts as expired: the toast appears, jumped stays false and the
            // countdowns keep running.
            if (advertInfo.getEndtime() == null
                    || !com.cmic.mmnews.common.utils.DateUtils.isNotBefore(advertInfo.getEndtime(), com.cmic.mmnews.common.utils.DateUtils.getCurrentDateTime())) {
                ToastManager.getInstance().show(getContext().getResources().getString(R.string.advert_endtime));
            } else {
                jumped = true;
                // Type 7 with a download URL opens it through a webviewcontroller link, with the
                // URL encoded as a query value. A download URL containing '&' stays escaped, so
                // setitems=1 remains a separate parameter. Otherwise the location URL is used, or
                // "".
                if (advertInfo.getType() == 7 && !TextUtils.isEmpty(advertInfo.getDownloadurl())) {
                    url = "mmnews://webviewcontroller?url=" + URLEncoder.encode(advertInfo.getDownloadurl()) + "&setitems=1";
                } else {
                    url = advertInfo.getLocationurl() != null ? advertInfo.getLocationurl() : "";
                }
                if (view != null) {
                    view.goToHome(url);
                }

                PageLogger.reportStartPageAdClick(getContext(), String.valueOf(advertInfo.getId()));
            }
            // Exposure is reported on both outcomes, expired or clicked.
            PageLogger.reportStartPageAdExposure(getContext(), false, videoAdPlayed, String.valueOf(advertInfo.getId()));
        }
    }

    /**
     * Repeats the non-prompt branch of handleFirstLaunch (push init and permission request), then
     * initialises the entry application.
     */
    public void initAfterPermission() {
        PushInitializer.init(BaseApplication.getInstance().getApplication());

        if (view != null) {
            view.requestRelatedPermission();
        }

        EntryApplication.getInstance().init();
    }

    /**
     * The flag flips and the player is called: going from true to false calls unmute, going from
     * false to true calls mute. The view is then shown the new flag.
     */
    public void toggleSound() {
        if (soundOn) {
            soundOn = false;
            AdVideoPlayer.getInstance().unmute(getContext());
        } else {
            soundOn = true;
            AdVideoPlayer.getInstance().mute(getContext());
        }

        view.showSoundView(soundOn);
    }

    private void logPageStatus(boolean status) {
        // Reports only when the network prompt is not pending, the inverse of the prompt test in
        // handleFirstLaunch.
        if (!Validator.isValid(AppSettings.getInstance().getStoreName()) || PreferenceHelper.getInstance().getBoolean("firs_network_prompt", false)) {
            PageLogger.reportStartPage(getContext(), status);
        }
    }

    private void saveMyCenterAd(ApiResponseObj<AdvertResultInfo> response) {
        Logger.info(getClass(), "MyCenterAdvert handleMyCenterAdvert");
        // A response with no my-center advert, or one whose id is 0, clears the JSON, the id and
        // the red flag, yet still posts NewFamilyRequestEvent.
        if (response == null
                || response.data == null
                || response.data.getMyadinfo1() == null
                || response.data.getMyadinfo1().getId() == 0L) {
            PreferenceHelper.getInstance().putString("mycenter_ad_json", "");
            PreferenceHelper.getInstance().putLong("mycenter_ad_id", 0L);
            PreferenceHelper.getInstance().putBoolean("mycenter_ad_show_red", false);
            Logger.info(getClass(), "MyCenterAdvert handleMyCenterAdvert null");
            //数据状态改变
            EventBusManager.getInstance().post(new NewFamilyRequestEvent());
            return;
        }
        //更新
        AdvertInfo ad = response.data.getMyadinfo1();
        Gson gson = new Gson();
        String adJson = gson.toJson(ad);
        PreferenceHelper.getInstance().putString("mycenter_ad_json", adJson);
        // The red flag is raised only when the id differs from the stored one. A stored 0 and a
        // new id 5 sets it; a later response with 5 again leaves the flag as it was.
        long oldId = PreferenceHelper.getInstance().getLong("mycenter_ad_id", 0L);
        long newId = ad.getId();
        if (oldId != newId) {
            PreferenceHelper.getInstance().putLong("mycenter_ad_id", newId);
            PreferenceHelper.getInstance().putBoolean("mycenter_ad_show_red", true);
        }
        Logger.info(getClass(), "MyCenterAdvert handleMyCenterAdvert oldId=" + oldId + " newId=" + newId);

        //数据状态改变
        EventBusManager.getInstance().post(new NewFamilyRequestEvent());

    }

}
