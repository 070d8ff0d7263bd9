/*
 * Presenter for a news item's comments: loads pages, posts comments, toggles likes, and turns
 * comment data into display cells. Each network action wraps a blocking HotCommentService call in
 * Observable.create and moves it off the main thread with ioTransformer. It reports to the view
 * only if the view is still attached. currentPage records the last requested page so loadNextPage
 * can ask for the following one. buildCommentCells, addPageFooter and removeCommentCells build and
 * edit cell lists without network access.
 */
package com.cmic.mmnews.logic.comment;

import android.content.Context;

import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.view2.CommentView;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.logic.service.HotCommentService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 评论处理类
 */
public class CommentPresenter extends BasePresenter<CommentView> {
	/**
	 * Zero-based: page 0 is the first page, as the error handling and the footer arithmetic show.
	 */
	private int currentPage = 0;

	public CommentPresenter(Context context, CommentView view) {
		super(context, view);
	}

	public void loadComments(final int newsId, final int page) {
		// Set when the request starts, not when it succeeds, so a failed load still moves
		// loadNextPage forward.
		currentPage = page;
		Observable.<ApiResponseObj<NewsDetailModel>>create(subscriber -> fetchComments(newsId, page, subscriber))
				.compose(RxTransformers.<ApiResponseObj<NewsDetailModel>>ioTransformer())
				.subscribe(
						data -> onCommentsLoaded(page, data),
						error -> onCommentsError(page, error)
				);
	}

	void fetchComments(int newsId, int page, Subscriber<? super ApiResponseObj<NewsDetailModel>> subscriber) {
		try {
			HotCommentService service = new HotCommentService(getContext());
			ApiResponseObj<NewsDetailModel> newsDetail = service.fetchCommentList(newsId, page);
			// Responses that are not successful become errors through
			// ErrorToaster.toSimpleException, so onCommentsError handles both transport and server
			// failures.
			if (ApiUtils.isSuccess(newsDetail)) {
				subscriber.onNext(newsDetail);
			} else {
				subscriber.onError(ErrorToaster.toSimpleException(newsDetail));
			}
		} catch (Exception error) {
			subscriber.onError(error);
		}
	}

	void onCommentsLoaded(int page, ApiResponseObj<NewsDetailModel> data) {
		if (view != null) {
			view.getCommentSucceed(data.data, page);
		}
	}

	/**
	 * The error is always shown first. A SimpleException with statusCode 103 goes to
	 * onNullComment. Otherwise, page 0 shows the first-page network error and later pages report
	 * errorMessage.
	 */
	void onCommentsError(int page, Throwable error) {
		ErrorToaster.showError(error);
		if (view != null) {
			if (error instanceof SimpleException && ((SimpleException) error).statusCode == 103) {
				view.onNullComment(page);
			} else {
				if (page == 0) {
					view.onFirstToPageNetworkError();
				} else {
					view.getCommentFailed(errorMessage);
				}
			}
		}
	}

	public void loadNextPage(final int newsId) {
		loadComments(newsId, currentPage + 1);
	}

	/**
	 * Each non-null comment becomes a cell of type 26; nulls are skipped, and missing data yields
	 * an empty list.
	 */
	public List<NewsDetailUICellInfo.BaseCellInfo> buildCommentCells(final int newsId, final NewsDetailModel data) {
		final List<NewsDetailUICellInfo.BaseCellInfo> commentsCells = new ArrayList<>();
		if (data.comment != null && data.comment.list != null && data.comment.list.size() > 0) {
			ArrayList<NewsDetailModel.CommentSubModel> commentList = data.comment.list;
			if (commentList != null) {
				for (int i = 0; i < commentList.size(); i++) {
					NewsDetailModel.CommentSubModel commentSubModel = commentList.get(i);
					if (commentSubModel != null) {
						NewsDetailUICellInfo.CommentCellInfo commentCellInfo = new NewsDetailUICellInfo.CommentCellInfo();
						commentCellInfo.cellType = 26;
						commentCellInfo.id = commentSubModel.id;
						commentCellInfo.username = commentSubModel.nickname;
						commentCellInfo.sum = commentSubModel.like;
						commentCellInfo.state = commentSubModel.state;
						commentCellInfo.newsId = newsId;
						try {
							// Content is URL-decoded as UTF-8. If decoding throws, the error is
							// logged and content is left unassigned while the cell is still added.
							commentCellInfo.content = URLDecoder.decode(commentSubModel.content, "UTF-8");
						} catch (UnsupportedEncodingException | IllegalArgumentException e) {
							Logger.logException(CommentPresenter.class, e);
						}
						commentCellInfo.date = DateUtils.formatMonthDay(commentSubModel.dateLine);
						// The server sends 1 for true; any other value is treated as false.
						commentCellInfo.isLike = commentSubModel.isLike == 1;
						commentCellInfo.isHot = commentSubModel.isHot == 1;
						commentCellInfo.replyModel = commentSubModel.reply;
						commentsCells.add(commentCellInfo);
					}
				}
			}
		}
		return commentsCells;
	}

	/**
	 * Compares the page count with page + 1. With pages = 3, page 1 adds a type 13 cell, page 2
	 * adds a type 12 cell, and larger pages add nothing. An empty comment list adds nothing.
	 */
	public void addPageFooter(List<NewsDetailUICellInfo.BaseCellInfo> cells, NewsDetailModel data, int page) {
		if (data.comment == null || data.comment.list == null || data.comment.list.size() <= 0) {
			return;
		}
		if (data.comment.pages > page + 1) {
			NewsDetailUICellInfo.BaseCellInfo commentsPageCell = new NewsDetailUICellInfo.BaseCellInfo();
			commentsPageCell.cellType = 13;
			cells.add(commentsPageCell);
		} else if (data.comment.pages == page + 1) {
			final NewsDetailUICellInfo.BaseCellInfo commentFooterCell = new NewsDetailUICellInfo.BaseCellInfo();
			commentFooterCell.cellType = 12;
			cells.add(commentFooterCell);
		}
	}

	/**
	 * Removes every cell of type 26 or 27 in place through the iterator, which avoids modifying
	 * the list while looping over it.
	 */
	public void removeCommentCells(List<NewsDetailUICellInfo.BaseCellInfo> infoList) {
		if (infoList == null) {
			return;
		}
		final Iterator<NewsDetailUICellInfo.BaseCellInfo> iterator = infoList.iterator();
		while (iterator.hasNext()) {
			final NewsDetailUICellInfo.BaseCellInfo cell = iterator.next();
			if (cell != null && (cell.cellType == 26 || cell.cellType == 27)) {
				iterator.remove();
			}
		}
	}

	public void sendComment(int newsId, String content, int isAnonymity) {
		// When offline, it shows a toast and makes no request or view callback.
		if (!ApiUtils.isNetworkConnected(getContext())) {
			ToastManager.getInstance().show(getContext().getString(R.string.weak_network));
		} else {
			Observable.<ApiResponseObj<ServiceCode>>create(subscriber -> postComment(newsId, content, isAnonymity, subscriber))
					.compose(RxTransformers.<ApiResponseObj<ServiceCode>>ioTransformer())
					.subscribe(
							data -> onSendSucceed(data),
							error -> onSendFailed(error)
					);
		}
	}

	void postComment(int newsId, String content, int isAnonymity, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
		try {
			HotCommentService service = new HotCommentService(getContext());
			ApiResponseObj<ServiceCode> serviceCode = service.postComment(newsId, content, isAnonymity);
			if (ApiUtils.isSuccess(serviceCode)) {
				subscriber.onNext(serviceCode);
			} else {
				subscriber.onError(ErrorToaster.toSimpleException(serviceCode));
			}
		} catch (Exception error) {
			subscriber.onError(error);
		}
	}

	void onSendSucceed(ApiResponseObj<ServiceCode> data) {
		if (view != null) {
			view.sendCommentSucceed(data.msg);
		}
	}

	void onSendFailed(Throwable error) {
		ErrorToaster.showError(error);
		if (view != null) {
			view.sendCommentFailed(errorMessage);
		}
	}

	public void likeComment(final boolean isLike, final int commentId) {
		Observable.<ApiResponseObj<ServiceCode>>create(subscriber -> likeCommentRequest(isLike, commentId, subscriber))
				.compose(RxTransformers.<ApiResponseObj<ServiceCode>>ioTransformer())
				.subscribe(
						data -> onLikeSucceed(isLike, data),
						error -> onLikeFailed(isLike, error)
				);
	}

	/**
	 * Unlike the other requests, the response is passed on without checking success; onLikeSucceed
	 * checks isSuccess instead.
	 */
	void likeCommentRequest(boolean isLike, int commentId, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
		try {
			HotCommentService service = new HotCommentService(getContext());
			ApiResponseObj<ServiceCode> likeCommentButton = service.likeComment(isLike, commentId);
			subscriber.onNext(likeCommentButton);
		} catch (Exception error) {
			subscriber.onError(error);
		}
	}

	/**
	 * A response that arrives but is not successful is reported through onLikeCommentFailed, like
	 * a thrown error.
	 */
	void onLikeSucceed(boolean isLike, ApiResponseObj<ServiceCode> data) {
		if (view != null) {
			if (ApiUtils.isSuccess(data)) {
				view.onLikeCommentSuccess(isLike, data.data);
			} else {
				view.onLikeCommentFailed(isLike, errorMessage);
			}
		}
	}

	/**
	 * Unlike the other error handlers, no error toast is shown here; only the view is notified.
	 */
	void onLikeFailed(boolean isLiked, Throwable error) {
		if (view != null) {
			view.onLikeCommentFailed(isLiked, errorMessage);
		}
	}
}
