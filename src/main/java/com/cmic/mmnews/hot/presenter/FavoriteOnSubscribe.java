/*
 * Holds the item id, so that each subscription runs the presenter's fetchFavorite for it. That
 * method emits the favorite response or an error to the given subscriber.
 */
package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

final class FavoriteOnSubscribe implements Observable.OnSubscribe {
    private final int itemId;

    private final NewsDetailPresenter2 presenter;
    private FavoriteOnSubscribe(NewsDetailPresenter2 presenter, int itemId) {
        this.presenter = presenter;
        this.itemId = itemId;
    }

    public static Observable.OnSubscribe create(NewsDetailPresenter2 presenter, int itemId) {
        return new FavoriteOnSubscribe(presenter, itemId);
    }

    @Override
    public void call(Object subscriber) {
        presenter.fetchFavorite(itemId, (Subscriber) subscriber);
    }
}
