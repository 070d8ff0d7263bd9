/*
 * Backs the news detail screen by starting network requests for the news item, its comments and
 * user reactions to them. Each public action wraps a small OnSubscribe object in
 * Observable.create; on subscription that object calls a package-private fetch method here, which
 * runs a blocking service call and emits a response or an error. For like news, collect and
 * comment, the handler classes route the outcome back to the matching on... method, which touches
 * the view only while it is non-null. The build and find methods turn a NewsDetailModel into
 * ordered lists of typed UI cells and edit those lists. loadNewsDetail sets the shared state
 * loading and pageId, and pageId is read again when building recommended items and when reporting.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo.BaseCellInfo;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.PicsInfo;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.DeviceUtils;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.detail.view.NewsDetailView;
import com.cmic.mmnews.hot.model.CommentNewsResultModel;
import com.cmic.mmnews.hot.service.NewsDetailService;
import com.cmic.mmnews.hot.service.NewsReportService;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import rx.Observable;
import rx.Subscriber;

/**
 * 新闻详情页Presenter
 *
 */
public class NewsDetailPresenter extends BasePresenter<NewsDetailView> {

    /**
     * Set when loadNewsDetail starts a request and cleared only in onNewsDetailLoaded and
     * onNewsDetailError, so this presenter runs at most one detail request at a time.
     */
    private boolean loading = false;
    /**
     * Id of the news most recently accepted by loadNewsDetail. It stays 0 until then, and it is
     * used as the page id of recommended items and as the id sent by fetchReportNews.
     */
    private int pageId;
    public NewsDetailPresenter(Context context, NewsDetailView view) { super(context, view);}
    /**
     * 加载新闻详情
     */
    public void loadNewsDetail(int newsId) {
        // A call made while a load is pending is dropped rather than queued, so its newsId is
        // never fetched and pageId keeps the earlier id.
        if (loading) {
            return;
        }
        loading = true;
        pageId = newsId;
        // Nothing runs until subscribe; at that point NewsDetailFetchAction calls fetchNewsDetail
        // with newsId and the subscriber.
        Observable.create(NewsDetailFetchAction.create(this, newsId))
                .compose(RxTransformers.ioTransformer())
                .subscribe(DataSuccessAction.create(this),ErrorAction2.create(this));
    }

    /**
     * Blocking step of the detail load. It builds a fresh NewsDetailService per call and emits the
     * response only when ApiUtils.isSuccess accepts it. A rejected response becomes the error
     * built by ErrorToaster.toSimpleException, and any thrown exception is passed to onError as
     * well.
     */
    void fetchNewsDetail(int newsId, Subscriber<? super ApiResponseObj<NewsDetailModel>> subscriber){
        try {
            NewsDetailService service = new NewsDetailService(getContext());
            ApiResponseObj<NewsDetailModel> response = service.getNewsDetail(newsId);
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Clears loading before checking the view, so a new load is allowed even after the view is
     * gone; response.data is passed to the view as is.
     */
    void onNewsDetailLoaded(ApiResponseObj<NewsDetailModel> response) {
        loading = false;
        if (view != null) {
            view.onGetNewsDetailSuccess(response.data);
        }
    }

    /**
     * Clears loading first, for the same reason as onNewsDetailLoaded, and logs the error before
     * choosing one view reaction. A SimpleException with statusCode 103 calls onNewsDetailNull
     * only, skipping the toast. Every other error shows a toast and calls onGetNewsDetailError
     * with the errorMessage field.
     */
    void onNewsDetailError(Throwable e) {
        loading = false;
        Logger.logException(NewsDetailPresenter.class, e);
        if(view != null){
            if(e instanceof SimpleException){
                if(((SimpleException) e).statusCode == 103){
                    view.onNewsDetailNull();
                    return;
                }
            }
            view.showToast(e);
            view.onGetNewsDetailError(errorMessage);
        }
    }

    /**
     * 加载评论
     * @param cid
     * @param page
     */
    public void loadComments(int cid, int page) {
        // Unlike loadNewsDetail this has no loading guard, so each call starts its own request
        // even while another is pending.
        Observable.create(IntPairLoadAction.create(this, cid, page))
                .compose(RxTransformers.ioTransformer())
                .subscribe(ApiResponseAction.create(this), ThrowableAction.create(this));
    }

    /**
     * Requests comments for cid and page with a fixed third argument of 10; success and failure
     * are split exactly as in fetchNewsDetail.
     */
    void fetchComments(int cid, int page, Subscriber<? super ApiResponseObj<NewsDetailModel>> subscriber) {
        try {
            NewsDetailService service = new NewsDetailService(getContext());
            ApiResponseObj<NewsDetailModel> response = service.getCommentList(cid, page, 10);
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }
        } catch (Exception e){
            subscriber.onError(e);
        }
    }

    void onCommentsLoaded(ApiResponseObj<NewsDetailModel> response) {
        if (view != null) {
            view.onGetCommentListSuccess(response.data);
        }
    }

    /**
     * Logs the error, then both toasts it and passes errorMessage to onGetCommentListError; unlike
     * onNewsDetailError, no status code gets special handling.
     */
    void onCommentsError(Throwable e) {
        Logger.logException(NewsDetailPresenter.class, e);
        if(view != null){
            view.showToast(e);
            view.onGetCommentListError(errorMessage);
        }
    }

    /**
     * 赞新闻
     * @param isLike
     * @param id
     */
    public void likeNews(boolean isLike, int id) {
        // The fetch, success and error actions all capture the same isLike, so each view callback
        // receives the value this request was started with.
        Observable.create(LikeNewsFetchAction.create(this, isLike, id))
                .compose(RxTransformers.ioTransformer())
                .subscribe(LikeNewsSuccessAction.create(this, isLike),
                        LikeNewsErrorAction.create(this, isLike));
    }

    /**
     * Unlike fetchNewsDetail, this emits the response without checking ApiUtils.isSuccess, so a
     * rejected response still arrives through onNext and is judged in onLikeNewsResult. Only
     * thrown exceptions go to onError, and their message is logged right after that call.
     */
    void fetchLikeNews(boolean isLike, int id, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber){
        try {
            NewsDetailService service = new NewsDetailService(getContext());
            ApiResponseObj<ServiceCode> response = service.likeNews(isLike, id);
            subscriber.onNext(response);
        }catch (Exception e ){
            subscriber.onError(e);
            Logger.error(NewsDetailPresenter.class, e.getMessage());
        }
    }

    /**
     * The only place a like-news response is judged. An accepted response passes response.data to
     * onLikeNewsSuccess. A rejected one calls onLikeNewsError with errorMessage, the same call a
     * thrown exception gets in onLikeNewsFailure.
     */
    void onLikeNewsResult(boolean isLike, ApiResponseObj<ServiceCode> response) {
        if (view != null) {
            if (ApiUtils.isSuccess(response)) {
                view.onLikeNewsSuccess(isLike, response.data);
            } else {
                view.onLikeNewsError(isLike, errorMessage);
            }
        }
    }

    /**
     * The exception is neither logged nor shown here; fetchLikeNews already logs its message after
     * calling onError.
     */
    void onLikeNewsFailure(boolean isLike, Throwable e) {
        if (view != null) {
            view.onLikeNewsError(isLike, errorMessage);
        }
    }

    /**
     * 收藏新闻
     */
    public void collectNews(boolean isFavored, int nid) {
        // Same wiring as likeNews, with isFavored captured by the success and error actions.
        // Rejections are turned into errors in fetchCollectNews, so the two view outcomes map one
        // to one onto the two actions.
        Observable.create(CollectNewsFetchAction.create(this, isFavored, nid))
                .compose(RxTransformers.ioTransformer())
                .subscribe(CollectNewsSuccessAction.create(this, isFavored),
                        CollectNewsErrorAction.create(this, isFavored));
    }

    /**
     * Filters like fetchNewsDetail does. Only a response accepted by ApiUtils.isSuccess reaches
     * onNext, and a rejected one becomes the error from ErrorToaster.toSimpleException, whose
     * status message onCollectNewsFailure shows when it is a SimpleException.
     */
    void fetchCollectNews(boolean isFavored, int nid, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber){
        try {
            NewsDetailService service = new NewsDetailService(getContext());
            ApiResponseObj<ServiceCode> response = service.favoriteNews(isFavored, nid);
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Reached only through the success branch of fetchCollectNews, so the response is always
     * treated as a success, and the view gets its msg text rather than its data.
     */
    void onCollectNewsResult(boolean isFavored, ApiResponseObj<ServiceCode> response) {
        if (view != null) {
            view.onCollectNewsSuccess(isFavored, response.msg);
        }
    }

    /**
     * Logs the error, then passes statusMessage when the error is a SimpleException and an empty
     * string for any other throwable.
     */
    void onCollectNewsFailure(boolean isFavored, Throwable e) {
        Logger.logException(NewsDetailPresenter.class, e);
        if (view != null) {
            String msg = "";
            if (e instanceof SimpleException) {
                msg = ((SimpleException) e).statusMessage;
            }
            view.onCollectNewsError(isFavored, msg);
        }
    }

    /**
     * 评论新闻
     * @param nid
     * @param content
     * @param firstPostId
     */
    public void commentNews(int nid, String content, int firstPostId) {
        // Checked on the calling thread before any Observable is built. Without a connection, the
        // weak-network toast is shown and no request or callback follows.
        if(!ApiUtils.isNetworkConnected(getContext())){
            ToastManager.getInstance().show(getContext().getString(R.string.weak_network));
            return;
        }
        Observable.create(CommentNewsFetchAction.create(this, nid, content, firstPostId))
                .compose(RxTransformers.ioTransformer())
                .subscribe(CommentNewsSuccessAction.create(this),CommentNewsErrorAction.create(this));
    }

    /**
     * Posts the comment with a fixed last argument of 100 and filters the response as
     * fetchNewsDetail does, so onCommentNewsResult sees only accepted responses.
     */
    void fetchCommentNews(int nid, String content, int firstPostId, Subscriber<? super ApiResponseObj<CommentNewsResultModel>> subscriber){
        try {
            NewsDetailService service = new NewsDetailService(getContext());
            ApiResponseObj<CommentNewsResultModel> response = service.postComment(nid, content, firstPostId, 100);
            if (ApiUtils.isSuccess(response)) {
                subscriber.onNext(response);
            } else {
                subscriber.onError(ErrorToaster.toSimpleException(response));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Gives the view response.msg, not the CommentNewsResultModel data.
     */
    void onCommentNewsResult(ApiResponseObj<CommentNewsResultModel> response) {
        if (view != null) {
            view.onCommentNewsSuccess(response.msg);
        }
    }

    /**
     * Same pattern as onCommentsError: log the error, toast the throwable, then report
     * errorMessage.
     */
    void onCommentNewsFailure(Throwable e) {
        Logger.logException(NewsDetailPresenter.class, e);
        if (view != null) {
            view.showToast(e);
            view.onCommentNewsError(errorMessage);
        }
    }

    /**
     * 赞评论
     * @param isLike  赞状态
     * @param cid 评论id
     */
    public void likeComment(boolean isLike, int cid) {
        // Same shape as likeNews, but cid names a comment rather than a news item.
        Observable.create(LikeCommentFetchAction.create(this, isLike, cid))
                .compose(RxTransformers.ioTransformer())
                .subscribe(BoolDataSuccessAction.create(this, isLike),
                        BoolErrorAction.create(this, isLike));
    }

    /**
     * Like fetchLikeNews, this emits the raw service response without a success check and only
     * turns exceptions into errors, logging their message after onError.
     */
    void fetchLikeComment(boolean isLike, int commentId, Subscriber<? super ApiResponseObj<ServiceCode>> subscriber){
        try {
            NewsDetailService service = new NewsDetailService(getContext());
            subscriber.onNext(service.likeComment(isLike, commentId));
        }catch (Exception e){
            subscriber.onError(e);
            Logger.error(NewsDetailPresenter.class, e.getMessage());
        }
    }

    /**
     * Mirrors onLikeNewsResult for comments. Accepted responses call onLikeCommentSuccess with
     * response.data, and rejected ones call onLikeCommentError with errorMessage.
     */
    void onLikeCommentResult(boolean isLike, ApiResponseObj<ServiceCode> response) {
        if (view != null) {
            if (ApiUtils.isSuccess(response)) {
                view.onLikeCommentSuccess(isLike, response.data);
            } else {
                view.onLikeCommentError(isLike, errorMessage);
            }
        }
    }

    void onLikeCommentFailure(boolean isLike, Throwable e) {
        if (view != null) {
            view.onLikeCommentError(isLike, errorMessage);
        }
    }

    /**
     * Builds the detail page cells in display order. First comes a title cell (type 20), then the
     * article body (21) when content is non-null, and a source quote (28) when sourceTxt is set.
     * Next is either a tag cell (23) or an empty tag cell (29), and last a header (24) plus one
     * cell per recommended item. A null model or newsInfo gives an empty list; the method never
     * returns null.
     */
    public ArrayList<BaseCellInfo> buildNewsUICells(NewsDetailModel model){
        Logger.info(NewsDetailPresenter.class, "transformUICellInfo");
        ArrayList<BaseCellInfo> list = new ArrayList<>();
        if(model == null || model.newsInfo == null){
            Logger.info(NewsDetailPresenter.class, "transformUICellInfo list size = " + list.size());
            return list;
        }
        Logger.info(NewsDetailPresenter.class, "transformUICellInfo newsInfo not null");
        NewsDetailUICellInfo.TitleCellInfo title = new NewsDetailUICellInfo.TitleCellInfo();
        title.title = model.newsInfo.title;
        title.from = model.newsInfo.source;
        title.is_show_free_tips = model.newsInfo.is_show_free_tips;
        title.date = DateUtils.formatMonthDay(model.newsInfo.dateLine);
        Logger.info(NewsDetailPresenter.class, "transformUICellInfo dateline = " + model.newsInfo.dateLine + ", date = " + title.date);
        title.cellType = 20;
        list.add(title);
        // A null body skips the whole text cell, including image collection, while an empty string
        // still produces a text cell.
        if(model.newsInfo.content != null){
            String content = model.newsInfo.content;
            ArrayList<String> listimage = new ArrayList<>();
            if(model.newsInfo.pics != null && !model.newsInfo.pics.isEmpty()){
                List<NewsDetailModel.Note> images = model.newsInfo.pics;
                // Usable width in pixels: the screen width minus 16dp on each side. On a 1080px
                // screen at 3x density, 16dp is 48px, so the width is 1080 - 96 = 984; being a
                // float, it is written into the tag as 984.0.
                float screenWidth = DeviceUtils.getScreenWidth(getContext()) - 2.0F * DisplayUtils.dpToPx(getContext(), 16.0F);
                for(int i =0; i < images.size(); i ++){
                    String imgurl_o = images.get(i).imgurl_o;
                    listimage.add(imgurl_o);
                    // Width-to-height ratio, computed in float so it is not truncated; the tag
                    // height is the usable width divided by it. A 1000x500 image gives a ratio of
                    // 2.0 and a height of 984 / 2 = 492. A height of 0 makes the ratio infinite or
                    // NaN, and the written height 0. A width of 0 with a nonzero height gives an
                    // infinite height, which the cast turns into Integer.MAX_VALUE.
                    float noRounding = images.get(i).width * 1.0f/images.get(i).height;
                    String replaceStr ="";
                    // Every URL, empty or not, is added to listimage before this check, so urlList
                    // keeps one entry per pic in order, even when that pic only removes its
                    // marker.
                    if(!TextUtils.isEmpty(imgurl_o)){
                        replaceStr = "<img class='click_img' width="+screenWidth + " height="
                                    +(int)(screenWidth/noRounding) + " src='" + imgurl_o + ".image' oriSrc='"
                                    + imgurl_o+"' />";
                    }
                    // Each pic fills the next remaining marker in order. An empty URL removes its
                    // marker, and markers beyond the pic count stay in the text. The replacement
                    // is quoted, so '$' and '\' in it are taken literally.
                    content = content.replaceFirst("<!-- #IMG# -->", Matcher.quoteReplacement(replaceStr));
                }
            }

            // urlList holds the original image URLs gathered above and is empty when the news has
            // no pics.
            NewsDetailUICellInfo.TextCellInfo text = new NewsDetailUICellInfo.TextCellInfo();
            text.text = content;
            text.urlList = listimage;
            text.cellType = 21;
            list.add(text);
        }
        // The quote cell carries sourceTxt as its text, plus sourceUrl and the news title. It is
        // added only when sourceTxt is non-empty, even if sourceUrl is set.
        if(!TextUtils.isEmpty(model.newsInfo.sourceTxt)){
            NewsDetailUICellInfo.TextCellInfo quote = new NewsDetailUICellInfo.TextCellInfo();
            quote.text = model.newsInfo.sourceTxt;
            quote.sourceUrl = model.newsInfo.sourceUrl;
            quote.newsTitle = model.newsInfo.title;
            quote.cellType = 28;
            list.add(quote);
        }
        Logger.info(NewsDetailPresenter.class, "tags = " + model.newsInfo.tags + ", tag size = " + (model.newsInfo.tags != null ? model.newsInfo.tags.size() : "0"));
        // Exactly one tag cell is always added: type 23 with the tag list, or, for null or empty
        // tags, a type 29 cell with no tagList set.
        if(model.newsInfo.tags != null && !model.newsInfo.tags.isEmpty()){
            NewsDetailUICellInfo.TagCellInfo tags = new NewsDetailUICellInfo.TagCellInfo();
            tags.tagList = model.newsInfo.tags;
            tags.cellType = 23;
            list.add(tags);
        }else {

            NewsDetailUICellInfo.TagCellInfo tags = new NewsDetailUICellInfo.TagCellInfo();
            tags.cellType = 29;
            list.add(tags);
        }
        // The type 24 header is added as soon as the list has an entry, but null entries are
        // skipped afterwards. A list holding only nulls therefore leaves the header as the last
        // cell with nothing after it.
        if(model.tuijian != null){
            ArrayList<NewsDetailModel.NewsItem> list1 = model.tuijian.list;
            if(list1 != null && !list1.isEmpty()){
                NewsDetailUICellInfo.TypeCellInfo type = new NewsDetailUICellInfo.TypeCellInfo();
                // 推荐新闻
                type.text = getContext().getString(com.cmic.mmnews.hot.R.string.detail_recommend_text);
                type.cellType = 24;
                list.add(type);
                for(int i = 0; i < list1.size(); i ++){
                    NewsDetailModel.NewsItem item = list1.get(i);
                    if(item != null){
                        NewsDetailUICellInfo.NewsCellInfo news = new NewsDetailUICellInfo.NewsCellInfo();
                        NewsInfo info = new NewsInfo();
                        info.id = item.id;
                        info.title = item.title;
                        info.comment = item.comment;
                        info.newsMode = item.newsMode;
                        info.newsUrl = item.newsUrl;
                        // Multiplied by the long literal 1000l, so the product is computed as a
                        // long: a value of 1,500,000,000 becomes 1,500,000,000,000 without int
                        // overflow.
                        info.dateLine = item.dateLine*1000l;
                        info.newsMode = item.newsMode;
                        info.newsUrl = item.newsUrl;
                        info.source = item.source;
                        info.readNum = item.readNum;
                        // Each recommended item is tagged with the page var newsinfo and with
                        // pageId, the id from the last loadNewsDetail call.
                        info.pageVar = "newsinfo";
                        info.pageId = pageId;

                        // The pics list is created lazily inside the loop and kept only if it ends
                        // up non-empty. An empty item.pics, or entries that all lack an imgUrl,
                        // leave info.pics unset.
                        if(item.pics != null){
                            List<PicsInfo> pics = null;
                            for(int x = 0; x < item.pics.size(); x ++){
                                if(pics == null){
                                    pics = new ArrayList<>();
                                }
                                NewsDetailModel.RecomNote recomNote = item.pics.get(x);
                                if(recomNote != null && recomNote.imgUrl != null){
                                    PicsInfo pic = new PicsInfo();
                                    pic.setImgUrl(recomNote.imgUrl);
                                    pics.add(pic);
                                }
                            }
                            if(pics != null && !pics.isEmpty()){
                                info.pics = pics;
                            }
                        }
                        news.newsInfo = new ItemInfoWrapper<>(info);

                        // Layout follows lookType and the raw size of item.pics, which counts
                        // entries skipped above for a null imgUrl. lookType 2 needs at least one
                        // entry for type 2, and lookType 3 needs at least three for type 3.
                        // Anything else, such as lookType 3 with two pics, becomes type 4. Three
                        // entries with one null imgUrl still give type 3, while info.pics holds
                        // two.
                        if(item.lookType == 2 && item.pics != null && item.pics.size() >= 1){
                            news.cellType = 2;
                            list.add(news);
                        }else if(item.lookType == 3 && item.pics != null && item.pics.size() >= 3){
                            news.cellType = 3;
                            list.add(news);
                        }else{
                            news.cellType = 4;
                            list.add(news);
                        }

                    }
                }
            }
        }
        Logger.info(NewsDetailPresenter.class, "transformUICellInfo list size = " + list.size());
        return list;
    }

    /**
     * Returns the index of the first non-null cell of type 25, scanning from the start. A null
     * list or a list without such a cell gives 0, the same value as a match at index 0.
     */
    public int findSectionIndex(ArrayList<NewsDetailUICellInfo.BaseCellInfo> list) {
        if(list != null){
            for(int i = 0; i < list.size(); i ++){
                BaseCellInfo baseCellInfo = list.get(i);

                if(baseCellInfo != null && baseCellInfo != null && baseCellInfo.cellType == 25){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Deletes all type 26 and 27 cells in one pass, keeping the order of the rest and any null
     * entries. Removing through the iterator keeps the pass valid while the list shrinks.
     */
    public void removeCommentCells(ArrayList<NewsDetailUICellInfo.BaseCellInfo> list){
        if(list != null){
            for (Iterator<BaseCellInfo> iterator = list.iterator(); iterator.hasNext();) {
                BaseCellInfo baseCellInfo = iterator.next();
                if(baseCellInfo != null && (baseCellInfo.cellType == 26 || baseCellInfo.cellType == 27)){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Builds one type 26 cell per non-null comment in model.comment.list, in list order, each
     * stamped with the news id. A null model, newsInfo, comment section or inner list gives an
     * empty list.
     */
    public ArrayList<NewsDetailUICellInfo.BaseCellInfo>  buildCommentUICells(NewsDetailModel model){
        Logger.info(NewsDetailPresenter.class, "transformCommentUICellInfo");
        ArrayList<BaseCellInfo> comments = new ArrayList<>();
        if(model == null || model.newsInfo == null || model.comment == null){
            Logger.info(NewsDetailPresenter.class, "transformCommentUICellInfo list size = " + comments.size());
            return comments;
        }
        ArrayList<NewsDetailModel.CommentSubModel> exist = model.comment.list;
        if(exist != null){
            for(int i = 0; i < exist.size(); i ++){
                NewsDetailModel.CommentSubModel old = exist.get(i);

                if(old != null){
                    NewsDetailUICellInfo.CommentCellInfo comment = new NewsDetailUICellInfo.CommentCellInfo();
                    comment.id = old.id;
                    comment.newsId =  model.newsInfo.id;
                    comment.cellType = 26;
                    comment.username = old.nickname;
                    comment.sum = old.like;
                    // Integer flags become booleans by comparison with 1, so values such as 0 or 2
                    // both read as false; isHot below follows the same rule.
                    comment.isLike = old.isLike == 1;
                    comment.content = old.content;
                    comment.date = DateUtils.formatMonthDay(old.dateLine);
                    comment.isHot = old.isHot == 1;
                    comment.state = old.state;
                    comment.replyModel = old.reply;
                    comments.add(comment);
                }

            }
        }
        Logger.info(NewsDetailPresenter.class, "transformCommentUICellInfo list size = " + comments.size());
        return comments;
    }

    /**
     * Without a network, only a toast is shown and no progress dialog opens. Otherwise the dialog
     * shown below stays up until ProgressDialogUtil.dismiss runs, which both onReportResult and
     * onReportNewsFailure call.
     */
    public void reportNews(String reason, String desc) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            String tip = getContext().getResources().getString(com.cmic.mmnews.hot.R.string.news_report_network_error);
            ToastManager.getInstance().show(tip);
            return;
        }
        ProgressDialogUtil.show(getContext());

        Observable.create(StringPairLoadAction.create(this, reason,desc))
                .compose(RxTransformers.errorTransformer())
                .subscribe(ApiSuccessAction.create(this), ErrorIgnoreAction.instance());
    }

    /**
     * Reports pageId, the news last passed to loadNewsDetail, rather than taking an id argument,
     * so it must follow that call; before any load the id sent is 0. The raw response is emitted
     * without a success check, which onReportResult performs.
     */
    void fetchReportNews(String reason, String desc, Subscriber subscriber){
        try {
            NewsReportService service = new NewsReportService(getContext());
            subscriber.onNext(service.reportNews(pageId, reason, desc));
        }catch (Exception e){
            subscriber.onError(e);
            Logger.error(NewsDetailPresenter.class, e.getMessage());
        }
    }

    /**
     * Dismisses the progress dialog first in both cases. On success it hides the report dialog if
     * a view is attached and toasts the success text. On rejection it toasts the server's msg
     * instead and leaves the report dialog open.
     */
    void onReportResult(ApiResponseObj response) {
        ProgressDialogUtil.dismiss();
        if (ApiUtils.isSuccess(response)) {
            if (view != null) {
                view.hideReportDailog();
            }
            String tip = getContext().getResources().getString(com.cmic.mmnews.hot.R.string.news_report_success);
            ToastManager.getInstance().show(tip);
        } else {
            ToastManager.getInstance().show(response.msg);
        }
    }

    /**
     * Needs no presenter state: it dismisses the progress dialog and lets ErrorToaster.showError
     * present the throwable.
     */
    static void onReportNewsFailure(Throwable e) {
        ProgressDialogUtil.dismiss();
        ErrorToaster.showError(e);
    }
}
