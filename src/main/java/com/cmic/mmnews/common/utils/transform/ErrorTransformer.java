/*
 * Moves subscription work onto the general pool, delivers results on the main thread, and logs any
 * error before re-emitting it unchanged, so subscribers still get onError. One shared raw-typed
 * instance serves every element type because nothing touches the items.
 */
package com.cmic.mmnews.common.utils.transform;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.thread.ThreadPoolManager;

final class ErrorTransformer<T> implements Observable.Transformer<T, T> {

    private static final ErrorTransformer instance = new ErrorTransformer();

    private ErrorTransformer() {
    }

    public static Observable.Transformer getInstance() {
        return instance;
    }

    @Override
    public Observable call(final Observable tObservable) {
        return tObservable.subscribeOn(ThreadPoolManager.normalScheduler).observeOn(AndroidSchedulers.mainThread()).
                onErrorResumeNext(new Func1<Throwable, Observable>() {
                    public Observable handleError(Throwable throwable) {
                        // Logs under the RxTransformers class, not this one.
                        Logger.error(RxTransformers.class, "我是RxUtils里catch到的异常");

                        return Observable.error(throwable);
                    }

                    @Override
                    public Observable call(Throwable throwable) {
                        return handleError(throwable);
                    }
                });
    }
}
