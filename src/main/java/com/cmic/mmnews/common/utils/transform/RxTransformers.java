/*
 * Gives public access to the two package-private transformer singletons, returning the raw
 * instances under the caller's element type unchecked.
 */
package com.cmic.mmnews.common.utils.transform;

import rx.Observable;

public class RxTransformers {

    public static <T> Observable.Transformer<T, T> ioTransformer() {
        return IoTransformer.getInstance();
    }

    public static <T> Observable.Transformer<T, T> errorTransformer() {
        return ErrorTransformer.getInstance();
    }
}
