/*
 * Drives the photo-album detail screen by loading album detail, liking, collecting and commenting
 * through network services, and routing each outcome to ImageDetailView. Every action follows one
 * pattern: a public method wraps a worker in Observable.create and applies the shared
 * ioTransformer. The worker calls a service and emits onNext or onError, and the handlers forward
 * to the view only when it is non-null. Referral fields are read from the launching activity's
 * intent in the constructor. The first-page and next-page hooks then send a page-view log built
 * from those fields.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.content.Intent;

import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.hot.activity.ImgDetailActivity;
import com.cmic.mmnews.hot.detail.view.ImageDetailView;
import com.cmic.mmnews.hot.model.CommentNewsResultModel;
import com.cmic.mmnews.hot.model.ImgDetailModel;
import com.cmic.mmnews.hot.service.ImageDetailService;
import com.cmic.mmnews.hot.service.NewsDetailService;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.ServiceCode;

import rx.Observable;
import rx.Subscriber;

/**
 * 类的描述：图集的Presenter层
 */
public class ImageDetailPresenter extends BasePresenter<ImageDetailView> {

    /**
     * These five values are filled once from the intent during construction and are read only by
     * reportPageView.
     */
    private String lastPageVar;
    private int lastPageId;
    private String lastPageTxt;
    private int lastPageNumber;
    private int photoId;

    public ImageDetailPresenter(Context context, ImageDetailView iView) {
        super(context, iView);
        // getIntentData casts getContext() to ImgDetailActivity, so the presenter must be built
        // with that activity as its context or the cast throws ClassCastException.
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = ((ImgDetailActivity) getContext()).getIntent();
        lastPageVar = intent.getStringExtra("lastpagevar");
        // Missing extras fall back to -1 for the two ids and 0 for the page number, while
        // getStringExtra yields null for the absent string keys.
        lastPageId = intent.getIntExtra("lastpageid", -1);
        lastPageTxt = intent.getStringExtra("lastpagetxt");
        lastPageNumber = intent.getIntExtra("lastpagenumber", 0);
        photoId = intent.getIntExtra("photoid", -1);
    }


    @Override
    public void onFirstPageLoad() {
        super.onFirstPageLoad();
        // The base handling runs first, then a view log is sent with pageon 1; onNextPageLoad does
        // the same with pageon 2.
        reportPageView(1);
    }

    @Override
    public void onNextPageLoad() {
        super.onNextPageLoad();
        reportPageView(2);
    }

    /**
     * 请求图集详情数据
     *
     * @param id 图集ID
     */
    public void loadImageDetail(int id) {
        // view can be null here, so every view call in this class is guarded the same way.
        if (view != null) {
            view.onShowProgress();
        }

        Observable.create(
                (Subscriber<? super ApiResponseObj<ImgDetailModel>> subscriber)
                        -> fetchImageDetail(id, subscriber)
        ).compose(RxTransformers.ioTransformer())
                .subscribe(obj -> handleImageDetailSuccess(obj),
                        err -> handleImageDetailError(err));

    }

    /**
     * A response is emitted only if ApiUtils.isSuccess accepts it. A rejected response becomes a
     * SimpleException through ErrorToaster, and a thrown exception is passed on as is.
     */
    void fetchImageDetail(int id, Subscriber<? super ApiResponseObj<ImgDetailModel>> subscriber) {
        try {
            ApiResponseObj<ImgDetailModel> apiResponseObj = new ImageDetailService(getContext()).getImageDetail(id);

            if (ApiUtils.isSuccess(apiResponseObj)) {
                subscriber.onNext(apiResponseObj);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(apiResponseObj));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void handleImageDetailSuccess(ApiResponseObj<ImgDetailModel> obj) {
        if (view != null) {
            view.onGetImageDetailSuccess(obj.data);
        }
    }

    /**
     * 图集详情请求失败
     */
    void handleImageDetailError(Throwable throwable) {
        // The error is shown through ErrorToaster before the null check, so it runs even when no
        // view is attached.
        ErrorToaster.showError(throwable);
        if (view != null) {
            view.onDismissionProgress();
            // Status code 103 selects the empty-content callback. For example, a rejected response
            // carrying 103 reaches onGetImageDetailNull, while any other code or a
            // non-SimpleException such as a network failure reaches onGetImageDetailFaile.
            if (throwable instanceof SimpleException && ((SimpleException) throwable).statusCode == 103) {
                view.onGetImageDetailNull();
            } else {
                view.onGetImageDetailFaile();
            }
        }
    }


    /**
     * 点赞图集
     *
     * @param isCommentLike true 点赞/false 取消点赞
     * @param id            新闻id
     */
    public void likeImg(boolean isCommentLike, int id) {
        // The same isCommentLike flag is captured by both handlers, so the view learns which
        // action, like or unlike, succeeded or failed.
        Observable.create(
                (Subscriber<? super ApiResponseObj<ServiceCode>> subscriber)
                        -> doLike(isCommentLike, id, subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(obj -> handleLikeSuccess(isCommentLike, obj),
                        err -> handleLikeError(isCommentLike, err));
    }

    /**
     * Unlike the other workers, doLike emits the response whether or not it succeeded. The success
     * check happens later, in handleLikeSuccess.
     */
    void doLike(boolean isCommentLike, int id, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
        try {
            ApiResponseObj<ServiceCode> apiResponseObj = new NewsDetailService(getContext()).likeNews(isCommentLike, id);

            subscriber.onNext(apiResponseObj);

        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(NewsDetailPresenter.class, e.getMessage());
        }
    }

    /**
     * 点赞请求返回
     */
    void handleLikeSuccess(boolean isCommentLike, ApiResponseObj<ServiceCode> obj) {
        if (view != null) {
            // A response the API rejects still arrives here through onNext and is reported as an
            // error with errorMessage, a field inherited from BasePresenter.
            if (ApiUtils.isSuccess(obj)) {
                view.onLikeImgSuccess(isCommentLike, obj.data);
            } else {
                view.onLikeImgError(isCommentLike, errorMessage);
            }
        }
    }

    /**
     * 点赞失败
     */
    void handleLikeError(boolean isCommentLike, Throwable ex) {
        if (view != null) {
            // The throwable is not inspected, so every exception yields the same inherited
            // errorMessage.
            view.onLikeImgError(isCommentLike, errorMessage);
        }
    }


    /**
     * 收藏图集
     *
     * @param isCollect true 收藏 / false 取消收藏
     * @param id        需要收藏的新闻的ID
     */
    public void collectImg(boolean isCollect, int id) {
        Observable.create(
                (Subscriber<? super ApiResponseObj<ServiceCode>> subscriber)
                        -> doCollect(isCollect, id, subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(obj -> handleCollectSuccess(isCollect, obj),
                        err -> handleCollectError(isCollect, err));
    }

    /**
     * The success check is made here in the worker, so handleCollectSuccess only ever receives
     * accepted responses.
     */
    void doCollect(boolean isCollect, int id, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber) {
        try {
            ApiResponseObj<ServiceCode> apiResponseObj = new NewsDetailService(getContext()).favoriteNews(isCollect, id);

            if (ApiUtils.isSuccess(apiResponseObj)) {
                subscriber.onNext(apiResponseObj);
            } else {
                Throwable ex = ErrorToaster.toSimpleException(apiResponseObj);
                subscriber.onError(ex);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * 收藏图集成功
     *
     * @param isCollect 收藏/取消收藏图集
     * @param obj       回调的信息
     */
    void handleCollectSuccess(boolean isCollect, ApiResponseObj<ServiceCode> obj) {
        if (view != null) {
            // The server's msg text from the accepted response is passed to the view as the
            // message.
            view.onCollectImgSuccess(isCollect, obj.msg);
        }
    }

    /**
     * 收藏图集失败
     *
     * @param isCollect 收藏/取消收藏图集
     * @param ex        异常信息
     */
    void handleCollectError(boolean isCollect, Throwable ex) {
        Logger.logException(ImageDetailPresenter.class, ex);
        if (view != null) {
            // Only a SimpleException carries a server status message. Any other exception, for
            // example an I/O failure, gives the view an empty string.
            String msg = ex instanceof SimpleException ? ((SimpleException) ex).statusMessage : "";
            view.onCollectImgError(isCollect, msg);
        }
    }


    /**
     * 评论
     *
     * @param newsId  新闻ID
     * @param content 评论内容
     * @param parent  关联评论
     */
    public void commentImg(int newsId, String content, int parent) {

        // With no connection the method shows the weak-network toast and returns before
        // subscribing, so neither comment callback reaches the view.
        if (!ApiUtils.isNetworkConnected(getContext())) {
            ToastManager.getInstance().show(getContext().getString(R.string.weak_network));
            return;
        }

        Observable.create(
                (Subscriber<? super ApiResponseObj<CommentNewsResultModel>> subscriber)
                        -> doComment(newsId, content, parent, subscriber))
                .compose(RxTransformers.ioTransformer())
                .subscribe(obj -> handleCommentSuccess(obj),
                        err -> handleCommentError(err));
    }

    void doComment(int newsId, String content, int parent, Subscriber<? super ApiResponseObj<CommentNewsResultModel>> subscriber) {
        try {
            ApiResponseObj<CommentNewsResultModel> apiResponseObj =
                    new NewsDetailService(getContext()).postComment(newsId, content, parent, 100);

            if (ApiUtils.isSuccess(apiResponseObj)) {
                subscriber.onNext(apiResponseObj);
            } else {
                Throwable ex = ErrorToaster.toSimpleException(apiResponseObj);
                subscriber.onError(ex);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * 评论成功
     */
    void handleCommentSuccess(ApiResponseObj<CommentNewsResultModel> obj) {
        if (view != null) {
            view.onCommentImgSuccess(obj.msg);
        }
    }

    /**
     * 评论失败
     *
     * @param ex 异常
     */
    void handleCommentError(Throwable ex) {

        // On failure the view gets two calls in turn: showToast with the throwable itself, then
        // onCommentImgError with the inherited errorMessage.
        Logger.logException(NewsDetailPresenter.class, ex);

        if (view != null) {
            view.showToast(ex);
            view.onCommentImgError(errorMessage);
        }
    }


    /**
     * 上报图集浏览
     *
     * @param loadType 1 首页加载, 2 下一页加载
     */
    private void reportPageView(int loadType) {
        // The event uses the constant pagevar "tukuinfo", the intent referral fields, pageon set
        // to loadType and pageid set to photoId. dateline is wall-clock milliseconds divided by
        // 1000 with truncation, so 12345678 ms becomes 12345 seconds.
        LogBuilder
                .create(1)
                .addParam("pagevar", "tukuinfo")
                .addParam("lastpagevar", lastPageVar)
                .addParam("lastpageid", lastPageId)
                .addParam("lastpagetxt", lastPageTxt)
                .addParam("lastpagenumber", lastPageNumber)
                .addParam("pageon", loadType)
                .addParam("pageid", photoId)
                .addParam("loadtype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .addParam("pagetxt", "")
                .send(getContext());
    }
}
