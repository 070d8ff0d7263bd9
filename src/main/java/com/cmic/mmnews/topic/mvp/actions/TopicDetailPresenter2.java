/*
 * Drives the topic detail screen. It starts requests for the topic detail, recommended topics,
 * posting a comment, PK votes and likes, and it turns the results into view callbacks, list cells
 * and WebView content. Each request is an Observable built from a small OnSubscribe object and
 * composed with RxTransformers.ioTransformer. Every package-private fetch method creates a
 * TopicDetailService, calls it, and emits the response with onNext when ApiUtils.isSuccess holds,
 * or a SimpleException through onError otherwise. The on...Loaded, on...Error and
 * onPkSupportResult methods touch the view only while it is non-null. The build methods turn a
 * TopicDetailModel into TopicDetailCell lists, an HTML page with injected image tags and a PK JSON
 * string, and interceptImageRequest serves those injected images.
 */
package com.cmic.mmnews.topic.mvp.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.PicsInfo;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.DeviceUtils;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.activity.TopicDetailActivity;
import com.cmic.mmnews.topic.mvp.model.RecomAttentionModel;
import com.cmic.mmnews.topic.mvp.model.TopicCommentModel;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;
import com.cmic.mmnews.topic.mvp.model.TopicPKInfo;
import com.cmic.mmnews.topic.mvp.view.TopicPageView;
import com.cmic.mmnews.topic.service.TopicDetailService;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class TopicDetailPresenter2 extends BasePresenter<TopicPageView> {
    public TopicDetailPresenter2(Context context, TopicPageView view) {
        super(context, view);

    }

    /**
     * Default page sizes used only by loadTopicDetail; callers of requestTopicDetail can pass
     * other sizes.
     */
    private int pageSize = 20;
    private int commentPageSize = 20;

    public void loadTopicDetail(int topicId) {
        requestTopicDetail(topicId, pageSize, commentPageSize);
    }

    //请求专题详情
    public void requestTopicDetail(final int topicId, final int pageSize, final int commentPageSize) {
        // On subscription DetailSubscriber calls back into fetchTopicDetail; the emitted response
        // goes to onTopicDetailLoaded through TopicDetailSuccessAction, and errors go to
        // onTopicDetailError through TopicDetailErrorAction.
        Observable.create(DetailSubscriber.create(this, topicId, pageSize, commentPageSize))
                .compose(RxTransformers.ioTransformer())
                .subscribe(TopicDetailSuccessAction.create(this), TopicDetailErrorAction.create(this));

    }

    /**
     * Runs inside the Observable's subscription, so it makes the blocking service call; it signals
     * through onNext or onError and never calls onCompleted.
     */
    void fetchTopicDetail(int topicId, int pageSize, int commentPageSize, Subscriber subscriber) {
        try {
            TopicDetailService service = new TopicDetailService(getContext());
            ApiResponseObj<TopicDetailModel> data = service.getTopicInfo(topicId, pageSize, commentPageSize);
            if (ApiUtils.isSuccess(data)) {
                subscriber.onNext(data);
            } else {
                // A response that fails ApiUtils.isSuccess becomes a SimpleException, whose
                // statusCode onTopicDetailError checks later.
                SimpleException exception = ErrorToaster.toSimpleException(data);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            // An exception from creating the service or making the call also goes to onError, and
            // its message is logged.
            subscriber.onError(e);
            Logger.error(TopicDetailPresenter2.class, e.getMessage());
        }
    }

    /**
     * Casts the payload to TopicDetailModel; it reaches the view only while the view is attached.
     */
    void onTopicDetailLoaded(ApiResponseObj data) {
        if (view != null) {
            view.onGetTopicDetailSuccess((TopicDetailModel) data.data);
        }
    }

    /**
     * The error is shown through ErrorToaster even when the view is gone; a SimpleException with
     * statusCode 103 puts the view into its empty state, and every other error puts it into the
     * failed state.
     */
    void onTopicDetailError(Throwable e) {
        ErrorToaster.showError(e);
        if (view != null) {
            if (e instanceof SimpleException && ((SimpleException) e).statusCode == 103) {
                view.onGetTopicDetailNull();
            } else {
                view.onGetTopicDetailFailed(errorCode);
            }
        }
    }

    //拼装专题期数数据
    public ArrayList<TopicDetailCell.BaseCellInfo> buildNewsCells(TopicDetailModel model) {
        // Returns an empty list when model.news.list is null; model.news and model.topicInfo are
        // dereferenced directly, so they must be non-null.
        ArrayList<TopicDetailCell.BaseCellInfo> cells = new ArrayList<>();

        if (model.news.list != null) {

            for (int i = 0; i < model.news.list.size(); i++) {
                // Null entries are skipped, so the list can hold fewer cells than the source has
                // entries.
                if (model.news.list.get(i) == null) {
                    continue;
                }
                TopicDetailCell.NewsCellInfo info = new TopicDetailCell.NewsCellInfo();
                NewsInfo newsInfo = new NewsInfo();
                newsInfo.id = model.news.list.get(i).id;
                newsInfo.title = model.news.list.get(i).title;
                newsInfo.source = model.news.list.get(i).source;
                newsInfo.comment = model.news.list.get(i).comment;
                newsInfo.newsMode = model.news.list.get(i).newsMode;
                newsInfo.newsUrl = model.news.list.get(i).newsUrl;
                // The long literal makes the multiplication run in long arithmetic, so 1500000000
                // becomes 1500000000000 without int overflow.
                newsInfo.dateLine = model.news.list.get(i).dateLine * 1000L;
                // Every news item is tagged with this topic page, the same pagevar value that
                // logTopicOperation sends.
                newsInfo.pageVar = "topicinfo";
                newsInfo.pageId = model.topicInfo.id;
                newsInfo.readNum = model.news.list.get(i).readNum;
                newsInfo.isShare = model.news.list.get(i).isShare;
                // The pictures are copied into a new list, and newsInfo.pics is set only when that
                // copy is non-empty, so an empty source list leaves the field at its default.
                if (model.news.list.get(i).pics != null) {
                    List<PicsInfo> pics = new ArrayList<>();
                    for (int k = 0; k < model.news.list.get(i).pics.size(); k++) {
                        pics.add(model.news.list.get(i).pics.get(k));
                    }
                    if (pics != null && !pics.isEmpty()) {
                        newsInfo.pics = pics;
                    }
                }
                info.newsInfo = new ItemInfoWrapper<>(newsInfo);
                // lookType picks the row layout: 2 gives cell type 100, 3 gives 101, and any other
                // value gives 102, so each non-null entry adds exactly one cell.
                switch (model.news.list.get(i).lookType) {
                    case 2:
                        info.cellType = 100;
                        cells.add(info);
                        break;
                    case 3:
                        info.cellType = 101;
                        cells.add(info);
                        break;
                    default:
                        info.cellType = 102;
                        cells.add(info);
                }

            }

        }
        return cells;
    }

    //拼装读者互动数据
    public ArrayList<TopicDetailCell.BaseCellInfo> buildCommentCells(TopicDetailModel model) {
        ArrayList<TopicDetailCell.BaseCellInfo> cells = new ArrayList<>();
        // hasData becomes true as soon as a comment list exists, even an empty one or one holding
        // only nulls, so the placeholder is added only when model.comment or its list is null.
        boolean hasData = false;
        if (model.comment != null) {
            List<NewsDetailModel.CommentSubModel> list = model.comment.list;
            if (list != null) {

                for (int i = 0; i < list.size(); i++) {
                    NewsDetailModel.CommentSubModel sub = list.get(i);
                    if (sub != null) {
                        TopicDetailCell.CommentCellInfo info = new TopicDetailCell.CommentCellInfo();
                        info.id = sub.id;
                        // topicId is read from model.topicInfo, which must be non-null here.
                        info.topicId = model.topicInfo.id;
                        info.cellType = 110;
                        info.username = sub.nickname;
                        info.sum = sub.like;
                        try {
                            // The text is URL-decoded as UTF-8; on a bad escape or null content
                            // the exception is logged, content stays unset, and the cell is still
                            // added.
                            info.content = URLDecoder.decode(sub.content, "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
                            Logger.logException(TopicDetailPresenter2.class, e);
                        }
                        info.state = sub.state;
                        info.date = DateUtils.formatMonthDay(sub.dateLine);
                        //是否喜欢
                        info.isLike = sub.isLike == 1 ? true : false;
                        //是否是热门推荐
                        info.isHot = sub.isHot == 1 ? true : false;
                        info.replyModel = sub.reply;
                        cells.add(info);
                    }
                }
                hasData = true;
            }

        }

        // A single cell of type 120 stands in for the comment section when there is no list.
        if (!hasData) {
            TopicDetailCell.BaseCellInfo cellInfo = new TopicDetailCell.BaseCellInfo();
            cellInfo.cellType = 120;
            cells.add(cellInfo);
            return cells;
        }
        return cells;
    }

    //为期数添加分页指示条
    public void addNewsPageFooter(TopicDetailModel model, ArrayList<TopicDetailCell.BaseCellInfo> cells) {
        // An empty list gets no footer. More than one page adds cell 130, exactly one page adds
        // 131, and zero or fewer pages add nothing.
        if (model.news != null && model.news.list != null && model.news.list.size() > 0 && !model.news.list.isEmpty()) {
            if (model.news.pages > 1) {
                TopicDetailCell.BaseCellInfo cellInfo = new TopicDetailCell.BaseCellInfo();
                cellInfo.cellType = 130;
                cells.add(cellInfo);
            } else if (model.news.pages == 1) {
                TopicDetailCell.BaseCellInfo cellInfo = new TopicDetailCell.BaseCellInfo();
                cellInfo.cellType = 131;
                cells.add(cellInfo);
            }
        }

    }


    //为用户评论添加分页指示条
    public void addCommentPageFooter(TopicDetailModel model, ArrayList<TopicDetailCell.BaseCellInfo> cells) {
        // Applies the news footer rules to the comments: more than one page adds 130, exactly one
        // page adds 131, zero or fewer pages add nothing, and a null or empty list adds no footer.
        if (model.comment != null && model.comment.list != null && model.comment.list.size() > 0 && !model.comment.list.isEmpty()) {
            if (model.comment.pages > 1) {
                TopicDetailCell.BaseCellInfo cellInfo = new TopicDetailCell.BaseCellInfo();
                cellInfo.cellType = 130;
                cells.add(cellInfo);
            } else if (model.comment.pages == 1) {
                TopicDetailCell.BaseCellInfo cellInfo = new TopicDetailCell.BaseCellInfo();
                cellInfo.cellType = 131;
                cells.add(cellInfo);
            }
        }
    }

    //加载相关推荐
    public void loadRecommendAttention(int pageNum, int pageSize) {
        Observable.create(LoadPageAction.create(this, pageNum, pageSize))
                .compose(RxTransformers.ioTransformer())
                .subscribe(ApplyResponseAction.create(this), ApplyErrorAction.create(this));
    }

    //拉取相关推荐
    void fetchRecommendAttention(int pageNum, int pageSize, Subscriber subscriber) {
        try {
            TopicDetailService service = new TopicDetailService(getContext());
            // Asks the service for one page of recommended topics; unlike fetchTopicDetail, a
            // thrown exception is only forwarded to onError and is not logged.
            ApiResponseObj<RecomAttentionModel> data = service.followTopic(pageNum, pageSize);
            if (ApiUtils.isSuccess(data)) {
                subscriber.onNext(data);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(data);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    //相关推荐获取成功
    void onAttentionLoaded(ApiResponseObj data) {
        if (view != null) {
            // The response's msg is passed to the view along with the RecomAttentionModel payload.
            view.onGetAttentionSuccess((RecomAttentionModel) data.data, data.msg);
        }
    }

    //相关推荐获取失败
    void onAttentionError(Throwable e) {
        // The error is always shown through ErrorToaster, but the view gets the failure callback
        // only while it is attached.
        ErrorToaster.showError(e);
        if (view != null) {
            view.onGetAttentionFailed(errorCode);
        }
    }

    public void requestComment(final int topicId, final String content, final int type) {
        Observable.create(LoadTaggedPageAction.create(this, topicId, content, type))
                .compose(RxTransformers.ioTransformer())
                .subscribe(ApplyResultAction.create(this), ApplyFailureAction.create(this));
    }

    /**
     * Posts the comment text and type through commentTopic, then emits the TopicCommentModel
     * response or a SimpleException built from the failed response.
     */
    void fetchComment(int topicId, String content, int type, Subscriber subscriber) {
        try {
            TopicDetailService service = new TopicDetailService(getContext());
            ApiResponseObj<TopicCommentModel> data = service.commentTopic(topicId, content, type);
            if (ApiUtils.isSuccess(data)) {
                subscriber.onNext(data);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(data);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void onCommentTopicLoaded(ApiResponseObj data) {
        if (view != null) {
            view.onCommentTopicSuccess((TopicCommentModel) data.data);
        }
    }

    void onCommentTopicError(Throwable e) {
        ErrorToaster.showError(e);
        if (view != null) {
            view.onCommentTopicFailed(errorCode);
        }
    }

    /**
     * pkJson must be a JSON object with a left key. An empty string or a missing key sends
     * nothing, and a JSON parse error is only logged.
     */
    public void submitPkSupport(String pkJson, final int topicId) {
        try {
            if (!TextUtils.isEmpty(pkJson)) {
                JSONObject object = new JSONObject(pkJson);
                if (object != null && object.has("left")) {
                    Boolean isLeft = object.getBoolean("left");
                    // The vote is logged before the request goes out, with operate type 0 and the
                    // first fixed label for the left side or the second label otherwise.
                    logTopicOperation("btnPK", 0, isLeft ? "支持" : "不支持", topicId);
                    // RefreshRecommendAction gets the same topic id and side, so onPkSupportResult
                    // can refresh the list for this vote; failures reach only
                    // ErrorToaster.showError through ErrorLogAction.
                    Observable.create(PkSupportSubscriber.create(this, isLeft, topicId))
                            .compose(RxTransformers.ioTransformer())
                            .subscribe(RefreshRecommendAction.create(this, topicId, isLeft), ErrorLogAction.getInstance());

                }
            }
        } catch (JSONException e) {
            Logger.logException(TopicDetailActivity.class, e);
        }
    }

    void fetchPkSupport(Boolean isLeft, int topicId, Subscriber subscriber) {
        try {
            TopicDetailService service = new TopicDetailService(getContext());
            ApiResponseObj<ServiceCode> data = service.supportTopicPk(isLeft, topicId);
            if (ApiUtils.isSuccess(data)) {
                subscriber.onNext(data);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(data);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Refreshes the recommendation list for the voted side only when the response passes
     * ApiUtils.isSuccess and the view is attached.
     */
    void onPkSupportResult(int topicId, Boolean isLeft, ApiResponseObj data) {
        if (ApiUtils.isSuccess(data) && view != null) {
            view.refreshTopicRecommendList(topicId, isLeft);
        }
    }


    public void submitLike(boolean isLike, int topicId) {
        // The log uses operate type 1 for a like and 2 for an unlike, and it is sent before the
        // request starts.
        logTopicOperation("topiclike", isLike ? 1 : 2, "", topicId);
        // EmptyResponseAction ignores the success response, so a like produces no view callback;
        // only errors come back, through LikeErrorAction.
        Observable.create(LikeSubscriber.create(this, isLike, topicId))
                .compose(RxTransformers.ioTransformer())
                .subscribe(EmptyResponseAction.getInstance(), LikeErrorAction.getInstance());
    }

    void fetchLike(boolean isLike, int topicId, Subscriber subscriber) {
        try {
            TopicDetailService service = new TopicDetailService(getContext());
            ApiResponseObj<ServiceCode> data = service.likeTopic(isLike, topicId);
            if (ApiUtils.isSuccess(data)) {
                subscriber.onNext(data);
            } else {
                SimpleException exception = ErrorToaster.toSimpleException(data);
                subscriber.onError(exception);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    ///////////专题专家线html处理///////////

    /**
     * 构造专家线的html片段
     */
    public String buildTopicHtml(TopicDetailModel model) {
        // Returns an empty string when the topic has no content; model.topicInfo must be non-null.
        String html = "";
        if (model.topicInfo.content != null) {
            String content = model.topicInfo.content;
            ArrayList<String> picUrls = new ArrayList<>();
            if (model.topicInfo.pics != null && !model.topicInfo.pics.isEmpty()) {
                List<TopicDetailModel.PicList> list = model.topicInfo.pics;
                // width is the screen width minus 16dp of padding on each side, divided by
                // density; for example, a 1080px screen at density 3 with dpToPx(16) returning 48
                // gives (1080 - 96) / 3 = 328.
                float width = (DeviceUtils.getScreenWidth(getContext()) - 2.0F * DisplayUtils.dpToPx(getContext(), 16.0F))
                        / DisplayUtils.getDensity(getContext());
                for (int i = 0; i < list.size(); i++) {
                    String picUrl = list.get(i).imgurl_o;
                    picUrls.add(picUrl);
                    String imgTag = "";
                    // src gets a .image suffix, which interceptImageRequest looks for, while
                    // oriSrc keeps the plain URL.
                    if (!TextUtils.isEmpty(picUrl)) {
                        float height = 0;
                        if (list.get(i).width > 0 && list.get(i).height > 0) {
                            // height keeps the picture's aspect ratio at that width; a 1000x500
                            // picture at width 328 gives 328 / 2.0 = 164, and a missing size
                            // leaves height at 0.
                            height = width / (1f * list.get(i).width / list.get(i).height);
                        }
                        //向网页注入图片
                        imgTag = "<img style='" + "max-width: 100%;margin-top:0.5rem;" + "' width='" + width + "' height='" + height + "' " + "src='" + picUrl + ".image" + "' " + "oriSrc='" + picUrl + "' />";
                    }
                    // Each loop step replaces the next <!-- #IMG# --> marker, in list order, so an
                    // empty URL deletes its marker and any markers beyond the list stay in place;
                    // quoteReplacement keeps $ or a backslash in the tag from being read as a
                    // group reference.
                    content = content.replaceFirst("<!-- #IMG# -->", Matcher.quoteReplacement(imgTag));//替换原有图片标记为单图的html标签
                }
            }
            // The content goes into a spaced div, and wrapHtml then puts that div into a full page
            // with a fixed, non-scalable viewport.
            html = wrapHtml("<div style='line-height:1.5;margin-top:12;margin-bottom:12;' >" + content + "</div>");
        }
        return html;
    }

    /**
     * 截获图片请求，提供替代图片
     */
    public WebResourceResponse interceptImageRequest(String url, List<TopicDetailModel.PicList> pics) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        WebResourceResponse response = null;
        // Only URLs ending in .image or one of the listed image extensions, in lower or upper
        // case, are handled here; for any other URL the method returns null.
        if (url.endsWith(".image") ||
                //兼容更多格式的图片
                url.endsWith(".png") || url.endsWith(".jpeg") ||
                url.endsWith(".jpg") || url.endsWith(".bmp") ||
                url.endsWith(".webp") ||
                //出了以上格式的小写外，也兼容大写
                url.endsWith(".PNG") || url.endsWith(".JPEG") ||
                url.endsWith(".JPG") || url.endsWith(".BMP") ||
                url.endsWith(".WEBP")) {
            //html后缀名处理
            if (url.endsWith(".image")) {
                // Cuts the URL at the first .image, so a tag src of pic.image becomes pic again
                // and can be compared with imgurl_o.
                url = url.substring(0, url.indexOf(".image"));
            }
            boolean isContains = false;
            if (pics != null && pics.size() > 0) {
                // The stripped URL must equal some imgurl_o exactly; if none matches, the method
                // returns null.
                for (int i = 0; i < pics.size(); i++) {
                    String tempUrl = pics.get(i).imgurl_o;
                    if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(url)) {
                        isContains = true;
                        break;
                    }
                }
            }

            //只拦截专题图片列表中的图片
            if (!isContains) {
                return null;
            }

            try {
                //gif图片不使用本地缓存
                if (!(url.endsWith(".gif") || url.endsWith(".GIF"))) {
                    bitmap = ImageLoader.getCachedImage(getContext(), url);
                }
                // When ImageLoader has no cached bitmap, the bundled pic_default_l drawable is
                // used, so a matched URL still gets an image.
                if (bitmap == null) {
                    //获取一张默认图片
                    bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pic_default_l);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                inputStream = new ByteArrayInputStream(baos.toByteArray());
                response = new WebResourceResponse("image/*", "utf-8", inputStream);
                return response;
            } catch (Exception e) {
                // Any failure while loading or encoding is logged, and the method then returns
                // null.
                Logger.logException(TopicDetailPresenter2.class, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.logException(TopicDetailPresenter2.class, e);
                    }
                }
            }
        }
        return null;
    }

    public String buildPkInfoJson(TopicDetailModel model) {
        // A null model or topicInfo still yields the JSON of an empty TopicPKInfo, never null.
        TopicPKInfo info = new TopicPKInfo();
        if (model != null && model.topicInfo != null) {
            info.content = model.topicInfo.pContent;
            info.p_side = model.topicInfo.pSide;
            info.p_description = model.topicInfo.pDescription;
            info.p_support_num = model.topicInfo.pSupportNum;
            info.n_side = model.topicInfo.nSide;
            info.n_description = model.topicInfo.nDescription;
            info.n_support_num = model.topicInfo.nSupportNum;
            info.is_support = model.topicInfo.isSupport;
        }
        Gson gson = new Gson();
        return gson.toJson(info);
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner methods
    ///////////////////////////////////////////////////////////////////////////
    private String wrapHtml(String sub) {
        return "<html><head><meta id=\"viewport\" name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"></head><body style='font-size:18;margin:0;padding:0;'>" + sub + "</body></html>";
    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////

    private void logTopicOperation(String funVar, int operateType, String operateTxt, int topicId) {
        // Builds one log event of type 2 for this topic page, with the topic id as both pageid and
        // operateid and the timestamp in whole seconds, then sends it through getContext().
        LogBuilder.create(2)
                .addParam("pagevar", "topicinfo")
                .addParam("pageid", topicId)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("funvar", funVar)
                .addParam("operateid", topicId)
                .addParam("operatetxt", operateTxt)
                .addParam("operatetype", operateType)
                .addParam("operateresult", 0)
                .addParam("dateline", System.currentTimeMillis() / 1000).send(getContext());
    }
}
