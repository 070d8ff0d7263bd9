/*
 * Loads and pages news for one channel. Cached items are read on init, turned into rows by the
 * parent pipeline, and written back to the cache after each display. Each NewsInfo gets a view
 * type from its objType, advPicType, lookType and picture count. The footer type depends on
 * whether this is the first display and on how loadedCount compares with totalCount. onStart
 * fetches with 1 once more than the refresh interval has passed since construction or the last
 * onStop, and loadNext and reload send a column log event before they fetch.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.greendao.CacheManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.detail.view.NewsListView;
import com.cmic.mmnews.hot.service.CommonService;
import com.cmic.mmnews.log.LogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;

public abstract class BaseNewsPresenter<T extends NewsListView> extends BaseListPresenter<T> {
    protected CommonService service;
    protected NewsChannel channel;
    /**
     * removeNews, the cache load and cacheNews all work on this one list, and subclasses can reach
     * it.
     */
    protected List<NewsInfo> newsList;

    /**
     * Set at construction and at every onStop; onStart measures the elapsed time from it.
     */
    protected long lastRefreshTime;

    /**
     * Hours between automatic refetches; onInit can replace it with a stored preference.
     */
    private int refreshHours = 4;
    /**
     * Maximum number of items written to the cache per save; onInit can replace it with a stored
     * preference.
     */
    private int cacheSize = 20;
    /**
     * True from construction until the first convertItems. While true it suppresses the loadNext
     * log event and selects the first-display footer types.
     */
    private boolean initialLoad = false;

    public BaseNewsPresenter(Context context, T view, NewsChannel channel, CommonService commonService) {
        super(context, view);

        this.channel = channel;
        this.service = commonService;

        lastRefreshTime = System.currentTimeMillis();
        initialLoad = true;
    }

    @Override
    public void onInit(Bundle bundle) {
        // Starts the cache read, then reads both settings from preferences with the current values
        // of 4 and 20 passed as defaults.
        loadCachedNews();

        refreshHours = PreferenceHelper.getInstance().getInt("channel_refresh_time",refreshHours);
        cacheSize = PreferenceHelper.getInstance().getInt("news_cache_total", cacheSize);
    }

    @Override
    public void onStart() {
        super.onStart();
        long currentTime = System.currentTimeMillis();
        long deltaMilliseconds = currentTime - lastRefreshTime;

        // Example: with refreshHours at 4 the limit is 14,400,000 ms, so coming back after five
        // hours calls fetchPage(1). A clock set backwards gives a negative delta and no fetch.
        if (deltaMilliseconds > 0 && deltaMilliseconds > refreshHours * 60 * 60 * 1000) {
            fetchPage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadNext() {
        // Logs load type 1, but only after the first display.
        if (!initialLoad) {
            if (channel.getType() == -100) {
                logTextEvent(1, channel.getName());
            } else {
                logChannelEvent(1, channel.getType());
            }
        }

        super.loadNext();
    }

    @Override
    public void reload() {
        // reload always logs load type 2. A channel typed -100 logs its name as the page text; any
        // other channel logs its type as the page id.
        if (channel.getType() == -100) {
            logTextEvent(2, channel.getName());
        } else {
            logChannelEvent(2, channel.getType());
        }

        super.reload();
    }

    public void removeNews(int newsId) {
        // The list is converted and shown again only when an item was actually removed.
        if (removeById(newsId)) {
            refreshList(newsList);
        }
    }

    // Removes the first news item with the given id; returns whether one was found
    protected boolean removeById(int newsId) {
        if (newsList != null && newsList.size() > 0) {
            Iterator<NewsInfo> iterator = newsList.iterator();
            NewsInfo item;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item != null) {
                    // Null entries are skipped, and only the first match is removed, so later
                    // entries with the same id remain.
                    if (item.id == newsId) {
                        iterator.remove();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void loadCachedNews() {
        // Emits the cached list once, or fails when the cache is empty or the read throws, so both
        // paths end in refreshList and hideLoading.
        Observable.create(new Observable.OnSubscribe<List<NewsInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<NewsInfo>> subscriber) {
                        try {
                            List<NewsInfo> datas = CacheManager.getInstance(getContext()).getNewsInfos(channel.getName());
                            if (datas != null && datas.size() > 0) {
                                subscriber.onNext(datas);
                                subscriber.onCompleted();
                            } else {
                                // With nothing cached, newsList is empty and initialLoad is still
                                // true, so onError shows just a type 11 footer row.
                                subscriber.onError(new NetworkErrorException());
                            }
                        } catch (Exception e) {
                            Logger.error(BaseNewsPresenter.class, "error");
                            subscriber.onError(e);
                        }
                    }
                })
                .compose(RxTransformers.<List<NewsInfo>>ioTransformer())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Clears newsList before any cached items arrive, replacing whatever it
                        // held.
                        if (newsList == null) {
                            newsList = new ArrayList<>();
                        } else {
                            newsList.clear();
                        }
                    }
                })
                .subscribe(new Observer<List<NewsInfo>>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext has filled newsList; this first conversion clears
                        // initialLoad.
                        refreshList(newsList);

                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onNext(List<NewsInfo> datas) {
                        if (datas != null && datas.size() > 0) {
                            newsList.addAll(datas);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.logException(BaseNewsPresenter.class, t);
                        refreshList(newsList);

                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    protected void refreshList(List<NewsInfo> newsInfos) {
        convertItems(newsInfos, getTotalCount(), getLoadedCount());
    }

    @Override
    protected void convertItems(List<NewsInfo> newsInfos, int totalCount, int loadedCount) {
        // The flag is cleared only after the parent has chosen the footer, so the first display
        // still gets the initial-load footer types.
        super.convertItems(newsInfos, totalCount, loadedCount);

        initialLoad = false;
    }

    @Override
    protected void tagWrapper(ItemInfoWrapper wrapper) {
        if (wrapper != null) {
            wrapper.setTag(channel.getName());
        }
    }

    @Override
    protected ItemInfoWrapper wrapNews(NewsInfo info) {
        // Writes the channel type onto the NewsInfo object itself.
        info.channelType = channel.getType();
        // objType 2, 3 and 4 map to 17, 18 and 16. Other items fall to lookType, which needs
        // enough pictures: lookType 3 with only two pics becomes type 4.
        if (info.objType == 2) {
            return new ItemInfoWrapper<>(info, 17);
        } else if (info.objType == 3) {
            return new ItemInfoWrapper<>(info, 18);
        } else if (info.objType == 4) {
            return new ItemInfoWrapper<>(info, 16);
        } else if (info.objType == 5) {
            // For objType 5, advPicType 1, 2 and 3 map to 5, 8 and 7, and any other value maps to
            // 6.
            if (info.advPicType == 1) {
                return new ItemInfoWrapper<>(info, 5);
            } else  if (info.advPicType == 2) {
                return new ItemInfoWrapper<>(info, 8);
            } else  if (info.advPicType == 3) {
                return new ItemInfoWrapper<>(info, 7);
            }
            return new ItemInfoWrapper<>(info, 6);
        } else if (info.lookType == 2 && info.pics != null && info.pics.size() >= 1) {
            return new ItemInfoWrapper<>(info, 2);
        } else if (info.lookType == 3 && info.pics != null && info.pics.size() >= 3) {
            return new ItemInfoWrapper<>(info, 3);
        } else {
            return new ItemInfoWrapper<>(info, 4);
        }
    }

    // View type of the footer appended after the news items
    @Override
    protected int getFooterType() {
        // First display: 15 when there are items, 11 when there are none. Later displays compare
        // the counts: total 10 with 9 loaded, or a total of 0, gives 12; total 10 with 5 loaded
        // gives 13; loaded at or above the total gives 12.
        if (initialLoad && newsList != null) {
            if (newsList.size() > 0) {
                return 15;
            } else {
                return 11;
            }
        } else {
            int loadedCount = getLoadedCount();
            int totalCount = getTotalCount();
            if (totalCount == 0 || (totalCount - 1) == loadedCount || totalCount == 0) {
                return 12;
            } else if (totalCount > loadedCount) {
                return 13;
            } else {
                return 12;
            }
        }
    }

    @Override
    protected void onItemsLoaded() {
        cacheNews();
    }

    private void cacheNews() {
        if (newsList != null && newsList.size() > 0) {
            final List<NewsInfo> datas = new ArrayList<>();
            // Saves only the first cacheSize items; for example 35 items with cacheSize 20 saves
            // indices 0 to 19.
            int total = newsList.size() > cacheSize ? cacheSize : newsList.size();
            for (int i = 0; i < total; i++) {
                datas.add(newsList.get(i));
            }
            // The copy is built on the calling thread, so later adds or removals on newsList do
            // not change what the background thread saves.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CacheManager.getInstance(getContext()).saveNewsInfos(channel.getName(), datas);
                    datas.clear();
                }
            }).start();
        }
    }

    /**
     * Sends a column event with the numeric channel type as the page id, empty page text, and the
     * time in whole seconds.
     */
    private void logChannelEvent(int loadType, int pageId) {
        LogBuilder.create(1)
                .addParam("pagevar", "column")
                .addParam("pageid", pageId)
                .addParam("pageon", 1)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(getContext());
    }

    /**
     * Sends the same event with page id 0 and the channel name as the page text.
     */
    private void logTextEvent(int loadType, String page) {
        LogBuilder.create(1)
                .addParam("pagevar", "column")
                .addParam("pageid", 0)
                .addParam("pageon", 1)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", page)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(getContext());
    }
}
