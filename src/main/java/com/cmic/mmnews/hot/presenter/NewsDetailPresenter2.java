/*
 * Drives a news or photo-gallery detail page. onInit reads the launch extras, picks the content
 * kind and starts a detail load; the result sets the like, favorite, comment and share state the
 * view shows. Requests are built as Observables whose OnSubscribe objects call a package-private
 * fetch method here when subscribed, and whose success and error actions route results back into
 * callback methods here. The fields liked, favorited, likeCount and loading are shared between the
 * user-triggered methods and those callbacks. Progress dialogs shown before a request are
 * dismissed in the matching callback. Page views and button taps are sent as log events carrying
 * the previous page's details.
 */
package com.cmic.mmnews.hot.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.detail.view.NewsPageView;
import com.cmic.mmnews.hot.events.IntValueEvent;
import com.cmic.mmnews.hot.events.StringIntEvent;
import com.cmic.mmnews.hot.model.CommentNewsResultModel;
import com.cmic.mmnews.hot.model.ImgDetailModel;
import com.cmic.mmnews.hot.service.ImageDetailService;
import com.cmic.mmnews.hot.service.NewsDetailService;
import com.cmic.mmnews.hot.service.NewsReportService;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;

import rx.Observable;
import rx.Subscriber;

public class NewsDetailPresenter2 extends BasePresenter2<NewsPageView> {
    private String title;
    private String url;
    private int newsId;
    /**
     * A value of 2 selects the news path and 1 the photo path in onInit. It stays 2 unless the
     * extras lack a positive newsid.
     */
    private int contentType = 2;
    /**
     * Set while a detail load is pending, so repeated load calls return early. Both load methods
     * share it.
     */
    private boolean loading = false;

    /**
     * Launch-extra value. It is posted together with newsId in a StringIntEvent when a detail load
     * fails with status 103.
     */
    private String fromRow;

    public NewsDetailPresenter2(Context context, NewsPageView view) {
        super(context, view);
    }

    // 标记是否收藏
    private boolean favorited = false;

    // 标记是否点赞
    private boolean liked = false;

    // 点赞数量
    private int likeCount = 0;


    //上一页的pagevar,pageid和路径
    private String lastPageVar = "";
    private int lastPageId = -1;
    private String lastPageText = "";
    private int lastPageNumber = 0;

    @Override
    public void onInit(Bundle extra) {
        if (extra != null) {
            // A missing or non-positive newsid switches to the photo id and content type 1. For
            // example, newsid 0 with photoid 42 gives newsId 42 and the image request.
            newsId = extra.getInt("newsid", 0);

            if (newsId <= 0) {
                //表示为图酷页面
                newsId = extra.getInt("photoid", 0);
                contentType = 1;
            }

            url = extra.getString("urlstring", "");
            title = extra.getString("INTENT_WEBVIEW_TITLE", "");

            lastPageNumber = extra.getInt("lastpagenumber", 0);

            fromRow = extra.getString("fromrow", "");
            lastPageVar = extra.getString("lastpagevar", "");
            lastPageId = extra.getInt("lastpageid", -1);
            lastPageText = extra.getString("lastpagetxt", "");
            // Only strings that StringUtils reports as Base64 are decoded, using the platform
            // default charset. Any other URL is kept as given.
            if (!TextUtils.isEmpty(url) && StringUtils.isBase64(url))
                url = new String(Base64.decode(url, Base64.DEFAULT));
        }

        if (contentType == 2) {
            if (view != null)
                view.setNewsViewConfig(title);
        }

        // The dialog stays up until a load callback dismisses it.
        ProgressDialogUtil.show(getContext());

        if (contentType == 2)
            loadNewsDetail();
        else
            loadImageDetail();
    }

    @Override
    public void onStart() {
        super.onStart();
        // pageon 1 marks the page becoming visible; onStop sends 2 for the same page.
        logPageView(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        logPageView(2);
    }

    public boolean handleUrlNavigation(String url) {
        // Returns true only when the URL differs from the one this page loaded and a view exists
        // to open it. The argument must be non-null, because equals is called on it.
        if (!url.equals(this.url) && view != null) {
            view.goToWebPage(url);

            return true;
        }

        return false;
    }

    public void copyUrl() {
        if (url != null)
            DisplayUtils.copyToClipboard(getContext(), url);
    }

    public void openInBrowser() {
        if (view != null)
            view.openBrowser(url);
    }

    public void onCommentClicked() {
        // Without a phone number the validation screen opens instead and no click is logged.
        // getContext() must be an Activity for that cast.
        if (LoginGate.hasPhoneNumber()) {
            if (view != null)
                view.showCommentInputView();

            logFunctionClick("btncommenttxt", 0, 0);
        } else {
            LoginGate.openValidateView((Activity) getContext());
        }
    }

    public void submitComment(String comment) {
        // The click is logged before the network check, so it is recorded even when an offline
        // submit is refused.
        logFunctionClick("btncomment", 0, 0);

        if (!ApiUtils.isNetworkConnected(getContext())) {
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.weak_network));
        } else {
            ProgressDialogUtil.show(getContext());
            // A parentId of -1 is passed from here. postComment checks the network again before
            // building the request.
            postComment(newsId, comment, -1);
        }
    }

    public void openCommentPage() {
        if (view != null)
            view.goToCommentPage(newsId);

        logFunctionClick("tabcomment", 0, 0);
    }

    public void toggleLike() {
        // The state flips before the request is sent. fetchLike reads liked, so it sends the new
        // value, and the like log callbacks treat it as the attempted action. For example, liked
        // false with count 10 becomes liked true with count 11; the count changes only inside the
        // view check.
        liked = !liked;

        if (view != null) {
            NewsPageView npv = view;
            npv.displayLikeView(liked);
            int sum;

            if (liked) {
                sum = ++likeCount;
            } else {
                sum = --likeCount;
            }

            npv.displayLikeSumView(sum);
        }

        requestLike(newsId);
    }

    public void toggleFavorite() {
        if (LoginGate.hasPhoneNumber()) {

            // The request runs when online or when newsId is 0. Otherwise nothing is sent and only
            // a failed fav click is logged; with favorited false that is type 1, result 2.
            if (ApiUtils.isNetworkConnected(getContext()) || newsId == 0) {
                // onFavoriteSuccess or onFavoriteError dismisses this dialog.
                ProgressDialogUtil.show(getContext());
                requestFavorite(newsId);
            } else {
                //添加统计
                logFunctionClick("fav", favorited ? 2 : 1, 2);
            }

        } else {
            LoginGate.openValidateView((Activity) getContext());
        }
    }

    public void share(boolean isGrid, int sharePlatform) {
        // With isGrid the share defaults are used; otherwise the chosen platform is passed along
        // with a false flag. Both branches send share type 1 with this page's id, title and URL.
        if (isGrid) {
            ShareManager.getInstance().shareWithDefaults(view.getRootView(), 1, newsId, title, url, null, null);
        } else {
            ShareManager.getInstance().share(view.getRootView(), 1, newsId, title, url, null, null, false, sharePlatform);
        }
    }

    /**
     * Runs synchronously inside the subscription. A successful response is emitted with onNext,
     * and a failed one is turned into a SimpleException by ErrorToaster. Any thrown exception goes
     * to onError, and no onCompleted is sent.
     */
    void fetchNewsDetail(Subscriber subscriber) {

        try {
            NewsDetailService service = new NewsDetailService(getContext());
            ApiResponseObj<NewsDetailModel> response = service.getNewsDetail(newsId);

            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(response);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    public void loadNewsDetail() {
        // Returns early while any detail load is pending. onNewsDetailLoaded and onNewsDetailError
        // clear the flag.
        if (loading)
            return;

        loading = true;

        Observable.create(NewsDetailOnSubscribe.create(this))
                .compose(RxTransformers.<ApiResponseObj>ioTransformer())
                .subscribe(NewsDetailSuccessAction.create(this), NewsDetailErrorAction.create(this));
    }

    void onNewsDetailLoaded(ApiResponseObj response) {
        // Loading and the dialog are cleared first, so they reset even when the view is gone or
        // the response has no newsInfo. In those cases nothing is displayed.
        loading = false;
        ProgressDialogUtil.dismiss();

        if (view != null && response.data != null && ((NewsDetailModel) response.data).newsInfo != null) {
            NewsDetailModel.NewsInfo news = ((NewsDetailModel) response.data).newsInfo;

            // The H5 page loads only when there is a non-empty source URL and a live connection;
            // otherwise error page 1 is shown. The like, favorite and count state below is applied
            // in both cases.
            if (!TextUtils.isEmpty(news.sourceUrl) && ApiUtils.isNetworkConnected(getContext())) {
                view.loadH5(news.sourceUrl, news.is_show_free_tips);
            } else {
                view.displayErrorPage(1);
            }

            // Each server int maps to true only when it equals 1; any other value reads as false.
            // These values become the base that toggleLike and toggleFavorite flip.
            this.liked = (news.isLike == 1);
            this.likeCount = news.like;
            this.favorited = (news.isFav == 1);

            view.displayLikeView(liked);
            view.displayCollectView(favorited);
            view.displayCommentSumView(news.comment);
            view.displayLikeSumView(likeCount);
            view.displayShareBtn(news.isShare == 1);
        }

    }

    void onNewsDetailError(Throwable err) {
        loading = false;
        ProgressDialogUtil.dismiss();
        Logger.logException(NewsDetailPresenter2.class, err);

        if (view != null) {
            // A SimpleException with status 103 shows error page 2 and posts fromRow with newsId
            // on the event bus, with no toast. Any other error shows a toast and error page 1.
            // Without a view, only the reset and the logging happen.
            if ((err instanceof SimpleException)
                    && ((SimpleException) err).statusCode == 103) {
                view.displayErrorPage(2);
                EventBusManager.getInstance().post(new StringIntEvent(fromRow, newsId));
            } else {
                ErrorToaster.showError(err);
                view.displayErrorPage(1);
            }
        }
    }


    /**
     * Follows the same emission rules as fetchNewsDetail, but against the image detail service,
     * with newsId holding the photo id.
     */
    void fetchImageDetail(Subscriber subscriber) {

        try {
            ImageDetailService service = new ImageDetailService(getContext());
            ApiResponseObj<ImgDetailModel> response = service.getImageDetail(newsId);

            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(response);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    public void loadImageDetail() {
        // Shares the loading guard with loadNewsDetail, so a photo load is skipped while either
        // kind of detail load is pending.
        if (loading)
            return;

        loading = true;

        Observable.create(ImageDetailOnSubscribe.create(this))
                .compose(RxTransformers.<ApiResponseObj>ioTransformer())
                .subscribe(ImageDetailSuccessAction.create(this), ErrorReporter.create(this));
    }

    void onImageDetailLoaded(ApiResponseObj response) {
        loading = false;
        ProgressDialogUtil.dismiss();

        // Mirrors onNewsDetailLoaded for the photo model, with the same empty-response and offline
        // handling.
        if (view != null && response.data != null && ((ImgDetailModel) response.data).newsInfo != null) {
            ImgDetailModel.NewsInfo news = ((ImgDetailModel) response.data).newsInfo;

            if (!TextUtils.isEmpty(news.sourceUrl) && ApiUtils.isNetworkConnected(getContext())) {
                view.loadH5(news.sourceUrl, news.is_show_free_tips);
            } else {
                view.displayErrorPage(1);
            }

            this.liked = (news.isLike == 1);
            this.likeCount = news.like;
            this.favorited = (news.isFav == 1);

            view.displayLikeView(liked);
            view.displayCollectView(favorited);
            view.displayCommentSumView(news.comment);
            view.displayLikeSumView(likeCount);
            view.displayShareBtn(news.isShare == 1);
        }

    }

    void onImageDetailError(Throwable err) {
        loading = false;
        ProgressDialogUtil.dismiss();
        Logger.logException(NewsDetailPresenter2.class, err);

        if (view != null) {
            // Uses the same status 103 handling as onNewsDetailError.
            if ((err instanceof SimpleException)
                    && ((SimpleException) err).statusCode == 103) {
                view.displayErrorPage(2);
                EventBusManager.getInstance().post(new StringIntEvent(fromRow, newsId));
            } else {
                ErrorToaster.showError(err);
                view.displayErrorPage(1);
            }
        }
    }


    public void requestLike(int newsid) {

        // Builds the like request for newsid with the same io transformer as the other requests.
        // toggleLike calls this after flipping liked.
        Observable.create(IndexedSubscribeAction.create(this, newsid))
                .compose(RxTransformers.<ApiResponseObj>ioTransformer())
                .subscribe(ResponseAction2.create(this), ThrowableAction2.create(this));
    }

    void fetchLike(int newsid, Subscriber subscriber) {
        try {

            // liked is read at subscription time, so this sends whatever state toggleLike last
            // set. Thrown failures are also written to the error log.
            ApiResponseObj<ServiceCode> response = new NewsDetailService(getContext()).likeNews(liked, newsid);

            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(response);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(NewsDetailPresenter2.class, e.getMessage());
        }
    }

    void onLikeSuccess(ApiResponseObj response) {
        // Operate type 1 marks a like and 2 an unlike, with result 1. onLikeError logs the same
        // types with result 2.
        if (liked) {
            //点赞
            logFunctionClick("newslike", 1, 1);
        } else {
            //取消点赞
            logFunctionClick("newslike", 2, 1);
        }
    }

    void onLikeError(Throwable err) {
        if (liked) {
            //点赞
            logFunctionClick("newslike", 1, 2);
        } else {
            //取消点赞
            logFunctionClick("newslike", 2, 2);
        }
    }


    public void requestFavorite(int newsid) {

        // The success and error actions route to onFavoriteSuccess and onFavoriteError.
        Observable.create(FavoriteOnSubscribe.create(this, newsid))
                .compose(RxTransformers.<ApiResponseObj>ioTransformer())
                .subscribe(FavoriteSuccessAction.create(this), FavoriteErrorAction.create(this));

    }

    void fetchFavorite(int newsid, Subscriber subscriber) {
        try {

            // Sends !favorited, the requested new state, because favorited flips only in
            // onFavoriteSuccess.
            ApiResponseObj<ServiceCode> response = new NewsDetailService(getContext()).favoriteNews(!favorited, newsid);

            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(response);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void onFavoriteSuccess(ApiResponseObj response) {
        ProgressDialogUtil.dismiss();
        // Flipped only after the server confirms. For example, false becomes true, which shows the
        // collect toast and logs type 1 with result 1.
        favorited = !favorited;

        if (view != null) {
            view.displayCollectView(favorited);

            if (favorited) {
                // A non-empty server msg takes precedence over the local string.
                ToastManager.getInstance().show(TextUtils.isEmpty(response.msg) ? getContext().getString(R.string.collect_success_tips) : response.msg);
                //收藏
                logFunctionClick("fav", 1, 1);
            } else {
                ToastManager.getInstance().show(TextUtils.isEmpty(response.msg) ? getContext().getString(R.string.collect_cancel_success_tips) : response.msg);
                //取消收藏
                logFunctionClick("fav", 2, 1);
                // Only a removal posts an IntValueEvent carrying newsId.
                EventBusManager.getInstance().post(new IntValueEvent(newsId));
            }
        }
    }

    void onFavoriteError(Throwable err) {
        ProgressDialogUtil.dismiss();
        Logger.logException(NewsDetailPresenter2.class, err);
        // favorited is unchanged here, so false means an add failed and true means a removal
        // failed. A non-empty SimpleException statusMessage replaces the local error text.
        String msg = "";

        if (err instanceof SimpleException) {
            msg = ((SimpleException) err).statusMessage;
        }

        if (!favorited) {
            ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getContext().getString(R.string.collect_error_tips) : msg);
            //收藏
            logFunctionClick("fav", 1, 2);
        } else {
            ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getContext().getString(R.string.collect_cancel_error_tips) : msg);
            //取消收藏
            logFunctionClick("fav", 2, 2);
        }
    }

    public void postComment(final int newsid, final String content, final int parentid) {
        // Offline, it only shows a toast, using the logic module's weak_network string. Online,
        // the post ends in onCommentPosted or in the shared CommentErrorAction.
        if (!ApiUtils.isNetworkConnected(getContext())) {
            ToastManager.getInstance().show(getContext().getString(com.cmic.mmnews.logic.R.string.weak_network));
        } else {
            Observable.create(CommentOnSubscribe.create(this, newsid, content, parentid))
                    .compose(RxTransformers.<ApiResponseObj>ioTransformer())
                    .subscribe(CommentSuccessAction.create(this), CommentErrorAction.getInstance());
        }
    }

    void fetchCommentResult(int newsid, String content, int parentid, Subscriber subscriber) {
        try {

            // content and parentid are passed through unchanged, together with a fixed 100
            // argument. A failed response becomes a SimpleException for onError.
            ApiResponseObj<CommentNewsResultModel> response = new NewsDetailService(getContext()).postComment(newsid, content, parentid, 100);

            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(response);
                subscriber.onError(exception);
            }
        } catch (Exception exception) {
            subscriber.onError(exception);
        }
    }

    void onCommentPosted(ApiResponseObj response) {
        ProgressDialogUtil.dismiss();

        // Shows the server msg or the local success string, then opens this page's comment list
        // for newsId.
        ToastManager.getInstance().show(TextUtils.isEmpty(response.msg) ? getContext().getResources().getString(R.string.comment_success_tips) : response.msg);

        if (view != null)
            view.goToCommentPage(newsId);
    }

    private void logPageView(int pageon) {
        // Sends event type 1 with the current URL as pagetxt and the previous page's fields from
        // the extras. dateline is in whole seconds; for example, 12,345 ms gives 12.
        LogBuilder.create(1)
                .addParam("pagevar", getPageVar())
                .addParam("pageid", newsId)
                .addParam("pageon", pageon)
                .addParam("loadtype", 0)
                .addParam("pagetxt", url)
                .addParam("notes", "")
                .addParam("lastpagevar", lastPageVar)
                .addParam("lastpageid", lastPageId)
                .addParam("lastpagetxt", lastPageText)
                .addParam("lastpagenumber", lastPageNumber)
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(getContext());
    }

    private void logFunctionClick(String funvar, int operateType, int operateResult) {
        // Sends event type 2, with operateid repeating newsId. Callers pass type 1 for a like or
        // add and 2 for an unlike or removal, result 1 for success and 2 for failure, and 0, 0 for
        // plain button taps.
        LogBuilder.create(2)
                .addParam("pagevar", getPageVar())
                .addParam("pageid", newsId)
                .addParam("funvar", funvar)
                .addParam("pagetxt", "")
                .addParam("operateid", newsId)
                .addParam("operatetxt", "")
                .addParam("operatetype", operateType)
                .addParam("operateresult", operateResult)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(getContext());
    }

    public String getPageVar() {
        // Returns null when there is no context. Otherwise the context must be an Activity, and
        // its intent's INTENT_WEBVIEW_TUKU_FLAG extra (default false) picks tukuinfo_web over
        // newsinfo_web.
        if (getContext() == null)
            return null;

        return ((Activity) getContext()).getIntent().getBooleanExtra("INTENT_WEBVIEW_TUKU_FLAG", false) ? "tukuinfo_web" : "newsinfo_web";
    }
    /**
     * 举报新闻
     *
     * @param type    举报类型
     * @param content 举报内容
     */
    public void reportNews(final String type, final String content) {
        // Connectivity is checked with NetworkUtils here. Offline, only a toast is shown and no
        // dialog opens.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            String networkUnavailable = getContext().getResources().getString(R.string.news_report_network_error);
            ToastManager.getInstance().show(networkUnavailable);
        } else {
            ProgressDialogUtil.show(getContext());
            // Unlike the other requests, this one uses errorTransformer. Results go to
            // onReportSubmitted and errors to the shared ReportErrorAction.
            Observable.create(ReportOnSubscribe.create(this,type, content))
                    .compose(RxTransformers.<ApiResponseObj>errorTransformer())
                    .subscribe(ReportSuccessAction.create(this),ReportErrorAction.getInstance());
        }
    }

    void fetchReportResult(String type, String content,Subscriber subscriber) {
        try {
            // Emits the service response whatever its status, so success is judged later in
            // onReportSubmitted. Only thrown exceptions reach onError.
            subscriber.onNext(new NewsReportService(getContext()).reportNews(newsId, type, content));
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(NewsDetailPresenter.class, e.getMessage());
        }
    }

    void onReportSubmitted(ApiResponseObj response) {
        ProgressDialogUtil.dismiss();
        // On success, the report dialog is hidden before the success toast. On failure, the server
        // msg is shown as is and the dialog stays open.
        if (ApiUtils.isSuccess(response)) {
            view.hideReportDailog();
            String reportSuccess = getContext().getResources().getString(R.string.news_report_success);
            ToastManager.getInstance().show(reportSuccess);
        } else {
            ToastManager.getInstance().show(response.msg);
        }
    }
}
