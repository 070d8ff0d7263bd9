/*
 * OnSubscribe that captures one feedback submission's arguments and, on each subscription, calls
 * presenter.uploadFeedback with them and the subscriber. The upload therefore runs once per
 * subscription. All fields are fixed at creation, and the files field keeps the reference it was
 * given rather than a copy.
 */
package com.cmic.mmnews.mycenter.presenter;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class FeedbackSubmitAction implements Observable.OnSubscribe {
    private final FeedbackPresenter presenter;
    private final int type;
    private final String content;
    private final String phone;
    private final ArrayList files;

    private FeedbackSubmitAction(FeedbackPresenter presenter, int type, String content, String phone, ArrayList files) {
        this.presenter = presenter;
        this.type = type;
        this.content = content;
        this.phone = phone;
        this.files = files;
    }

    public static Observable.OnSubscribe create(FeedbackPresenter presenter, int type, String content, String phone,
                                     ArrayList files) {
        return new FeedbackSubmitAction(presenter, type, content, phone, files);
    }

    @Override
    public void call(Object o) {
        presenter.uploadFeedback(type, content, phone, files, (Subscriber) o);
    }
}
