/*
 * Loads the detail of one comment, selected by type, tid and pid, through TopicDetailService and
 * reports it to CommentDetailView. The fetch runs inside Observable.create under the IO
 * transformer and emits the response only when ApiUtils reports success. Any failure is toasted
 * and then forwarded to the view's failure callback.
 */
package com.cmic.mmnews.topic.mvp.actions;

import android.content.Context;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.topic.mvp.view.CommentDetailView;
import com.cmic.mmnews.topic.service.TopicDetailService;

import rx.Observable;
import rx.Subscriber;

public class TopicCommentPresenter extends BasePresenter<CommentDetailView> {
    public TopicCommentPresenter(Context context, CommentDetailView view) {
        super(context, view);
    }

    //读取精彩评论的详情
    public void loadCommentDetail(final int type, final int tid, final int pid) {
        Observable.create(subscriber -> fetchCommentDetail(type, tid, pid, subscriber)).compose(RxTransformers.ioTransformer())
                .subscribe(o -> onCommentDetailLoaded((ApiResponseObj<CommentModel>) o), e -> onCommentDetailError(e));

    }

    void fetchCommentDetail(int type, int tid, int pid, Subscriber subscriber) {
        try {
            TopicDetailService service = new TopicDetailService(getContext());
            ApiResponseObj<CommentModel> response = service.getCommentInfo(type, tid, pid);
            // Non-success responses become an exception, so onCommentDetailError handles them the
            // same way as thrown errors.
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }

    }

    void onCommentDetailLoaded(ApiResponseObj<CommentModel> response) {
        // Skipped when the view is null, so a response arriving after the view is released is
        // dropped.
        if (view != null) {
            view.getCommentDetailSuccess(response.data);
        }

    }

    void onCommentDetailError(Throwable error) {
        // The toast is shown even when the view is null; only the view callback is skipped.
        ErrorToaster.showError(error);
        if (view != null) {
            view.getCommentDetailFailed(errorMessage);
        }
    }
}
