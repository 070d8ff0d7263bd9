/*
 * Loads a video's details and its paged comments into one cell list for VideoDetailView, and sends
 * new comments and like or unlike requests for the video and its comments. Each request is an
 * RxJava Observable around a blocking service call: the request* methods push the service result
 * or exception into the subscriber, and the on* methods turn it into view callbacks.
 * loadVideoDetail and loadComments share cellList, currentPage, totalPages and the loading flag.
 * Each strips the trailing 12 or 13 marker cell before a load and adds it back afterwards. The
 * constructor starts the first load, and a successful comment post reloads page 0.
 */
package com.cmic.mmnews.video.channel;

import android.content.Context;

import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.video.model.CommentVideoResultModel;
import com.cmic.mmnews.video.model.VideoDetailModel;
import com.cmic.mmnews.video.service.VideoCommentLikeService;
import com.cmic.mmnews.video.service.VideoCommentListService;
import com.cmic.mmnews.video.service.VideoCommentService;
import com.cmic.mmnews.video.service.VideoDetailService;
import com.cmic.mmnews.video.service.VideoLikeService;
import com.cmic.mmnews.video.view.VideoDetailView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 视频详情页presenter
 */
public class VideoDetailPresenter extends BasePresenter<VideoDetailView> {
    /**
     * The list handed to the view, changed in place on every load. Cell types used here are 25 at
     * the head, 26 for each comment, 27 as the empty placeholder, and a trailing 12 or 13 marker.
     */
    private List<NewsDetailUICellInfo.BaseCellInfo> cellList = new ArrayList<>();
    /**
     * Zero-based index of the last comment page that loaded successfully. The detail load sets it
     * to 0 and loadComments sets it to its page on completion. A failed load leaves it unchanged,
     * so a retry of loadNextPage asks for the same page again.
     */
    private int currentPage;
    /**
     * Page count from the server, written in the flatMap step. It is updated even when that load
     * then fails for lack of comments.
     */
    private int totalPages;
    /**
     * Set before a detail or comment load starts and cleared in both onCompleted and onError.
     * While it is set, loadVideoDetail and loadComments return without doing anything, so for
     * example the refresh after posting a comment is dropped if a page is still loading.
     */
    private boolean loading;
    private int newsId;
    /**
     * True until a detail load completes. Only while it is true does a failed detail load show the
     * placeholder cell 27.
     */
    private boolean firstLoad;
    /**
     * Last non-null videoinfo from a detail response. It is kept across loads and reapplied on
     * both the success and the failure path.
     */
    private VideoCellInfo videoInfo;

    public VideoDetailPresenter(Context context, VideoDetailView view, int id) {
        super(context, view);
        this.newsId = id;
        firstLoad = true;
        // The first load starts here, so no separate reload call is needed after construction.
        reload();
    }

    /**
     * With no network, no request is made and the loading flag is left untouched; only the
     * progress dialog is dismissed and a toast is shown.
     */
    public void reload() {
        if (ApiUtils.isNetworkConnected(getContext())) {
            loadVideoDetail();
        } else {
            ProgressDialogUtil.dismiss();
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.error_network));
        }
    }

    /**
     * The network is checked up front, so an offline attempt only shows a toast and builds no
     * Observable. A service rejection and a thrown exception both reach onCommentError.
     */
    public void postComment(final int newsId, final String content, final int type) {
        // 首先进行网络检查
        if (!ApiUtils.isNetworkConnected(getContext())) {
            ToastManager.getInstance().show(getContext().getString(R.string.weak_network));
            return;
        }

        Observable.create(new Observable.OnSubscribe<ApiResponseObj<CommentVideoResultModel>>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj<CommentVideoResultModel>> subscriber) {
                requestComment(newsId, content, type, subscriber);
            }
        }).compose(RxTransformers.<ApiResponseObj<CommentVideoResultModel>>ioTransformer())
            .subscribe(new Action1<ApiResponseObj<CommentVideoResultModel>>() {
                @Override
                public void call(ApiResponseObj<CommentVideoResultModel> obj) {
                    onCommentSuccess(obj);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onCommentError(throwable);
                }
            });

    }

    /**
     * Runs when the Observable is subscribed. A response that ApiUtils.isSuccess rejects is turned
     * into an exception by ErrorToaster.toSimpleException, so server-side failures take the same
     * onError path as thrown exceptions. Success emits onNext only.
     */
    void requestComment(int newsId, String content, int type, Subscriber<? super ApiResponseObj<CommentVideoResultModel>> subscriber) {
        try {
            ApiResponseObj<CommentVideoResultModel> obj = new VideoCommentService(getContext()).postComment(newsId, content, type);
            if (ApiUtils.isSuccess(obj)) {
                subscriber.onNext(obj);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(obj));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void onCommentSuccess(ApiResponseObj<CommentVideoResultModel> obj) {
        if (view != null) {
            view.onCommentVideoSuccess(obj.msg);
        }
        // Page 0 is reloaded so the new comment appears; loadComments skips this if a load is
        // already running.
        loadComments(0);
    }

    /**
     * The throwable is logged and shown as a toast. The view gets the errorMessage inherited from
     * BasePresenter, not the throwable.
     */
    void onCommentError(Throwable t) {
        Logger.logException(VideoDetailPresenter.class, t);
        ErrorToaster.showError(t);

        if (view != null) {
            view.onCommentVideoError(errorMessage);
        }
    }

    /**
     * 点赞视频和取消点赞视频
     */
    public void likeVideo(final boolean isLike, final int videoId) {
        // isLike picks like or unlike. The same flag is passed on to the result callbacks so the
        // view knows which action finished.
        Observable.create(new Observable.OnSubscribe<ApiResponseObj<ServiceCode>>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
                requestLikeVideo(isLike, videoId, subscriber);
            }
        }).compose(RxTransformers.<ApiResponseObj<ServiceCode>>ioTransformer())
            .subscribe(new Action1<ApiResponseObj<ServiceCode>>() {
                @Override
                public void call(ApiResponseObj<ServiceCode> obj) {
                    onLikeVideoResult(isLike, obj);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onLikeVideoError(isLike, throwable);
                }
            });
    }

    /**
     * Unlike requestComment, this forwards the response whether or not it succeeded, and
     * onLikeVideoResult makes the isSuccess check. An exception is sent to onError first and then
     * logged.
     */
    void requestLikeVideo(boolean isLike, int videoId, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
        try {
            ApiResponseObj<ServiceCode> resultObj = new VideoLikeService(getContext()).likeVideo(isLike, videoId);
            subscriber.onNext(resultObj);
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(VideoDetailPresenter.class, e.getMessage());
        }
    }

    /**
     * A successful response passes obj.data to the view. A non-success response is reported with
     * errorMessage, the same way as a thrown error.
     */
    void onLikeVideoResult(boolean like, ApiResponseObj<ServiceCode> obj) {
        if (view != null) {
            if (ApiUtils.isSuccess(obj)) {
                view.onLikeVideoSuccess(like, obj.data);
            } else {
                view.onLikeVideoError(like, errorMessage);
            }
        }
    }

    /**
     * The throwable is ignored; the view only gets the inherited errorMessage.
     */
    void onLikeVideoError(boolean like, Throwable t) {
        if (view != null) {
            view.onLikeVideoError(like, errorMessage);
        }
    }

    /**
     * 点赞评论和取消点赞评论
     */
    public void likeComment(final boolean isLike, final int commentId) {
        // Same flow as likeVideo, but it targets a comment id through VideoCommentLikeService.
        Observable.create(new Observable.OnSubscribe<ApiResponseObj<ServiceCode>>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
                requestLikeComment(isLike, commentId ,subscriber);
            }
        }).compose(RxTransformers.<ApiResponseObj<ServiceCode>>ioTransformer())
            .subscribe(new Action1<ApiResponseObj<ServiceCode>>() {
                @Override
                public void call(ApiResponseObj<ServiceCode> obj) {
                    onLikeCommentResult(isLike, obj);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onLikeCommentError(isLike, throwable);
                }
            });
    }

    /**
     * Forwards every response, successful or not, and leaves the isSuccess check to
     * onLikeCommentResult. An exception goes to onError before it is logged.
     */
    void requestLikeComment(boolean isLike, int commentId,
                            Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
        try {
            ApiResponseObj<ServiceCode> resultObj = new VideoCommentLikeService(getContext()).likeComment(isLike, commentId);
            subscriber.onNext(resultObj);
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(VideoDetailPresenter.class, e.getMessage());
        }
    }

    /**
     * Success hands obj.data to the view. A rejected response is reported with errorMessage, the
     * same as onLikeCommentError.
     */
    void onLikeCommentResult(boolean like, ApiResponseObj<ServiceCode> obj) {
        if (view != null) {
            if (ApiUtils.isSuccess(obj)) {
                view.onLikeCommentSuccess(like, obj.data);
            } else {
                view.onLikeCommentError(like, errorMessage);
            }
        }
    }

    void onLikeCommentError(boolean like, Throwable t) {
        if (view != null) {
            view.onLikeCommentError(like, errorMessage);
        }
    }

    /**
     * Logs a page-view event, then requests the next page; for example, with currentPage 1 it
     * requests page 2. The event is sent even when loading is set and the request is skipped.
     */
    public void loadNextPage() {
        reportPageView(1, 2);
        loadComments(currentPage + 1);
    }

    public void reportPageView(int pageOn, int loadType) {
        // Sends one event through LogBuilder.create(1) for this video page, with pageid set to
        // newsId and the caller's pageOn and loadType values. dateline is epoch seconds: 12345678
        // ms becomes 12345.
        LogBuilder.create(1)
                .addParam("pagevar", "videoinfo")
                .addParam("pageid", newsId)
                .addParam("pageon", pageOn)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("lastpagevar", "videorec")
                .addParam("lastpageid", -1)
                .addParam("lastpagetxt", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }

    /**
     * Fetches the video detail, which includes the first comment page, and rebuilds cellList from
     * it.
     */
    private void loadVideoDetail() {
        if (!loading) {
            loading = true;
            // A one-element array lets the anonymous observer flip the flag. It is created per
            // load, so each load clears the list once, on its first comment.
            final boolean[] cleared = {false};
            // 创建获取视频信息及加载视频的评论的observable
            Observable.create(new Observable.OnSubscribe<VideoDetailModel>() {
                @Override
                public void call(Subscriber<? super VideoDetailModel> subscriber) {
                    try {
                        ApiResponseObj<VideoDetailModel> obj = new VideoDetailService(getContext()).getVideoDetail(newsId);
                        // Only a success response with non-null data goes on to the flatMap step;
                        // anything else becomes an error.
                        if (ApiUtils.isSuccess(obj) && obj.data != null) {
                            subscriber.onNext(obj.data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(ErrorToaster.toSimpleException(obj));
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }).compose(RxTransformers.<VideoDetailModel>errorTransformer())
                .flatMap(new Func1<VideoDetailModel, Observable<NewsDetailModel.CommentSubModel>>() {
                    @Override
                    public Observable<NewsDetailModel.CommentSubModel> call(VideoDetailModel model) {
                        // Turns the detail into a stream of comments. videoInfo and totalPages are
                        // stored here as side effects, so they are updated even when there are no
                        // comments. A missing model, a missing comment block or an empty list
                        // becomes a plain Exception, so a video with zero comments ends in
                        // onError, not onCompleted.
                        if (model != null) {
                            // 为视频模型赋值
                            if (model.videoinfo != null) {
                                videoInfo = model.videoinfo;
                            }
                            // 产生跟随的评论Observable
                            if (model.comment != null) {
                                // 记录总的评论页数
                                totalPages = model.comment.pages;

                                if (model.comment.list != null && model.comment.list.size() > 0) {
                                    return Observable.from(model.comment.list);
                                }
                            }
                        }
                        return Observable.<NewsDetailModel.CommentSubModel>error(new Exception());
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // 移除上一个指示信息（13: 加载更多, 12: 列表结束）
                        if (cellList != null && cellList.size() > 0
                                && (cellList.get(cellList.size() - 1).cellType == 13
                                || cellList.get(cellList.size() - 1).cellType == 12)) {
                            // The removal runs when the chain is subscribed, before the request is
                            // sent.
                            cellList.remove(cellList.size() - 1);
                        }
                    }
                }).subscribe(new Observer<NewsDetailModel.CommentSubModel>() {
                    @Override
                    public void onCompleted() {
                        // 属性设定
                        loading = false;
                        // A detail load always resets paging to the first page.
                        currentPage = 0;
                        if (firstLoad) {
                            firstLoad = false;
                        }

                        // 文章id
                        NewsDetailUICellInfo.BaseCellInfo newsIdCellInfo = new NewsDetailUICellInfo.BaseCellInfo();
                        newsIdCellInfo.cellType = 25;
                        // Inserted at the front after all comments have arrived, which gives [25,
                        // 26..., marker].
                        cellList.add(0, newsIdCellInfo);

                        // 添加底部指示信息
                        NewsDetailUICellInfo.CommentCellInfo loadInfo = new NewsDetailUICellInfo.CommentCellInfo();
                        // With totalPages 1, currentPage 0 equals 0, so the marker is 12 and the
                        // list ends there. With totalPages 3 it is 13. With totalPages 0 the
                        // comparison is against -1, so it is 13.
                        if (currentPage == totalPages - 1) {
                            loadInfo.cellType = 12;
                        } else {
                            loadInfo.cellType = 13;
                        }
                        cellList.add(loadInfo);

                        ProgressDialogUtil.dismiss();
                        if (view != null) {
                            view.dismissHeaderOrFooter();
                            if (videoInfo != null) {
                                view.setUpVideoInfo(videoInfo);
                            }
                            view.updateCommentList(cellList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 属性设定
                        loading = false;
                        // The existing list is kept. No trailing marker is added on this path, so
                        // one removed in doOnSubscribe stays removed. videoInfo is reapplied
                        // because flatMap may have stored it before failing for lack of comments.
                        ProgressDialogUtil.dismiss();
                        if (view != null) {
                            view.dismissHeaderOrFooter();
                            if (videoInfo != null) {
                                view.setUpVideoInfo(videoInfo);
                            }
                            // Only on a first load with an empty list does this build [25, 27] to
                            // show the placeholder. firstLoad is not cleared here, so repeated
                            // failed reloads do the same again.
                            if (firstLoad) {
                                if (cellList == null || cellList.size() == 0)
                                {
                                    NewsDetailUICellInfo.BaseCellInfo newscellInfo = new NewsDetailUICellInfo.BaseCellInfo();
                                    newscellInfo.cellType = 27;
                                    if (cellList.size() > 0)
                                    {
                                        cellList.clear();
                                    }
                                    cellList.add(newscellInfo);
                                    // 文章id
                                    NewsDetailUICellInfo.BaseCellInfo newsIdCellInfo = new NewsDetailUICellInfo.BaseCellInfo();
                                    newsIdCellInfo.cellType = 25;
                                    cellList.add(0, newsIdCellInfo);
                                    if (view != null) {
                                        view.dismissHeaderOrFooter();
                                        view.updateCommentList(cellList);
                                    }
                                }
                            }
                        }
                        Logger.logException(VideoDetailPresenter.class, e);
                    }

                    @Override
                    public void onNext(NewsDetailModel.CommentSubModel commentSubModel) {
                        // The first comment replaces whatever an earlier load left in the list.
                        if (!cleared[0]) {
                            cleared[0] = true;
                            cellList.clear();
                        }
                        // 添加到评论页面
                        if (commentSubModel != null) {
                            // Each comment becomes a cell of type 26. isLike and isHot are true
                            // only for the value 1, and the date is formatted by
                            // DateUtils.formatMonthDay. A null entry is skipped, but it has
                            // already triggered the clear above.
                            NewsDetailUICellInfo.CommentCellInfo cellInfo = new NewsDetailUICellInfo.CommentCellInfo();
                            cellInfo.id = commentSubModel.id;
                            cellInfo.newsId = newsId;
                            cellInfo.cellType = 26;
                            cellInfo.username = commentSubModel.nickname;
                            cellInfo.sum = commentSubModel.like;
                            cellInfo.isLike = commentSubModel.isLike == 1;
                            cellInfo.content = commentSubModel.content;
                            cellInfo.date = DateUtils.formatMonthDay(commentSubModel.dateLine);
                            cellInfo.state = commentSubModel.state;
                            cellInfo.isHot = commentSubModel.isHot == 1;
                            cellInfo.replyModel = commentSubModel.reply;

                            cellList.add(cellInfo);
                        }
                    }
                });
        }
    }

    /**
     * Page 0 replaces the comment list, as a refresh; higher pages are appended to it.
     */
    private void loadComments(final int page) {
        if (!loading) {
            loading = true;
            final boolean[] cleared = {false};
            // 根据页码是否为0，决定重新加载还是加载更多
            // 产生评论的observable，供后面使用
            Observable.create(new Observable.OnSubscribe<NewsDetailModel.Comment>() {
                @Override
                public void call(Subscriber<? super NewsDetailModel.Comment> subscriber) {
                    try {
                        // Requests the given zero-based page for newsId. Only a success response
                        // with non-null data is passed on.
                        ApiResponseObj<NewsDetailModel.Comment> obj = new VideoCommentListService(getContext()).getCommentList(newsId, page);
                        if (ApiUtils.isSuccess(obj) && obj.data != null) {
                            subscriber.onNext(obj.data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(ErrorToaster.toSimpleException(obj));
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }).compose(RxTransformers.<NewsDetailModel.Comment>errorTransformer())
                    .flatMap(new Func1<NewsDetailModel.Comment, Observable<NewsDetailModel.CommentSubModel>>() {
                        @Override
                        public Observable<NewsDetailModel.CommentSubModel> call(NewsDetailModel.Comment comment) {
                            if (comment != null) {
                                // 赋值
                                totalPages = comment.pages;

                                if (comment.list != null && comment.list.size() > 0) {
                                    return Observable.from(comment.list);
                                } else {
                                    return Observable.error(new NoDataException());
                                }

                            } return Observable.error(new Exception());
                        }
                    }).doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Every page first drops the trailing 12 or 13 marker. Page 0 rebuilds
                            // the list from the header cell 25 when its first comment arrives, so
                            // a failed refresh keeps the earlier comments.
                            if (cellList != null && cellList.size() > 0
                                    && (cellList.get(cellList.size() - 1).cellType == 13
                                    || cellList.get(cellList.size() - 1).cellType == 12)) {
                                cellList.remove(cellList.size() - 1);
                            }
                        }
                    }).subscribe(new Observer<NewsDetailModel.CommentSubModel>() {
                        @Override
                        public void onCompleted() {
                            // 属性设定
                            loading = false;
                            // currentPage advances only here, after the whole page arrived.
                            currentPage = page;

                            // 添加底部指示信息
                            NewsDetailUICellInfo.CommentCellInfo loadInfo = new NewsDetailUICellInfo.CommentCellInfo();
                            // For example, page 2 with totalPages 3 gives 12 (no more pages), and
                            // page 1 gives 13.
                            if (currentPage == totalPages - 1) {
                                loadInfo.cellType = 12;
                            } else {
                                loadInfo.cellType = 13;
                            }
                            cellList.add(loadInfo);

                            ProgressDialogUtil.dismiss();
                            if (view != null) {
                                view.dismissHeaderOrFooter();
                                view.updateCommentList(cellList);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 属性设定
                            loading = false;
                            // Every failure shows a toast, and an empty page 0 adds a second
                            // toast. The marker is recomputed from the unchanged currentPage, so
                            // the list gets its footer back and a retry asks for the same page.
                            ErrorToaster.showError(e);
                            if (page == 0 && e instanceof NoDataException) {
                                ToastManager.getInstance().show("更新评论列表失败");
                            }
                            // 添加底部指示信息
                            NewsDetailUICellInfo.CommentCellInfo loadInfo = new NewsDetailUICellInfo.CommentCellInfo();
                            if (currentPage == totalPages - 1) {
                                loadInfo.cellType = 12;
                            } else {
                                loadInfo.cellType = 13;
                            }
                            cellList.add(loadInfo);

                            ProgressDialogUtil.dismiss();
                            if (view != null) {
                                view.dismissHeaderOrFooter();
                                view.updateCommentList(cellList);
                            }
                            Logger.logException(VideoDetailPresenter.class, e);
                        }

                        @Override
                        public void onNext(NewsDetailModel.CommentSubModel commentSubModel) {
                            // On page 0 the first comment clears the list and restarts it with
                            // cell 25. If page 0 fails before any comment arrives, the earlier
                            // comments stay. On later pages, comments go after the existing cells,
                            // since the marker was already removed.
                            if (page == 0 && !cleared[0]) {
                                cleared[0] = true;
                                cellList.clear();
                                // 文章id
                                NewsDetailUICellInfo.BaseCellInfo newsIdCellInfo = new NewsDetailUICellInfo.BaseCellInfo();
                                newsIdCellInfo.cellType = 25;
                                cellList.add(newsIdCellInfo);
                            }
                            // 添加到评论页面
                            if (commentSubModel != null) {
                                NewsDetailUICellInfo.CommentCellInfo cellInfo = new NewsDetailUICellInfo.CommentCellInfo();
                                cellInfo.id = commentSubModel.id;
                                cellInfo.newsId = newsId;
                                cellInfo.cellType = 26;
                                cellInfo.username = commentSubModel.nickname;
                                cellInfo.sum = commentSubModel.like;
                                cellInfo.isLike = commentSubModel.isLike == 1;
                                cellInfo.content = commentSubModel.content;
                                cellInfo.date = DateUtils.formatMonthDay(commentSubModel.dateLine);
                                cellInfo.state = commentSubModel.state;
                                cellInfo.isHot = commentSubModel.isHot == 1;
                                cellInfo.replyModel = commentSubModel.reply;

                                cellList.add(cellInfo);
                            }
                        }
                    });
        }
    }
}
