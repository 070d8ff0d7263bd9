/*
 * Wraps one like or unlike request as an Observable source. When subscribed, it hands its stored
 * flag, id and the subscriber to the holder's requestLike, which emits the result or the error.
 */
package com.cmic.mmnews.video.viewholders;

import rx.Observable;
import rx.Subscriber;

final class LikeAction implements Observable.OnSubscribe{
    private final VideoInfoHolder holder;
    private final boolean isLike;
    private final int putHotId;

    private LikeAction(VideoInfoHolder holder, boolean isLike,int putHotId) {
        this.holder = holder;
        this.isLike = isLike;
        this.putHotId = putHotId;
    }

    public static Observable.OnSubscribe create(VideoInfoHolder holder, boolean isLike, int putHotId) {
        return new LikeAction(holder, isLike,putHotId);
    }

    @Override
    public void call(Object o) {
        holder.requestLike(isLike, putHotId,(Subscriber) o);
    }

}
