/*
 * Shared stateless error action whose call discards the error, so a failed request ends silently.
 */
package com.cmic.mmnews.mycenter.presenter;

import rx.functions.Action1;

final class IgnoreErrorCallback implements Action1 {
    private static final IgnoreErrorCallback INSTANCE = new IgnoreErrorCallback();

    private IgnoreErrorCallback() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        // 忽略错误
    }
}
