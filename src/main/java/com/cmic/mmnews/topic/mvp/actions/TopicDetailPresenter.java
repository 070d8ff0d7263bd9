/*
 * Drives a topic detail screen's comment list and comment likes. Each comment page or like toggle
 * runs as an RxJava Observable, built from an OnSubscribe action and the io transformer and
 * subscribed with result actions created around this presenter. The package-private methods here
 * fetch on a Subscriber or push results and errors to the view, which may be null. The isLoading
 * flag stops loadMore from starting a second page while one is pending, and the cell builders turn
 * a loaded model into list rows.
 */
package com.cmic.mmnews.topic.mvp.actions;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;
import com.cmic.mmnews.topic.mvp.view.TopicDetailView;
import com.cmic.mmnews.topic.service.TopicDetailService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class TopicDetailPresenter extends BasePresenter2<TopicDetailView> {

    /**
     * Never changed in this class, so requestFirstPage always asks for page 0 with a page size of
     * 20.
     */
    private int startPage = 0;

    private int pageSize = 20;

    /** Set while a "load more" request is running. */
    private boolean isLoading;

    public TopicDetailPresenter(Context context, TopicDetailView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    public void requestFirstPage(int i) {
        requestComments(i, this.startPage, this.pageSize);
    }

    public void requestComments(int i, int i2, int i3) {
        // The page index i2 goes to the success action as well as to the load action.
        Observable.create(LoadTopicPageAction.create(this, i, i2, i3)).compose(RxTransformers.ioTransformer()).subscribe(ApplyTopicResponseAction.create(this, i2), ApplyTopicErrorAction.create(this));
    }

    void fetchComments(int i, int i2, int i3, Subscriber subscriber) {
        try {
            ApiResponseObj<TopicDetailModel> topicDetailModel = new TopicDetailService(getContext()).getTopicComments(i, i2, i3);
            // Only a response that ApiUtils.isSuccess accepts is emitted; any other becomes an
            // exception through ErrorToaster.toSimpleException and reaches onError, just as a
            // thrown exception does.
            if (ApiUtils.isSuccess(topicDetailModel)) {
                subscriber.onNext(topicDetailModel);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(topicDetailModel));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void onCommentsLoaded(int i, ApiResponseObj apiResponseObj) {
        // isLoading is cleared whether or not a view is attached, so the next loadMore can run.
        if (this.view != null) {
            this.view.showTopicDetail((TopicDetailModel) apiResponseObj.data, i);
        }
        this.isLoading = false;
    }

    void onCommentsError(Throwable th) {
        ErrorToaster.showError(th);
        if (this.view != null) {
            // The view gets the presenter's errorMessage, not the throwable's text.
            this.view.showError(this.errorMessage);
        }
        this.isLoading = false;
    }

    public ArrayList<TopicDetailCell.BaseCellInfo> buildCommentCells(TopicDetailModel topicDetailModel) {
        ArrayList<TopicDetailCell.BaseCellInfo> arrayList = new ArrayList<>();
        // A null comment block or list yields an empty result, and null entries are skipped, so
        // the result can be shorter than the list.
        if (!(topicDetailModel.comment == null || topicDetailModel.comment.list == null)) {
            for (int i = 0; i < topicDetailModel.comment.list.size(); i++) {
                NewsDetailModel.CommentSubModel commentSubModel = topicDetailModel.comment.list.get(i);
                if (commentSubModel != null) {
                    TopicDetailCell.CommentCellInfo commentCellInfo = new TopicDetailCell.CommentCellInfo();
                    commentCellInfo.id = commentSubModel.id;
                    commentCellInfo.cellType = 110;
                    commentCellInfo.username = commentSubModel.nickname;
                    commentCellInfo.sum = commentSubModel.like;
                    try {
                        // Decoding as UTF-8 turns "a+b%21" into "a b!"; a malformed escape throws
                        // IllegalArgumentException, which is logged, leaving content unassigned
                        // while the cell is still added.
                        commentCellInfo.content = URLDecoder.decode(commentSubModel.content, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        Logger.logException(TopicDetailPresenter.class, e);
                    }
                    commentCellInfo.state = commentSubModel.state;
                    commentCellInfo.date = DateUtils.formatMonthDay(commentSubModel.dateLine);
                    // Only 1 counts as true; any other value gives false.
                    commentCellInfo.isLike = commentSubModel.isLike == 1;
                    commentCellInfo.isHot = commentSubModel.isHot == 1;
                    commentCellInfo.replyModel = commentSubModel.reply;
                    arrayList.add(commentCellInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * Appends the footer cell: type 130 while more pages remain, 131 on the last page.
     */
    public void addFooterCell(TopicDetailModel topicDetailModel, ArrayList<TopicDetailCell.BaseCellInfo> arrayList, int i) {
        // Nothing is appended for a null or empty list. With pages 3, i 1 gives 130 and i 3 gives
        // 131.
        if (topicDetailModel.comment != null && topicDetailModel.comment.list != null && topicDetailModel.comment.list.size() > 0 && !topicDetailModel.comment.list.isEmpty()) {
            if (topicDetailModel.comment.pages > i) {
                TopicDetailCell.BaseCellInfo baseCellInfo = new TopicDetailCell.BaseCellInfo();
                baseCellInfo.cellType = 130;
                arrayList.add(baseCellInfo);
                return;
            }
            TopicDetailCell.BaseCellInfo baseCellInfo2 = new TopicDetailCell.BaseCellInfo();
            baseCellInfo2.cellType = 131;
            arrayList.add(baseCellInfo2);
        }
    }

    public void likeComment(boolean z, int i) {
        Observable.create(LoadTopicFlagAction.create(this, z, i)).compose(RxTransformers.ioTransformer()).subscribe(ApplyTopicFlagResponseAction.create(this, z), ApplyTopicFlagErrorAction.create(this, z));
    }

    void fetchDetail(boolean z, int i, Subscriber subscriber) {
        try {
            // Every response is emitted, successful or not; only a thrown exception reaches
            // onError.
            subscriber.onNext(new TopicDetailService(getContext()).likeComment(z, i));
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void onDetailLoaded(boolean z, ApiResponseObj apiResponseObj) {
        // A response that fails ApiUtils.isSuccess produces no view callback, unlike an error,
        // which reaches onSupportFailed.
        if (this.view != null && ApiUtils.isSuccess(apiResponseObj)) {
            this.view.onSupportResult(z, (ServiceCode) apiResponseObj.data);
        }
    }

    void onDetailError(boolean z, Throwable th) {
        ErrorToaster.showError(th);
        if (this.view != null) {
            this.view.onSupportFailed(z, this.errorMessage);
        }
    }

    public void loadMore(int i, int i2) {
        // The flag is set before the request starts and cleared in onCommentsLoaded and
        // onCommentsError; calls in between are ignored.
        if (!this.isLoading) {
            this.isLoading = true;
            logCommentLoad(2);
            requestComments(i, i2, this.pageSize);
        }
    }

    private void logCommentLoad(int i) {
        // dateline is in whole seconds: integer division turns 1700000000123 ms into 1700000000.
        LogBuilder.create(1).addParam("pagevar", "commentinfo").addParam("pageid", Integer.valueOf(0)).addParam("pageon", Integer.valueOf(1)).addParam("loadtype", Integer.valueOf(i)).addParam("pagetxt", "").addParam("notes", "").addParam("dateline", Long.valueOf(System.currentTimeMillis() / 1000)).send(getContext());
    }
}
