package com.cmic.mmnews.hot.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Stores the report type and content. Each subscription calls the presenter's fetchReportResult,
 * which emits the raw response or a thrown exception to the subscriber.
 */
final class ReportOnSubscribe implements Observable.OnSubscribe {
    private final NewsDetailPresenter2 presenter;
    private final String content;
    private final String type;
    private ReportOnSubscribe(NewsDetailPresenter2 presenter,String type, String content) {
        this.presenter = presenter;
        this.content = content;
        this.type = type;
    }

    public static Observable.OnSubscribe create(NewsDetailPresenter2 presenter, String type, String content) {
        return new ReportOnSubscribe(presenter,type, content);
    }

    @Override
    public void call(Object subscriber) {
        // The report's target is newsId, which fetchReportResult reads from the presenter at call
        // time and does not store here.
        presenter.fetchReportResult(type, content, (Subscriber) subscriber);
    }
}
