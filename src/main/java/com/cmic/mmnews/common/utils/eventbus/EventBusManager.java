/*
 * Wraps one EventBus instance in an eagerly created singleton so the app posts, registers and
 * unregisters through a single bus. postWithDelay schedules a post with an Rx timer. When the
 * timer fires, DelayedPostAction calls back into deliverDelayed, which posts just as post does,
 * with the post itself made on the main thread.
 */
package com.cmic.mmnews.common.utils.eventbus;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * greenrobot EventBus的封装
 */
public class EventBusManager {

    private static EventBusManager instance = new EventBusManager();

    private EventBus eventBus;

    public static EventBusManager getInstance() {
        return instance;
    }

    private EventBusManager() {
        // Built with the builder rather than EventBus.getDefault, so registrations here are
        // separate from the default bus.
        eventBus = EventBus.builder()
                //禁止EventBus在日志中打印one event was posted to registration 日志
                .logNoSubscriberMessages(false)
                .build();
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    /**
     * Chains Schedulers.io() and the main-thread scheduler. DelayedPostAction then posts the event
     * through this manager.
     */
    public void postWithDelay(TimeUnit units, long delay, Object event) {
        // The timer emits a single 0L after the delay, and that value, not the delay, is what
        // reaches deliverDelayed.
        Observable.timer(delay, units)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DelayedPostAction.create(this, event));
    }

    /**
     * Package-private entry used by DelayedPostAction; the Long argument is unused.
     */
    void deliverDelayed(Object event, Long delay) {
        this.post(event);

    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);

    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return eventBus.isRegistered(subscriber);
    }
}
