/*
 * Loads a channel's recommended news page by page and keeps its pinned top stories cached in
 * preferences between sessions. fetchPage builds an Observable that requests one page on
 * subscription and flatMaps the response into single NewsInfo items. Along the way it updates the
 * top news, ads, page count and expiry values. The Observer collects the items in pendingNews and
 * merges them into newsList only on completion, prepending for a refresh (mode 1) and appending
 * otherwise. The loading flag lets only one fetch run at a time. The paging and expiry values are
 * stored under preference keys prefixed with the channel name.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.detail.view.NewsListView;
import com.cmic.mmnews.hot.events.AudioPlayerEvent;
import com.cmic.mmnews.hot.events.TitleEvent;
import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.model.RecomModel;
import com.cmic.mmnews.hot.service.CommonChannelService;
import com.cmic.mmnews.hot.service.CommonService;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.cmic.mmnews.logic.model.NewsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.Observer;

/**
 * The stored page and expiry values survive restarts through preferences. The loading flag is
 * cleared only in onCompleted or onError.
 */
public class RecomNewsPresenter extends BaseNewsPresenter<NewsListView> {

    private int pageIndex = 0;
    private int lastPage = -1;
    private long expiredTime = 900;//秒
    private long saveNewsTime = 864000;//10天
    private long firstPageTime = 0; //秒
    private List<NewsInfo> topNews = new ArrayList<>();
    private List<NewsInfo> pendingNews = new ArrayList<>();
    private boolean hasNewNews = true;
    private boolean firstLoad = false;
    private int totalPages;
    private boolean loading = false;
    private int newNewsCount = 0;

    private int channelType;
    private String channelName = "";

    private String firstPageTimeKey;
    private String expiredTimeKey;
    private String saveNewsTimeKey;
    private String lastPageKey;


    /**
     * A type of -100 tags items with page id 0 and the channel name; any other type tags them with
     * that type and an empty name. The keys are built before loadCachedNews runs, so cached top
     * news are present before the first fetch.
     */
    public RecomNewsPresenter(Context context, NewsListView view,
                              NewsChannel channel, CommonService service) {
        super(context, view, channel, service);
        firstLoad = true;
        if (channel.getType() == -100) {
            channelType = 0;
            channelName = channel.getName();
        } else {
            channelType = channel.getType();
        }

        firstPageTimeKey = channel.getName() + "_first_page_time";
        expiredTimeKey = channel.getName() + "_expired_time";
        saveNewsTimeKey = channel.getName() + "_save_news_time";
        lastPageKey = channel.getName() + "_last_page";
        loadCachedNews();
    }

    /**
     * Replaces the defaults with values saved by earlier fetches. With no saved page, lastPage
     * stays -1, so the next fetch requests page 0.
     */
    @Override
    public void onInit(Bundle state) {
        super.onInit(state);
        lastPage = PreferenceHelper.getInstance().getInt(lastPageKey, -1);
        expiredTime = PreferenceHelper.getInstance().getLong(expiredTimeKey, expiredTime);
        saveNewsTime = PreferenceHelper.getInstance().getLong(saveNewsTimeKey, saveNewsTime);
        firstPageTime = PreferenceHelper.getInstance().getLong(firstPageTimeKey, 0);
    }
    /**
     * 缓存数据
     */
    @Override
    public void onStop() {
        // The day is stamped only when top news were written. This shared day drives the age check
        // in loadCachedNews.
        super.onStop();
        if(cacheNews()) {
            PreferenceHelper.getInstance().putInt("recom_cache_date", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
    }

    /**
     * The cast requires the service given to the constructor to be a CommonChannelService;
     * otherwise a ClassCastException is thrown inside the Observable and reaches onError.
     */
    protected ApiResponseObj<RecomModel> requestRecomModel(int pageIndex, int pageSize, int loadType, int type, String key, long lastDate, String readId) throws Exception {
        return ((CommonChannelService)service).loadNewsListAfter(pageIndex, pageSize, type, key, lastDate, readId);
    }

    @Override
    public void loadNext() {
        // fetchPage checks the same flag, so a call made while a fetch is running is ignored at
        // both levels.
        if(!loading){
            super.loadNext();
        }
    }

    @Override
    public void reload() {
        if(!loading){
            super.reload();
        }
    }

    @Override
    protected void fetchPage(final int mode) {
        if(loading){
            return;
        }
        loading = true;
        // The next page follows the last merged one. For a refresh whose first-page time is older
        // than expiredTime seconds, the list restarts at page 0. For example, now=10000 s,
        // firstPageTime=9000 and expiredTime=900 give 1000 > 900, so page is 0.
        int page = lastPage + 1;
        if(mode == 1){
            if(System.currentTimeMillis() / 1000 - firstPageTime > expiredTime) {
                page = 0;
            }
        }
        final int pageFinal = page;
        Observable.create(new Observable.OnSubscribe<RecomModel>() {
            @Override
            public void call(Subscriber<? super RecomModel> subscriber) {
                // A refresh that has reached the last known page makes no request. It clears
                // hasNewNews and completes with no items, so onCompleted shows the "no new news"
                // toast instead of merging.
                if(mode == 1 && !firstLoad && pageFinal == totalPages){
                    hasNewNews = false;
                    subscriber.onCompleted();
                    return;
                }

                try {
                    // Recently read ids, limited by saveNewsTime, are sent along with the request.
                    String newsIds = ReadRecorder.getInstance().getRecentNewsIds(saveNewsTime);
                    ApiResponseObj<RecomModel> response = requestRecomModel(pageFinal, 20, mode, channel.getType(), channel.getName(), firstPageTime, newsIds);
                    if (ApiUtils.isSuccess(response) && response.data != null) {
                        subscriber.onNext(response.data);
                        subscriber.onCompleted();
                        // Audio is posted only after the page has been emitted and completed.
                        if(response.data != null && response.data.getPaper() != null) {
                            AudioPlayerEvent.sendAudios(response.data.getPaper().audios);
                        }
                    } else {
                        subscriber.onError(ErrorToaster.toSimpleException(response));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(RxTransformers.<RecomModel>errorTransformer())
        .flatMap(new Func1<RecomModel, Observable<NewsInfo>>() {
            @Override
            public Observable<NewsInfo> call(RecomModel model) {
                // A null model becomes a weak-network error, a model without news becomes
                // NoDataException, and an empty or missing list ends the stream. In the empty case
                // totalPages is set to one past this page: after an empty page 4, totalPages is 5,
                // and the next unexpired refresh asks for page 5 and stops at the check above.
                if (model != null) {
                    EventBusManager.getInstance().post(new TitleEvent(model.getSearchWord()));

                    updateTopNews(model);
                    if(model.getAdinfo() != null){
                        showAdvert(model.getAdinfo());
                    }
                    if (model.getNews() != null) {
                        NewsModel newsModel = model.getNews();
                        totalPages = newsModel.getPages();
                        // Only page 0 resets the expiry values. expiresLoad becomes the reference
                        // time checked in seconds when choosing the page.
                        if (pageFinal == 0) {
                            firstPageTime = newsModel.expiresLoad;
                            expiredTime = newsModel.expiresIn;
                            saveNewsTime = newsModel.expiresNews;

                            PreferenceHelper.getInstance().putLong(firstPageTimeKey, firstPageTime);
                            PreferenceHelper.getInstance().putLong(expiredTimeKey, expiredTime);
                            PreferenceHelper.getInstance().putLong(saveNewsTimeKey, saveNewsTime);
                        }
                        if (newsModel.getList() != null) {
                            if(newsModel.getList().size() > 0){
                                return Observable.from(newsModel.getList());
                            } else {
                                totalPages = pageFinal + 1;
                                return Observable.empty();
                            }
                        } else {
                            totalPages = pageFinal + 1;
                            return Observable.empty();
                        }
                    } else {
                        return Observable.error(new NoDataException());
                    }
                } else {
                    return Observable.error(new SimpleException(getContext().getString(R.string.weak_network)));
                }
            }
        }).subscribe(new Observer<NewsInfo>() {

            @Override
            public void onCompleted() {
                loading = false;
                if(view != null) {
                    // The count of pending items tells the view how many new items a refresh
                    // added; -1 is passed otherwise.
                    if (mode == 1 && pendingNews.size() > 0 && !firstLoad) {
                        view.showPage(pendingNews.size());
                    } else {
                        view.showPage(-1);
                    }
                }
                // Remembers how many items a refresh prepended, for the marker inserted in
                // prepareItems.
                if(!firstLoad && mode == 1 && pendingNews != null && pendingNews.size() > 0){
                    newNewsCount = pendingNews.size();
                }
                // A first load or a page-0 result replaces the whole list instead of extending it.
                if(firstLoad || pageFinal == 0) {
                    newsList.clear();
                    firstLoad = false;

                }
                // A no-new-news completion leaves lastPage and the list unchanged and re-arms the
                // flag for the next fetch.
                if (!hasNewNews){
                    ToastManager.getInstance().show(getContext().getResources().getString(R.string.no_new_news));
                    hasNewNews = true;
                } else {
                    // hasNewNews is always true in this branch, so a refresh always prepends.
                    if (mode == 1) {
                        if (hasNewNews) {
                            newsList.addAll(0, pendingNews);
                        }
                    } else {
                        newsList.addAll(pendingNews);
                    }
                    // pageIndex advances once per merged page and becomes inPage for the next
                    // page's items.
                    lastPage = pageFinal;
                    pageIndex++;
                    pendingNews.clear();
                    convertItems(newsList, totalPages, lastPage);
                    // One less than the merged page is saved. After lastPage=3, 2 is stored, so
                    // after a restart the next page computed is 3 again.
                    PreferenceHelper.getInstance().putInt(lastPageKey, lastPage - 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                ErrorToaster.showError(e);
                if(e instanceof NoDataException){
                    ToastManager.getInstance().show("这一秒还没有大新闻");
                }
                if(view != null) {
                    view.showPage(-1);
                    // The full-screen empty or network-error view appears only when nothing has
                    // been shown yet; later failures leave the current list in place.
                    if (firstLoad && (newsList == null || newsList.size() == 0)) {
                        if(e instanceof NoDataException){
                            view.showEmptyView();
                        } else {
                            view.showNetError();
                        }
                    }
                }
                Logger.logException(RecomNewsPresenter.class, e);
            }

            @Override
            public void onNext(NewsInfo newsInfo) {
                // The items are tagged with the channel identity chosen in the constructor.
                if (newsInfo != null) {
                    //秒转毫秒
                    newsInfo.dateLine = newsInfo.dateLine * 1000;
                    newsInfo.pageVar = "column";
                    newsInfo.pageId = channelType;
                    newsInfo.pageTxt = channelName;
                    newsInfo.inPage = pageIndex;
                    pendingNews.add(newsInfo);
                }
            }
        });
    }

    @Override
    protected void tagWrapper(ItemInfoWrapper wrapper) {
    }

    @Override
    protected void onItemsLoaded() {

    }

    @Override
    protected void prepareItems(List<ItemInfoWrapper> items) {
        // The marker of type 31 is inserted before the top stories are prepended, so it shifts
        // along with them. With 3 new items and 2 top stories, the marker goes to index 3 and then
        // ends up at 5, right after the new items.
        if(!firstLoad && hasNewNews && newNewsCount > 0) {
            items.add(newNewsCount, new ItemInfoWrapper(null, 31));
        }
        // Top stories are left out only on a first load whose list is still empty.
        if(!firstLoad || (newsList != null && newsList.size() != 0)) {
            if (topNews != null && topNews.size() > 0) {
                List<ItemInfoWrapper> topWrappers = new ArrayList<>();
                for (NewsInfo info : topNews) {
                    ItemInfoWrapper wrapper;
                    // A layout is chosen per story: lookType 2 with at least one picture gives
                    // type 2, lookType 3 with at least three pictures gives type 3, and anything
                    // else falls back to type 4.
                    if (info.lookType == 2 && info.pics != null && info.pics.size() >= 1) {
                        wrapper = new ItemInfoWrapper<>(info, 2);
                    } else if (info.lookType == 3 && info.pics != null && info.pics.size() >= 3) {
                        wrapper = new ItemInfoWrapper<>(info, 3);
                    } else {
                        wrapper = new ItemInfoWrapper<>(info, 4);
                    }
                    wrapper.setTag(channel.getName());
                    topWrappers.add(wrapper);
                }
                if (topWrappers.size() > 0) {
                    items.addAll(0, topWrappers);
                }
            }
        }
    }


    @Override
    public boolean removeById(int itemId) {
        boolean top = false;
        if(topNews != null && topNews.size() > 0){
            Iterator<NewsInfo> iterator = topNews.iterator();
            while(iterator.hasNext()){
                NewsInfo info = iterator.next();
                if(info != null && info.id == itemId){
                    iterator.remove();
                    top = true;
                }
            }
        }
        return top || super.removeById(itemId);
    }

    /**
     * A response without top news clears them. The cached stories loaded at construction are
     * therefore replaced by the first successful response.
     */
    protected void updateTopNews(RecomModel model) {
        if (model.topNewsModel != null && model.topNewsModel.list != null && model.topNewsModel.list.size() > 0) {
            topNews.clear();
            for(NewsInfo info : model.topNewsModel.list){
                info.pageVar = "column";
            }
            topNews.addAll(model.topNewsModel.list);
        } else {
            topNews.clear();
        }
    }

    /**
     * The day stamp is shared by all channels. A missing or non-positive stamp loads the cache
     * without an age check. The cache is a JSON list of top stories stored under the channel name.
     */
    protected void loadCachedNews(){
        int cacheDay = PreferenceHelper.getInstance().getInt("recom_cache_date", -1);
        //超过5天不加载本地
        if(cacheDay <= 0 || DateUtils.daysSinceDayOfYear(cacheDay) <= 5) {
            String cached = PreferenceHelper.getInstance().getString(channel.getName(), "");
            if (!TextUtils.isEmpty(cached)) {
                Gson gson = new Gson();
                List<NewsInfo> cachedList = gson.fromJson(cached, new TypeToken<List<NewsInfo>>() {
                }.getType());
                if (cachedList != null && cachedList.size() > 0) {
                    topNews.addAll(cachedList);
                }
            }
        }
    }

    /**
     * An empty top list writes nothing and leaves any earlier cache in place. The result tells
     * onStop whether to stamp the day.
     */
    protected boolean cacheNews() {
        boolean cache = topNews != null && topNews.size() > 0;
        if (cache) {
            String cacheString = new Gson().toJson(topNews);
            PreferenceHelper.getInstance().putString(channel.getName(), cacheString);
        }
        return cache;
    }

    /**
     * The ad is handed to event-bus subscribers rather than to the view.
     */
    private void showAdvert(AdvertInfo advertInfo) {
        if(advertInfo != null) {
            EventBusManager.getInstance().post(advertInfo);
        }
    }

}
