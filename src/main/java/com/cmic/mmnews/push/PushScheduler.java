/*
 * A process-wide singleton that sends push-related reports through PushService off the main
 * thread. pushIfDue reports the stored Getui alias with a three-second gap between reports,
 * pushMessage reports a shown notification's id, and pushAlias reports a separate id passed in.
 * Each report builds a PushService from the context given to setContext, so that call has to come
 * first. Every method wraps its send in an Observable that runs on
 * ThreadPoolManager.normalScheduler and hands the result to a main-thread subscriber that discards
 * it. Failures are logged inside the send methods rather than emitted as errors.
 */
package com.cmic.mmnews.push;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.thread.ThreadPoolManager;
import com.cmic.mmnews.service.PushService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PushScheduler {
    private static PushScheduler instance = new PushScheduler();
    public static PushScheduler getInstance() {
        return instance;
    }

    /**
     * Minimum gap in milliseconds between two alias reports in pushIfDue.
     */
    private static long minIntervalMs = 3000;
    private long lastPushTime = 0;
    private String alias = null;

    private Context context = null;
    public void setContext(Context context) {
        this.context = context;
    }

    public void setAlias(String alias) {
        this.alias = alias;
        // Each new alias is reported at once, subject to the interval check.
        pushIfDue();
    }

    // 两次上报之间至少间隔 minIntervalMs
    public synchronized void pushIfDue() {
        if(TextUtils.isEmpty(this.alias)){
            return;
        }
        // Example: after a report at t=10000, a call at t=12000 gives 2000, not over 3000, and is
        // dropped without retry; one at t=13001 goes out. The first call passes because
        // lastPushTime starts at 0.
        if (System.currentTimeMillis() - lastPushTime > minIntervalMs) {
            // The time is stamped before the send, so a failed send still blocks reports for the
            // next three seconds.
            lastPushTime = System.currentTimeMillis();
        } else {
            return;
        }

        Observable.create(subscriber -> sendCurrentAlias(subscriber))
                .subscribeOn(ThreadPoolManager.normalScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {});
    }

    /**
     * Reads this.alias when the worker runs, so a setAlias between scheduling and running sends
     * the newer value.
     */
    void sendCurrentAlias(Subscriber subscriber) {
        try {
            PushService pushService = new PushService(context);
            subscriber.onNext(pushService.getGtPushId(this.alias));
        } catch (Exception e) {
            Logger.logException(PushScheduler.class, e);
        }
    }

    /**
     * Unlike pushIfDue, notification reports have no interval limit; each shown notification sends
     * one.
     */
    public synchronized void pushMessage(int pushId) {
        Observable.create(subscriber -> sendMessage(pushId, subscriber))
                .subscribeOn(ThreadPoolManager.normalScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {});
    }

    void sendMessage(int pushId, Subscriber subscriber) {
        try {
            PushService pushService = new PushService(context);
            subscriber.onNext(pushService.getPushReturn(pushId));
        } catch (Exception e) {
            Logger.logException(PushScheduler.class, e);
        }
    }
    /**
     * The id passed in is sent once and not stored, so pushIfDue never resends it.
     */
    public synchronized void pushAlias( String Alias) {
        Observable.create(subscriber -> sendAlias( Alias, subscriber))
                .subscribeOn(ThreadPoolManager.normalScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {});
    }
    void sendAlias(String Alias, Subscriber subscriber) {
        try {
            PushService pushService = new PushService(context);
            subscriber.onNext(pushService.getHwPushId(Alias));
        } catch (Exception e) {
            Logger.logException(PushScheduler.class, e);
        }
    }
}
