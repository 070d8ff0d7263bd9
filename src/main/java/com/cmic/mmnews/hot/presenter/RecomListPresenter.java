/*
 * Adds three things to the recommended news list: a paper block and a topic block placed at its
 * head, hiding a news item, and ad exposure logging. updateTopNews takes paperInfo and topicInfo
 * from each server response, and saveCache writes them to preferences as JSON. loadCachedNews
 * reads them back on a later start, and prepareItems turns them into list items. A ShareInfoEvent
 * from the event bus sends the hide request through HideNewsCallback and drops the item from the
 * list. logChannelEvent compares each visible range with the hiddenNews map to report ads that
 * have come into view or left it.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.events.BoolEvent;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.model.PaperInfo;
import com.cmic.mmnews.hot.model.RecomModel;
import com.cmic.mmnews.hot.model.ResultModel;
import com.cmic.mmnews.hot.model.TopicInfo;
import com.cmic.mmnews.hot.detail.view.NewsListView;
import com.cmic.mmnews.hot.service.CommonService;
import com.cmic.mmnews.hot.service.HideNewsServices;
import com.cmic.mmnews.hot.service.RecomListService;
import com.cmic.mmnews.hot.utils.PaperTimeChecker;
import com.cmic.mmnews.log.PageLogger;
import com.cmic.mmnews.logic.event.ShareInfoEvent;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RecomListPresenter extends RecomNewsPresenter {

    /**
     * Kept only when it has at least 3 entries, either from a response or from the cached JSON;
     * null means no paper block.
     */
    private PaperInfo paperInfo;
    private TopicInfo topicInfo;

    /**
     * Set from a BoolEvent. While true, the next onResume shows the loading state once and then
     * clears the flag.
     */
    private boolean refreshPending;

    /**
     * Maps an ad news id to whether it was reported visible on the last logChannelEvent pass.
     * false means it was reported hidden and has not been seen since.
     */
    private HashMap<Integer, Boolean> hiddenNews = new HashMap();

    public RecomListPresenter(Context context, NewsListView view, NewsChannel channel,
                              CommonService service) {
        super(context, view, channel, service);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bracket the time in which the
        // onEventMainThread handlers receive events.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (refreshPending) {
            view.showLoading();
            refreshPending = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * 处理事件总线
     */
    public void onEventMainThread(BoolEvent event) {
        this.refreshPending = event.flag;
    }

    /**
     * The item is removed and the toast shown whatever the hide request returns, because hideNews
     * discards its outcome.
     */
    public void onEventMainThread(ShareInfoEvent event) {
        if (event != null) {
            hideNews(event);
            removeNews(event.position);
            ToastManager.getInstance().show(getContext().getResources().getString(R.string.hide_tip));
        }
    }

    /**
     * 隐藏新闻
     */
    public void hideNews(ShareInfoEvent event) {
        // Each subscription runs requestHideNews once. The empty callbacks ignore its completion
        // or error.
        Observable.create(HideNewsCallback.create(this, event))
                .compose(RxTransformers.<ApiResponseObj<ResultModel>>errorTransformer())
                .subscribe(new Subscriber<ApiResponseObj<ResultModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ApiResponseObj<ResultModel> resultModelApiResponseObj) {

                    }
                });
    }

    /**
     * 请求隐藏新闻
     * @param event 对象信息以及被屏蔽的类型
     * @param subscriber 回调
     */
    void requestHideNews(ShareInfoEvent event, Subscriber subscriber) {
        // Any exception while calling the service or reading the response code goes to onError
        // instead of escaping.
        try {
            //当前系统时间
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            // The timestamp is local time formatted as 14 digits, from year down to second.
            ApiResponseObj<ResultModel> apiResponseObj =
                    new HideNewsServices(getContext()).hideNews(event.type, timeStamp, event.title, event.content, event.url);

            // Success means a response whose code parses to 0. A null response or any other code
            // becomes a NetworkErrorException.
            if (apiResponseObj != null && Integer.valueOf(apiResponseObj.code) == 0) {
                subscriber.onCompleted();
            } else {
                subscriber.onError(new NetworkErrorException());
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    @Override
    protected void loadCachedNews() {
        super.loadCachedNews();

        // The default of -1 means a missing date skips the age check, so any stored JSON is still
        // restored.
        int cacheDate = PreferenceHelper.getInstance().getInt("recom_cache_date", -1);
        // When DateUtils reports more than 5 days since the stored date, the method returns early
        // and paperInfo and topicInfo are left as they were.
        if (cacheDate > 0 && DateUtils.daysSinceDayOfYear(cacheDate) > 5) {
            return;
        }

        String recomTopicJson = PreferenceHelper.getInstance().getString("recom_topic_json", "");
        String recomPaperJson = PreferenceHelper.getInstance().getString("recom_paper_json", "");

        // An empty string means nothing was saved, and the field keeps its current value.
        if (!TextUtils.isEmpty(recomPaperJson)) {
            paperInfo = new Gson().fromJson(recomPaperJson, PaperInfo.class);
        }

        if (!TextUtils.isEmpty(recomTopicJson)) {
            topicInfo = new Gson().fromJson(recomTopicJson, TopicInfo.class);
        }
    }

    @Override
    protected ApiResponseObj<RecomModel> requestRecomModel(int requestType, int extractType, int pageSize, int refreshIndex, String currentTopNewsId, long currentTopNewsDateline, String newsCreateTimes) throws Exception {
        // service must be a RecomListService, or this cast throws. refreshIndex and
        // currentTopNewsId are not passed on to the service.
        return ((RecomListService) service).loadRecomListAfter(
                requestType, extractType, pageSize, currentTopNewsDateline, newsCreateTimes);
    }

    @Override
    protected void prepareItems(List<ItemInfoWrapper> itemInfoWrappers) {
        // Both blocks are inserted at index 0, topic first and paper second, so the list starts
        // paper, topic, then the base items. The paper item type is 0 when PaperTimeChecker allows
        // showing it, otherwise 9; the topic type is 1.
        super.prepareItems(itemInfoWrappers);

        // 布局话题
        if (topicInfo != null && topicInfo.getList() != null && topicInfo.getList().size() > 0) {
            itemInfoWrappers.add(0, new ItemInfoWrapper(topicInfo, 1));
        }

        // 轻报刊
        if (paperInfo != null && paperInfo.list != null && paperInfo.list.size() >= 3) {
            if (PaperTimeChecker.getInstance().shouldShow(paperInfo)) {
                itemInfoWrappers.add(0, new ItemInfoWrapper(paperInfo, 0));
            } else {
                itemInfoWrappers.add(0, new ItemInfoWrapper(paperInfo, 9));
            }
        }
    }

    @Override
    protected void updateTopNews(RecomModel recomModel) {
        // recomModel must not be null, because getPaper and getTopic are called on it directly.
        super.updateTopNews(recomModel);

        // 更新报刊新闻项
        if (recomModel.getPaper() != null && recomModel.getPaper().list != null
                && recomModel.getPaper().list.size() >= 3) {
            // A response without a valid paper or topic clears the stored one, so prepareItems then
            // leaves that block out.
            paperInfo = recomModel.getPaper();
        } else {
            paperInfo = null;
        }

        // 更新话题碎片
        if (recomModel.getTopic() != null && recomModel.getTopic().getList() != null && recomModel.getTopic().getList().size() > 0) {
            topicInfo = recomModel.getTopic();
        } else {
            topicInfo = null;
        }
    }

    @Override
    protected boolean cacheNews() {
        // The base cache is written first and its result held, so saveCache still runs; with the
        // `||` in the other order the base write would be skipped whenever saveCache returned
        // true.
        boolean baseCached = super.cacheNews();
        return saveCache() || baseCached;
    }

    /**
     * Returns true if at least one JSON string was written. A null field writes nothing, so an
     * older stored value for it stays in preferences.
     */
    private boolean saveCache() {
        boolean result = false;
        if (paperInfo != null) {
            String paperJson = new Gson().toJson(paperInfo);
            PreferenceHelper.getInstance().putString("recom_paper_json", paperJson);
            result = true;
        }

        if (topicInfo != null) {
            String topicJson = new Gson().toJson(topicInfo);
            PreferenceHelper.getInstance().putString("recom_topic_json", topicJson);
            result = true;
        }
        return result;
    }


    /**
     * 记录推荐频道广告的隐藏和曝光，遍历倒叙可见列表。被屏蔽广告，列表中缓存有，但是列表中如果没有则为被隐藏
     */
    public void logChannelEvent(int firstVisibleIndex, int lastVisibleIndex) {
        // Both indices must lie within getWrappers(), because currentList.get is called for every
        // index from first to last inclusive. Only NewsInfo items with objType 5 count.
        if (hiddenNews == null) {
            return;
        }

        List<ItemInfoWrapper> currentList = getWrappers();
        // tempNews starts as a copy and becomes the next state. hiddenNews works as a checklist:
        // each visible ad is removed from it, and whatever remains was not on screen in this pass.
        HashMap<Integer, Boolean> tempNews = (HashMap<Integer, Boolean>) hiddenNews.clone();
        for (int itemIndex = firstVisibleIndex; itemIndex <= lastVisibleIndex; itemIndex++) {
            ItemInfoWrapper itemInfoWrapper = currentList.get(itemIndex);
            if (itemInfoWrapper.get() == null) {
                continue;
            } else if (!(itemInfoWrapper.get() instanceof NewsInfo)) {
                continue;
            }
            NewsInfo newsInfo = (NewsInfo) itemInfoWrapper.get();
            if(newsInfo.objType != 5){
                continue;
            }

            // An ad not yet known, or last marked false, is reported as shown and marked true. For
            // example, with hiddenNews {7:true} and ad 9 visible, 9 is reported shown and tempNews
            // becomes {7:true, 9:true}.
            if (!hiddenNews.containsKey(newsInfo.id)) {
                tempNews.put(newsInfo.id, true);
                PageLogger.reportEmbeddedAdExposure(getContext(), true, newsInfo.id + "");
            } else {
                // 存在缓存中，如果没有标记为真，则同样上报 ，并标记为true
                if (!hiddenNews.get(newsInfo.id)) {
                    tempNews.put(newsInfo.id, true);
                    PageLogger.reportEmbeddedAdExposure(getContext(), true, newsInfo.id + "");
                }
            }
            hiddenNews.remove(newsInfo.id);
        }

        // 上报隐藏
        Integer[] hiddenIds = hiddenNews.keySet().toArray(new Integer[0]);
        for (Integer cachedIndex : hiddenIds) {
            if (hiddenNews.get(cachedIndex)) {
                PageLogger.reportEmbeddedAdExposure(getContext(), false, cachedIndex + "");
                tempNews.put(cachedIndex, false);
            }
        }
        hiddenNews = tempNews;
    }
}
