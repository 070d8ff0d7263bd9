/*
 * Loads one video channel's list page by page and hands the merged list to a CommonListView.
 * refresh and loadMore log a statistic and then call loadPage, which picks a page and runs an Rx
 * chain: fetch from VideoCommonService, flatten the response into single cells gathered in
 * pendingCells, then merge them into videoCells on completion with a footer cell at the end.
 * Expiry values and the first-page load time are stored per channel in preferences; onCreate reads
 * them, and each page 0 response writes them. If the first load fails while nothing is shown,
 * cells saved in CacheManager are shown instead. EventBus events can reload the view or drop one
 * cell.
 */
package com.cmic.mmnews.video.channel;

import android.content.Context;
import android.os.Bundle;

import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.VideoCell;
import com.cmic.mmnews.common.greendao.CacheManager;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.event.PositionEvent;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.model2.KeyValue;
import com.cmic.mmnews.video.model.VideoChannel;
import com.cmic.mmnews.video.model.VideoListModel;
import com.cmic.mmnews.video.view.CommonListView;
import com.cmic.mmnews.video.service.VideoCommonService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * The loading flag keeps a second loadPage chain from starting until onCompleted or onError of the
 * running one clears it.
 */
public class VideoListPresenter extends BasePresenter2<CommonListView> {
    private boolean loading = false;//标识是否正在加载数据
    private boolean firstLoad;//标识是否首次加载
    private VideoChannel channel;//channel对象,控制业务
    private int pageCount;//总页数
    /**
     * Starts at 0 and loadPage asks for currentPage + 1, so page 0 is only requested when the
     * expiry check in loadPage resets the page.
     */
    private int currentPage;//当前页码
    private List<VideoCell> videoCells = new ArrayList<>();
    /**
     * Cells of the response in flight; onCompleted merges them into videoCells and then empties
     * this list, so the size check in onCompleted counts only the latest response.
     */
    private List<VideoCell> pendingCells = new ArrayList<>();
    private List<Integer> pendingIds = new ArrayList<>();
    private Subscription listSubscription;

    private String firstPageTimeKey;//标识第一页字符串
    private String expiredTimeKey;//标识缓存是否过期的字符串
    private String saveNewsTimeKey;//标识视频缓存时间的字符串

    private boolean hasNewContent = true;//标识是否有新内容
    private VideoCommonService videoService;
    private int unusedCounter = 0;

    /**
     * In seconds, since loadPage compares it with currentTimeMillis / 1000; it is also sent with
     * every list request.
     */
    private long lastLoadTime = 0;
    /**
     * 900 seconds is 15 minutes; preferences and page 0 responses overwrite it.
     */
    private long listExpireSeconds = 900;
    private long videoExpireSeconds = 864000L; //十天的秒数

    public VideoListPresenter(Context context, CommonListView view, VideoChannel channel) {
        super(context, view);
        this.channel = channel;

        this.firstLoad = true;
        // 以channel的名字作为key,不同的视频频道分别保存各自的缓存时间
        firstPageTimeKey = channel.name + "_video_first_page_time";
        expiredTimeKey = channel.name + "_video_expired_time";
        saveNewsTimeKey = channel.name + "_video_save_news_time";
        videoService = new VideoCommonService(getContext());
        //显示加载动画
        ProgressDialogUtil.show(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //注册EventBus事件
        EventBusManager.getInstance().register(this);
        //从SP中取缓存时间
        listExpireSeconds = PreferenceHelper.getInstance().getLong(expiredTimeKey, listExpireSeconds);
        //从SP中取缓存视频时间
        videoExpireSeconds = PreferenceHelper.getInstance().getLong(saveNewsTimeKey, videoExpireSeconds);
        //从SP中取上次加载时间
        lastLoadTime = PreferenceHelper.getInstance().getLong(firstPageTimeKey, 0);
        //开始加载
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, the observer no longer receives a late response, so the released view and
        // lists are not touched.
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
        }
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * 加载数据的视频列表
     *
     * @return 加载的视频列表
     */
    public List<VideoCell> getVideoCells() {
        return videoCells;
    }

    /**
     * eventBus的回调,事件对应当前频道时重新加载
     *
     * @param kv 事件携带的键值对
     */
    public void onEventMainThread(KeyValue kv) {
        if (kv.code == channel.type) {
            if (view != null) {
                view.reload();
            }
        }
    }

    /**
     * eventBus的回调,从列表中移除对应的视频
     *
     * @param event 事件携带的频道类型和视频id
     */
    public void onEventMainThread(PositionEvent event) {
        // x is compared with the channel type and y with a cell id; the loop breaks after the
        // first match, so only one cell is removed.
        if (event.x == channel.type && videoCells != null && videoCells.size() > 0) {
            boolean needNotify = false;
            Iterator<VideoCell> videoCellIterator = videoCells.iterator();
            //迭代遍历查出对应的元素,去除
            while (videoCellIterator.hasNext()) {
                VideoCell videoCell = videoCellIterator.next();
                if (event.y == videoCell.id) {
                    videoCellIterator.remove();
                    needNotify = true;
                    break;
                }
            }
            // The view is redrawn only when a cell was actually removed.
            if (needNotify && view != null) {
                //刷新页面
                view.showCells(videoCells);
            }
        }
    }

    /**
     * 刷新加载
     */
    public void refresh() {
        // No log for the initial load or for a refresh that loadPage would ignore while loading.
        if (!loading && !firstLoad) {
            logLoad(1);
        }
        loadPage(1);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Logged even when loadPage then drops the call because a request is running.
        logLoad(2);
        loadPage(0);
    }

    /**
     * 加载页面
     *
     * @param loadType 加载类型,1为刷新,0为加载更多
     */
    private void loadPage(final int loadType) {
        // Calls made while a request runs are dropped, not queued.
        if (!loading) {
            loading = true;
            //判断页面数
            int page = currentPage + 1;
            // 刷新加载且距上次加载超过缓存时间时,从第一页重新加载
            if (loadType == 1 && (System.currentTimeMillis() / 1000) - lastLoadTime > listExpireSeconds) {
                page = 0;//页数为0
            }
            final int finalPage = page;

            listSubscription = Observable
                    .create(new Observable.OnSubscribe<VideoListModel>() {
                        @Override
                        public void call(Subscriber<? super VideoListModel> obOut) {
                            /** 如果是刷新加载、不是首次加载,且请求页数等于总页数,则不再请求网络 */
                            if (loadType == 1 && !firstLoad && finalPage == pageCount) {
                                hasNewContent = false;
                                obOut.onCompleted();
                            } else {
                                try {
                                    ApiResponseObj<VideoListModel> response = videoService.getVideoList(channel.type, finalPage, lastLoadTime);
                                    if (ApiUtils.isSuccess(response) && response.data != null) {
                                        obOut.onNext(response.data);
                                        obOut.onCompleted();
                                    } else {
                                        // A response that is not successful, or has null data,
                                        // becomes an error and skips flatMap.
                                        obOut.onError(ErrorToaster.toSimpleException(response));
                                    }
                                } catch (Exception e) {
                                    obOut.onError(e);
                                }
                            }
                        }
                    })
                    .compose(RxTransformers.errorTransformer())
                    .flatMap(new Func1<VideoListModel, Observable<VideoCell>>() {
                        @Override
                        public Observable<VideoCell> call(VideoListModel videoListModel) {
                            if (videoListModel != null) {
                                // pageCount is updated from every response, not only page 0.
                                pageCount = videoListModel.pages;
                                // Only a page 0 response renews the stored times, so later
                                // refreshes measure expiry from expiresLoad.
                                if (finalPage == 0) {
                                    //保存视频配置，视频缓存的时间和 下次请求的时间
                                    lastLoadTime = videoListModel.expiresLoad;
                                    listExpireSeconds = videoListModel.expiresIn;
                                    videoExpireSeconds = videoListModel.expireVideo;
                                    PreferenceHelper.getInstance().putLong(firstPageTimeKey, lastLoadTime);
                                    PreferenceHelper.getInstance().putLong(expiredTimeKey, listExpireSeconds);
                                    PreferenceHelper.getInstance().putLong(saveNewsTimeKey, videoExpireSeconds);
                                }
                                //判断videoList是否为空，不为空就返回数据源
                                if (videoListModel.videoList != null) {
                                    // An empty list raises NoDataException, which onError maps to
                                    // the empty view; a null list or model falls through to the
                                    // weak-network error.
                                    return videoListModel.videoList.size() > 0 ? Observable.from(videoListModel.videoList) : Observable.error(new NoDataException());
                                }
                            }
                            return Observable.error(new SimpleException(getContext().getString(R.string.weak_network)));
                        }
                    })
                    .subscribe(new Observer<VideoCell>() {
                        @Override
                        public void onCompleted() {
                            loading = false;

                            if (view != null) {
                                // The count is shown only when the first new id differs from the
                                // first shown id, so a refresh returning the same head shows no
                                // count.
                                if (loadType == 1 && pendingCells.size() > 0 && !firstLoad && pendingCells.get(0).id != videoCells.get(0).id) {
                                    //显示新内容的数量
                                    view.setNewCount(pendingCells.size());
                                } else {
                                    view.setNewCount(-1);
                                    // && binds tighter than ||: the toast shows when new content
                                    // is allowed and either this is a later refresh or the
                                    // response had no cells.
                                    if (hasNewContent && (!firstLoad && loadType != 0 || pendingCells.size() == 0)) {
                                        ToastManager.getInstance().show(getContext().getResources().getString(R.string.no_content));
                                    }
                                }
                            }

                            // On the first load or a page 0 response, the whole list is replaced
                            // instead of extended.
                            if (firstLoad || finalPage == 0) {
                                videoCells.clear();
                            }

                            if (firstLoad) {
                                firstLoad = false;
                            }

                            Gson gson = new Gson();
                            gson.toJson(pendingIds);
                            pendingIds.clear();

                            // Reached from the short cut in call: the list, currentPage and footer
                            // stay unchanged, and the flag is reset for the next request.
                            if (!hasNewContent) {
                                ToastManager.getInstance().show(getContext().getResources().getString(R.string.no_content));
                                hasNewContent = true;
                            } else {
                                // 去掉列表末尾的底部项(类型13或12)
                                if (videoCells != null && videoCells.size() > 0 && (videoCells.get(videoCells.size() - 1).type == 13 || videoCells.get(videoCells.size() - 1).type == 12)) {
                                    videoCells.remove(videoCells.size() - 1);
                                }
                                //刷新的情况下在videoCell第一项添加数据源
                                if (loadType == 1) {
                                    if (hasNewContent) {
                                        videoCells.addAll(0, pendingCells);
                                    }
                                } else {
                                    //加载更多的情况下在videoCell最后添加数据源
                                    videoCells.addAll(pendingCells);
                                }
                                //设置当前页数
                                currentPage = finalPage;
                                VideoCell footer = new VideoCell();
                                // 最后一页时底部项类型为12,否则为13
                                if (currentPage == pageCount - 1) {
                                    footer.type = 12;
                                } else {
                                    footer.type = 13;
                                }
                                videoCells.add(footer);
                                ProgressDialogUtil.dismiss();
                                if (view != null) {
                                    view.showCells(videoCells);
                                }
                                // Only this response's cells are saved under the channel name,
                                // before pendingCells is cleared.
                                CacheManager.getInstance(getContext()).saveVideoCells(channel.name, pendingCells);
                                pendingCells.clear();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            loading = false;
                            ProgressDialogUtil.dismiss();
                            ErrorToaster.showError(error);
                            if (view != null) {
                                view.setNewCount(-1);
                                // The cache or error view is used only while nothing has loaded
                                // yet; later failures keep the shown list.
                                if (firstLoad && (videoCells == null || videoCells.size() == 0)) {
                                    if (!loadFromCache()) {
                                        if (error instanceof NoDataException) {
                                            view.showEmpty();
                                        } else {
                                            view.showError();
                                        }
                                    }
                                }
                            }
                            Logger.logException(VideoListPresenter.class, error);
                        }

                        @Override
                        public void onNext(VideoCell videoCell) {
                            // dateline is scaled by 1000, so 1500 becomes 1500000.
                            videoCell.dateline = videoCell.dateline * 1000;
                            // Tags each cell with the channel type it came from.
                            videoCell.columnType = channel.type;
                            pendingCells.add(videoCell);
                            pendingIds.add(videoCell.id);
                        }
                    });
        }
    }

    /**
     * 从缓存加载
     */
    private boolean loadFromCache() {
        // Returns true only when the cache has cells and a view exists; the list is then replaced
        // by the cache, and the footer type 15 marks cached data.
        List<VideoCell> videoCellList = CacheManager.getInstance(getContext()).getVideoCells(channel.name);
        if (videoCellList != null && videoCellList.size() > 0 && view != null) {
            videoCells.clear();
            videoCells.addAll(videoCellList);
            VideoCell footer = new VideoCell();
            // 缓存数据的底部项类型为15
            footer.type = 15;
            videoCells.add(footer);
            view.showCells(videoCells);
        } else {
            return false;
        }
        return true;
    }


    /**
     * 发布请求操作的时候的统计日志
     */
    private void logLoad(int loadType) {
        // loadType is 1 for refresh and 2 for load more; dateline is sent in seconds.
        LogBuilder.create(1)
                .addParam("pagevar", "videocolumn")
                .addParam("pageon", 1)
                .addParam("pageid", channel.type)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .addParam("notes", "")
                .send(getContext());
    }

}
