/*
 * Drives the comment-detail screen through three RxJava requests: loading a comment with its
 * replies, liking a comment, and posting a reply. Each public method wraps a package-private
 * request method in an OnSubscribe helper, so the blocking NewsDetailService call runs on
 * subscription. Paired success and error Action1 helpers route the outcome to an on...Success or
 * on...Error method, which updates the view only while it is non-null. Only the detail load shares
 * state, through the loading flag.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.bean.CommentModel.ReplySubModel;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo.BaseCellInfo;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo.CommentCellInfo;
import com.cmic.mmnews.common.ui.mvp.base.BasePresenter;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.hot.detail.view.CommentDetailView;
import com.cmic.mmnews.hot.model.CommentNewsResultModel;
import com.cmic.mmnews.hot.service.NewsDetailService;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.ServiceCode;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.Subscriber;

public class CommentPresenter extends BasePresenter<CommentDetailView> {

	/**
	 * Set before a detail request starts and cleared only in onCommentDetailSuccess or
	 * onCommentDetailError; while it is true, loadCommentDetail returns without sending a request.
	 */
	private boolean loading = false;

	public CommentPresenter(Context context, CommentDetailView uiActionsListener) {
		super(context, uiActionsListener);
	}

	public void loadCommentDetail(int newsId, int commentId, int pageNo) {
		Logger.info(CommentPresenter.class,"getCommentDetail");
		// A call made while a request is in flight is dropped, not queued, so its ids are lost.
		if (loading)
			return;
		loading = true;
		//这里实现回调，不要采用接口，采用Rxjava
		Observable.<ApiResponseObj<CommentModel>>create(CommentDetailFetch.create(this, newsId, commentId, pageNo))
				.compose(RxTransformers.<ApiResponseObj<CommentModel>>ioTransformer())
				.subscribe(DetailSuccessAction.create(this), DetailErrorAction.create(this));
	}

	/**
	 * A response that ApiUtils.isSuccess rejects becomes an error through
	 * ErrorToaster.toSimpleException, so onCommentDetailSuccess sees only successful responses;
	 * thrown exceptions also go to onError.
	 */
	void fetchCommentDetail(int newsId, int commentId, int pageNo, Subscriber<? super ApiResponseObj<CommentModel>> subscriber) {
		try{
			ApiResponseObj<CommentModel> response = new NewsDetailService(getContext()).getCommentDetail(newsId, commentId, pageNo);
			if(ApiUtils.isSuccess(response)){
				subscriber.onNext(response);
			}else{
				subscriber.onError(ErrorToaster.toSimpleException(response));
			}
		}catch(Exception e){
			subscriber.onError(e);
		}
	}

	void onCommentDetailSuccess(ApiResponseObj<CommentModel> response) {
		// The flag is cleared before the view check, so later loads can run even after the view is
		// gone.
		loading = false;
		if (view != null) {
			view.onGetCommentDetailSuccess(response.data);
		}
	}

	void onCommentDetailError(Throwable e) {
		loading = false;
		Logger.logException(CommentPresenter.class,e);
		ErrorToaster.showError(e);
		if (view != null) {
			view.onGetCommentDetailError(errorMessage);
		}
	}

	public void likeComment(final boolean like, int commentId) {
		Observable.create(LikeFetch.create(this, like, commentId))
				.compose(RxTransformers.<ApiResponseObj<ServiceCode>>ioTransformer())
				.subscribe(LikeSuccessAction.create(this, like), LikeErrorAction.create(this, like));
	}

	void requestLikeComment(boolean like, int commentId, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
		try{
			ApiResponseObj<ServiceCode> response = new NewsDetailService(getContext()).likeComment(like, commentId);
			// Unlike the detail and reply requests, a failed response is still emitted through
			// onNext; onLikeCommentResult tells success from failure.
			subscriber.onNext(response);
		}catch(Exception error){
			subscriber.onError(error);
			Logger.error(CommentPresenter.class,error.getMessage());
		}
	}

	void onLikeCommentResult(boolean like, ApiResponseObj<ServiceCode> response) {
		if(view != null){
			if(ApiUtils.isSuccess(response)){
				view.onLikeCommentSuccess(like, response.data);
			}else{
				view.onLikeCommentError(like,errorMessage);
			}
		}
	}

	/**
	 * Reached only for thrown exceptions, and it reports to the view through the same
	 * onLikeCommentError call as a failed response.
	 */
	void onLikeCommentError(boolean like, Throwable throwable){
		if(view != null){
			view.onLikeCommentError(like, errorMessage);
		}
	}

	public void replyComment(int commentId, String content, int articalId, int contentType) {
		Observable.<ApiResponseObj<CommentNewsResultModel>>create(ReplyFetch.create(this, commentId, content, articalId, contentType))
				.compose(RxTransformers.<ApiResponseObj<CommentNewsResultModel>>ioTransformer())
				.subscribe(ReplySuccessAction.create(this), ReplyErrorAction.create(this));
	}

	void requestReplyComment(int commentId, String content, int articalId, int contentType, Subscriber<? super ApiResponseObj<CommentNewsResultModel>> subscriber) {
		try{
			ApiResponseObj<CommentNewsResultModel> response = new NewsDetailService(getContext()).postComment(commentId, content, articalId, contentType);
			if(ApiUtils.isSuccess(response)){
				// Failed responses become errors here, as in fetchCommentDetail, so
				// onReplyCommentSuccess passes only a successful response's msg to the view.
				subscriber.onNext(response);
			}else{
				subscriber.onError(ErrorToaster.toSimpleException(response));
			}
		}catch(Exception e){
			subscriber.onError(e);
		}
	}

	void onReplyCommentSuccess(ApiResponseObj<CommentNewsResultModel> response){
		if(view != null){
			view.onReplyCommentSuccess(response.msg);
		}
	}

	void onReplyCommentError(Throwable throwable) {
		Logger.logException(CommentPresenter.class,throwable);
		ErrorToaster.showError(throwable);
		if (view != null) {
			view.onReplyCommentError(errorMessage);
		}
	}

	public ArrayList<BaseCellInfo> buildCellList(CommentModel model, boolean hasTopComment) {
		// A null model gives null, not an empty list. Otherwise the main comment comes first as
		// cellType 1, but only when hasTopComment is true and commentInfo is set, followed by the
		// replies as cellType 2. For example, commentInfo present, hasTopComment true and three
		// replies give four cells.
		if (model == null) {
			return null;
		}
		ArrayList<BaseCellInfo> list = new ArrayList();
		//主评论
		if (model.commentInfo != null && hasTopComment) {
			CommentCellInfo top = new CommentCellInfo();
			top.id = model.commentInfo.id;
			// Only 1 maps to true; 0 or any other value gives false.
			top.isHot = model.commentInfo.isHot == 1;
			top.isLike = model.commentInfo.isLike == 1;
			top.username = model.commentInfo.nickname;
			top.content = model.commentInfo.content;
			top.sum = model.commentInfo.like;
			top.date = DateUtils.formatDateTime(model.commentInfo.dateline);
			top.state = model.commentInfo.state;
			top.cellType = 1;
			list.add(top);
		}
		//回复列表
		if (model.reply != null && model.reply.list != null && !model.reply.list.isEmpty()) {
			// The model's reply objects are tagged in place and then added themselves. Null
			// entries skip tagging but addAll still adds them.
			for (int index = 0; index < model.reply.list.size(); index++) {
				ReplySubModel replyModel = model.reply.list.get(index);
				if (replyModel != null){
					replyModel.cellType = 2;
				}
			}
			list.addAll(model.reply.list);
		}
		return list;
	}

	//删除回复的评论,回复的评论cellType=2
	public void removeReplyCells(ArrayList<BaseCellInfo> cells) {
		if (cells == null) {
			return;
		}
		// Removing through the iterator lets the list shrink during the walk; null entries and
		// cells of other types stay.
		Iterator<BaseCellInfo> it = cells.iterator();
		while (it.hasNext()) {
			BaseCellInfo cellInfo = it.next();
			if(cellInfo != null && cellInfo.cellType == 2){
				it.remove();
			}
		}
	}
}
