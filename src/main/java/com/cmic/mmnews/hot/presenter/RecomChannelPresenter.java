/*
 * Loads a channel's news list page by page, builds the rows shown for it and keeps the channel's
 * top items in preferences between sessions. fetchPage calls the service and splits each response
 * into two parts. Top items go to topNews. List items are buffered in pendingNews and move into
 * newsList only on completion, which then hands newsList to convertItems with the page counts.
 * prepareItems is a base hook that adds a divider row and puts the top items first. It reads
 * showDivider, insertPosition and firstLoad as the last completed fetch left them. Cached top
 * items are read in the constructor and written on release.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.detail.view.NewsListView;
import com.cmic.mmnews.hot.events.TitleEvent;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.model.RecomModel;
import com.cmic.mmnews.hot.service.CommonService;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.NewsModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class RecomChannelPresenter extends BaseNewsPresenter<NewsListView> {
    /**
     * 存放基本新闻
     */
    private List<NewsInfo> pendingNews;
    /**
     * 存放顶部封面新闻
     */
    private List<NewsInfo> topNews;
    /**
     * 缓存底部新闻列表
     */
    private String cachedPendingJson;
    /**
     * Channel name copied at construction and stamped as pageTxt on every fetched item.
     */
    private String channelName;

    /**
     * 加载中
     */
    private boolean loading;
    /**
     * Page count from the last response's NewsModel, or offset+1 when a later page comes back
     * empty; passed to convertItems.
     */
    private int totalPages;
    /**
     * Offset of the last completed fetch. The next page after page 1 requests lastPage+1, so 3
     * gives offset 4.
     */
    private int lastPage;
    /**
     * 是否首次加载
     */
    private boolean firstLoad;
    /**
     * 是否显示分割线
     */
    private boolean showDivider;
    /**
     * 列表中间位置
     */
    private int insertPosition;

    /**
     * Channel type stamped as pageId on fetched items, with -100 replaced by 0.
     */
    private int channelType;

    public RecomChannelPresenter(Context context, NewsListView view, NewsChannel channel, CommonService service) {
        super(context, view, channel, service);

        pendingNews = new ArrayList<>();
        topNews = new ArrayList<>();
        cachedPendingJson = "";
        channelName = "";
        loading = false;
        firstLoad = false;
        showDivider = true;

        firstLoad = true;
        if (channel.getType() == -100) {
            channelType = 0;
        } else {
            channelType = channel.getType();
        }

        channelName = channel.getName();
        // Fills topNews from preferences before any fetch, so cached top items can be shown first;
        // a successful fetch later replaces them.
        loadCachedNews();
    }

    @Override
    public void release() {
        super.release();
        // Persists the current top items after the base release, keyed by channel name.
        cacheNews();
    }

    @Override
    protected void fetchPage(final int page) {
        // A call made while a fetch is in flight is dropped, not queued; onCompleted and onError
        // both reset the flag.
        if (loading) return;
        loading = true;

        // Page 1 restarts at offset 0, and other pages continue from the last completed offset.
        // For example, lastPage 2 requests offset 3, always with a size of 20.
        final int offset = page == 1 ? 0 : lastPage + 1;
        Observable.create(new Observable.OnSubscribe<RecomModel>() {
            @Override
            public void call(Subscriber<? super RecomModel> subscriber) {
                try {
                    ApiResponseObj<RecomModel> resp = service.loadNewsList(offset, 20, channel.getType(), channel.getName());
                    // A failed status or a missing body is turned into an error by ErrorToaster.
                    // Exceptions thrown by the service call also reach onError.
                    if (!ApiUtils.isSuccess(resp) || resp.data == null) {
                        subscriber.onError(ErrorToaster.toSimpleException(resp));
                    } else {
                        subscriber.onNext(resp.data);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
        .compose(RxTransformers.<RecomModel>errorTransformer())
        .flatMap(new Func1<RecomModel, Observable<NewsInfo>>() {
            @Override
            public Observable<NewsInfo> call(RecomModel recomModel) {
                // A null model becomes a weak-network error.
                if (recomModel == null) {
                    return Observable.error(new SimpleException(getContext().getString(R.string.weak_network)));
                } else {
                    // The search word is posted on every response that reaches here, before the
                    // lists are inspected.
                    EventBusManager.getInstance().post(new TitleEvent(recomModel.getSearchWord()));
                    // topNews is replaced, or emptied when the response has none, so cached top
                    // items are dropped after any fetch that gets this far.
                    if (recomModel.topNewsModel != null && recomModel.topNewsModel.list != null && recomModel.topNewsModel.list.size() > 0) {
                        topNews.clear();
                        topNews.addAll(recomModel.topNewsModel.list);
                    } else {
                        topNews.clear();
                    }
                    NewsModel newsModel = recomModel.getNews();
                    if (newsModel != null) {
                        totalPages = newsModel.getPages();
                        if (newsModel.getList() != null) {
                            if (newsModel.getList().size() > 0) {
                                return Observable.from(newsModel.getList());
                            } else {
                                // An empty later page sets totalPages to offset+1, so offset 4
                                // gives 5. An empty first page keeps the server's count.
                                if (page != 1) {
                                    totalPages = offset + 1;
                                }
                                return Observable.empty();
                            }
                        } else {
                            if (page != 1) {
                                totalPages = offset + 1;
                            }
                            return Observable.empty();
                        }
                    } else {
                        // A response without a news model becomes a NoDataException, which onError
                        // handles apart from other errors.
                        return Observable.error(new NoDataException());
                    }
                }
            }
        })
        .subscribe(new Observer<NewsInfo>() {
            @Override
            public void onCompleted() {
                loading = false;
                // 如果和老的数据不一样就显示
                if (!TextUtils.isEmpty(cachedPendingJson) && cachedPendingJson.equals(new Gson().toJson(pendingNews)) && offset == 0) {
                    // Reached only at offset 0 when this fetch's items serialize to the same JSON
                    // as the last refresh. Clearing the flag stops prepareItems from adding a
                    // divider.
                    showDivider = false;
                    ToastManager.getInstance().show(getContext().getResources().getString(R.string.no_new_news));
                    if (view != null) view.showPage(-1);
                } else {
                    showDivider = true;
                    if (view != null) {
                        // Only a page-1 fetch after the first load, and with items, shows the
                        // count and stores it as the divider index. For example, 20 fetched gives
                        // insertPosition 20; every other case shows -1.
                        if (page == 1 && pendingNews.size() > 0 && !firstLoad) {
                            insertPosition = pendingNews.size();
                            view.showPage(pendingNews.size());
                        } else {
                            view.showPage(-1);
                        }
                    }
                }

                if (firstLoad) {
                    firstLoad = false;
                }

                // A refresh replaces the list and becomes the new comparison baseline; other pages
                // append.
                if (offset == 0) {
                    newsList.clear();
                    cachedPendingJson = new Gson().toJson(pendingNews);
                }
                newsList.addAll(pendingNews);
                // Records this offset so the next page continues after it.
                lastPage = offset;
                pendingNews.clear();

                // An empty accumulated list shows the empty view; otherwise convertItems gets the
                // list with totalPages and lastPage.
                if (newsList.size() == 0) {
                    view.showEmptyView();
                } else {
                    convertItems(newsList, totalPages, lastPage);
                }
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                // A NoDataException after the first load adds a toast; the general error display
                // below still runs for every error.
                if (!firstLoad && e instanceof NoDataException) {
                    ToastManager.getInstance().show("这一秒还没有大新闻");
                }
                ErrorToaster.showError(e);
                if (view != null) {
                    view.showPage(-1);
                    // Fallback views appear only on the first load with nothing listed. A
                    // NoDataException stops refreshing for channel type -100 and shows the empty
                    // view for other channels; any other error shows the network error view.
                    if (firstLoad && (newsList == null || newsList.size() == 0)) {
                        if (e instanceof  NoDataException) {
                            if (channel.getType() == -100) {
                                view.stopRefresh();
                            } else {
                                view.showEmptyView();
                            }
                        } else {
                            view.showNetError();
                        }
                    }
                }

                Logger.logException(RecomChannelPresenter.class, e);
            }

            @Override
            public void onNext(NewsInfo newsInfo) {
                // Items are stamped and buffered here; nothing reaches newsList until onCompleted.
                if (newsInfo!=null) {
                    // dateLine is multiplied by 1000 once, as each item arrives.
                    newsInfo.dateLine = newsInfo.dateLine * 1000;
                    newsInfo.pageVar = "column";
                    newsInfo.pageId=channelType;
                    newsInfo.pageTxt=channelName;
                    pendingNews.add(newsInfo);
                }
            }
        });
    }

    @Override
    protected void prepareItems(List<ItemInfoWrapper> items) {
        // 添加分割线
        if (items != null && items.size() > 0  && items.get(0).getType() != 16 && !firstLoad && showDivider && insertPosition > 0) {
            // The divider row, type 31 with no data, goes at the index set by the last refresh.
            // Top rows are put at 0 only after this, so the index counts list rows alone. The
            // divider is skipped on first load, when the first row is type 16, or when the refresh
            // matched the last one.
            ItemInfoWrapper wrapper = new ItemInfoWrapper(null, 31);
            items.add(insertPosition, wrapper);
        }

        // 添加推荐频道封面数据
        if (topNews != null && topNews.size() > 0) {
            // objType 2, 3 and 4 map to types 17, 18 and 16. Otherwise, lookType 2 with one
            // picture gives 2 and lookType 3 with at least three pictures gives 3. Anything else
            // gives 4, so lookType 3 with two pictures gives 4.
            List<ItemInfoWrapper> data =  new ArrayList<>();
            for (NewsInfo newsInfo : topNews) {
                ItemInfoWrapper itemInfoWrapper = null;
                if(newsInfo.objType == 2){
                    itemInfoWrapper = new ItemInfoWrapper(newsInfo, 17);
                }else if(newsInfo.objType == 3){
                    itemInfoWrapper = new ItemInfoWrapper(newsInfo, 18);
                } else if(newsInfo.objType == 4){
                    itemInfoWrapper = new ItemInfoWrapper(newsInfo, 16);
                }else if (newsInfo.lookType == 2 && newsInfo.pics != null && newsInfo.pics.size() >= 1) {
                    itemInfoWrapper = new ItemInfoWrapper(newsInfo, 2);
                } else if (newsInfo.lookType == 3 && newsInfo.pics != null && newsInfo.pics.size() >= 3){
                    itemInfoWrapper = new ItemInfoWrapper(newsInfo, 3);
                }else {
                    itemInfoWrapper = new ItemInfoWrapper(newsInfo, 4);
                }
                // Each top row is tagged with the channel name.
                itemInfoWrapper.setTag(channel.getName());
                data.add(itemInfoWrapper);
            }
            if (data.size() > 0) {
                items.addAll(0, data);
            }
        }

        // 将类型为16的条目改为类型10
        if (items != null && items.size() > 0) {
            // Runs after the top rows are added, so objType 4 top rows also end as type 10; the
            // divider check above sees type 16 before this rewrite.
            for (ItemInfoWrapper itemInfoWrapper : items) {
                if (itemInfoWrapper.getType() == 16) {
                    itemInfoWrapper.setType(10);
                }
            }
        }
    }


    private void loadCachedNews() {
        // -1 means no date was saved, and then the cache is read without an age check.
        int lastDay = PreferenceHelper.getInstance().getInt("recom_cache_date", -1);
        // 如果距上次缓存超过五天，则不展示缓存的数据
        if (lastDay > 0 && DateUtils.daysSinceDayOfYear(lastDay) > 5) return;
        // Top items are stored as a JSON list of NewsInfo, with the channel name as key.
        String data = PreferenceHelper.getInstance().getString(channel.getName(), "");
        if (TextUtils.isEmpty(data)) return;
        List<NewsInfo> recomModel = new Gson().fromJson(data, new TypeToken<List<NewsInfo>>(){}.getType());
        if (recomModel != null && recomModel.size() > 0) {
            // Added to topNews so prepareItems can show them until a fetch replaces them.
            topNews.addAll(recomModel);
        }
    }

    private void cacheNews() {
        boolean ret = false;
        // Nothing is written when topNews is empty, so an older cache and its date stay.
        if (topNews != null && topNews.size() > 0) {
            String data = new Gson().toJson(topNews);
            PreferenceHelper.getInstance().putString(channel.getName(), data);
            ret = true;
        }
        // 缓存成功保存日期
        if (ret) {
            // Saved as a day of year, the form loadCachedNews compares against.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            PreferenceHelper.getInstance().putInt("recom_cache_date", day);
        }
    }
}
