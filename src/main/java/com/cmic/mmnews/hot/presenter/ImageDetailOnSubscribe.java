/*
 * Each subscription calls the presenter's fetchImageDetail with the subscriber, so the photo
 * detail request runs when subscribed, not when the Observable is created.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class ImageDetailOnSubscribe implements Observable.OnSubscribe {
    private final NewsDetailPresenter2 presenter;

    private ImageDetailOnSubscribe(NewsDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Observable.OnSubscribe create(NewsDetailPresenter2 presenter) {
        return new ImageDetailOnSubscribe(presenter);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchImageDetail((Subscriber) subscriber);
    }
}
