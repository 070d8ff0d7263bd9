/*
 * Does the same thread switch as ErrorTransformer without error handling. Upstream work subscribes
 * on ThreadPoolManager.normalScheduler, and emissions arrive on the Android main thread.
 */
package com.cmic.mmnews.common.utils.transform;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import com.cmic.mmnews.common.utils.thread.ThreadPoolManager;

final class IoTransformer<T> implements Observable.Transformer<T, T> {

    private static final IoTransformer instance = new IoTransformer();

    private IoTransformer() {
    }

    public static Observable.Transformer getInstance() {
        return instance;
    }

    @Override
    public Observable call(Observable tObservable) {
        return tObservable.subscribeOn(ThreadPoolManager.normalScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
