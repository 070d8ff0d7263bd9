/*
 * Runs keyword searches and pages through the results for a MoreItemsView. A StringEvent from the
 * search box sets keyword and may call refresh, which cancels any running request and asks for
 * page 0; loadNextPage asks for the next page of the last keyword that gave results. requestPage
 * calls SearchService inside an Observable, splits the response into NewsInfo items, marks the
 * keyword in each title and adds the items to newsList. On success it rebuilds itemList from all
 * of newsList and hands it to the view. The loading flag, keyword, lastKeyword, pageIndex and
 * totalPages are shared by these steps, and together they decide whether a request is sent and
 * whether old results are kept.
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
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.events.StringEvent;
import com.cmic.mmnews.hot.model.CommonModel;
import com.cmic.mmnews.hot.detail.view.MoreItemsView;
import com.cmic.mmnews.hot.service.SearchService;
import com.cmic.mmnews.hot.utils.SearchHistory;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

public class SearchResultPresenter extends BasePresenter2<MoreItemsView> {

    /**
     * The text from the latest StringEvent. loadNextPage overwrites it with lastKeyword.
     */
    private String keyword;
    /**
     * Set only when a response holds at least one news item, so it names the search whose results
     * newsList holds. It is also used for title highlighting and log text.
     */
    private String lastKeyword = "";
    /**
     * 新闻项的集合
     */
    private List<NewsInfo> newsList;
    /**
     * UI展示模型
     */
    private List<ItemInfoWrapper> itemList;
    /**
     * 分页大小
     */
    private int pageSize = 10;
    /**
     * 标识当前是否正在请求
     */
    private boolean loading = false;
    private Subscription subscription;
    /**
     * Index of the last page that loaded successfully. It is not advanced when a request fails.
     */
    private int pageIndex;
    /**
     * Page count from the latest response. 0 means no footer item is added.
     */
    private int totalPages;

    public SearchResultPresenter(Context context, MoreItemsView view) {
        super(context, view);
    }

    /**
     * 注册事件总线
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBusManager.getInstance().register(this);
    }

    /**
     * 解注册事件总线
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * 接收搜索框的StringEvent事件，刷新列表
     */
    public void onEventMainThread(StringEvent event) {
        keyword = event.text;
        // A repeated keyword that already has results does nothing. For example, "a" sent twice
        // after a successful search for "a" does not refresh, while "b" does.
        if (!lastKeyword.equals(keyword) || newsList == null || newsList.size() == 0) {
            refresh();
        }
    }

    public void loadNextPage() {
        // Resetting keyword stops any text typed since the last successful search from being used.
        // It also makes doOnSubscribe keep newsList, so the new page is appended.
        keyword = lastKeyword;
        requestPage(pageIndex + 1, pageSize);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Cancelling the old subscription and clearing loading lets the new page-0 request start
        // at once, even while a previous one is still running.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        loading = false;
        if (itemList != null) {
            itemList.clear();
        }
        view.hideItemsFooter();
        // The dialog is shown only for a non-empty keyword, because requestPage returns at once
        // for an empty one and nothing would dismiss it.
        if (!TextUtils.isEmpty(keyword)) {
            ProgressDialogUtil.show(getContext());
        } else {
            ProgressDialogUtil.dismiss();
        }
        requestPage(0, pageSize);
    }

    /**
     * 发起分页检索请求，PageIndex从0开始
     *
     * @param pageIndex  分页索引，从0开始
     * @param pageSize   分页尺寸
     */
    private void requestPage(final int pageIndex, final int pageSize) {
        // An empty keyword or a request already in flight drops the call. loading is cleared in
        // the final onCompleted or onError below, or when refresh cancels the request.
        if (TextUtils.isEmpty(keyword) || loading) {
            return;
        }

        loading = true; // 设置正在加载标识

        // 添加搜索记录
        SearchHistory.addHistory(keyword);
        // Captured as a final copy so the request and its logs keep this keyword even if a later
        // event changes the field.
        final String searchKeyword = keyword;
        subscription = Observable
                .create(new Observable.OnSubscribe<CommonModel>() {
                    @Override
                    public void call(Subscriber<? super CommonModel> subscriber) {
                        try {
                            ApiResponseObj<CommonModel> apiResponseObj =
                                    new SearchService(getContext()).searchNews(searchKeyword, pageIndex,
                                            pageSize);

                            // Page 0 logs result 1 on success and 2 on failure or exception. Later
                            // pages send no search-result log.
                            if (ApiUtils.isSuccess(apiResponseObj) && apiResponseObj.data != null) {
                                subscriber.onNext(apiResponseObj.data);
                                subscriber.onCompleted();

                                // 搜索第0个元素的情况下，表示为新搜索，添加搜索成功uv日志
                                if (pageIndex == 0) {
                                    logSearchResult(searchKeyword, 1);
                                }
                            } else {
                                // 搜索第0个元素的情况下，表示为新搜索，添加搜索失败uv日志
                                if (pageIndex == 0) {
                                    logSearchResult(searchKeyword, 2);
                                }

                                subscriber.onError(ErrorToaster.toSimpleException(apiResponseObj));
                            }
                        } catch (Exception e) {
                            // 搜索第0个元素的情况下，表示为新搜索，添加搜索网络失败uv日志
                            if (pageIndex == 0) {
                                logSearchResult(searchKeyword, 2);
                            }

                            subscriber.onError(e);
                        }
                    }
                })
                .compose(RxTransformers.<CommonModel>errorTransformer())
                .flatMap(new Func1<CommonModel, Observable<NewsInfo>>() {
                    @Override
                    public Observable<NewsInfo> call(CommonModel commonModel) {
                        if (commonModel != null && commonModel.getNews() != null) {
                            NewsModel newsModel = commonModel.getNews();
                            // totalPages is updated even when the list is empty. A page with items
                            // also commits this keyword as lastKeyword before the items move on
                            // downstream.
                            totalPages = newsModel.getPages();
                            if (newsModel.getList() != null && newsModel.getList().size() > 0) {
                                lastKeyword = searchKeyword;
                                return Observable.from(newsModel.getList());
                            } else {
                                return Observable.error((Throwable) new NoDataException());
                            }
                        } else {
                            // A response without a news model is shown as the weak-network
                            // message.
                            return Observable.error((Throwable) new SimpleException(getContext().getString(R.string.weak_network)));
                        }
                    }
                })
                .map(new Func1<NewsInfo, NewsInfo>() {
                    @Override
                    public NewsInfo call(NewsInfo newsInfo) {
                        if (!TextUtils.isEmpty(newsInfo.title)) {
                            StringBuilder sb = new StringBuilder(newsInfo.title);
                            // lastKeyword already equals searchKeyword here. Only its first
                            // occurrence is wrapped. For example, with "abcXYZ" and "cX",
                            // startIndex is 2, the 22-character opening tag goes in at 2, endIndex
                            // is 24, and "</font>" goes in at 26, just after "cX".
                            int startIndex = sb.indexOf(lastKeyword);
                            if (startIndex >= 0) {
                                sb.insert(startIndex, "<font color='#f65913'>");
                                int endIndex = startIndex + "<font color='#f65913'>".length();
                                sb.insert(endIndex + lastKeyword.length(), "</font>");
                            }
                            newsInfo.title = sb.toString();
                        }

                        if (!TextUtils.isEmpty(newsInfo.sTitle)) {
                            StringBuilder sb = new StringBuilder(newsInfo.sTitle);
                            int startIndex = sb.indexOf(lastKeyword);
                            if (startIndex >= 0) {
                                sb.insert(startIndex, "<font color='#f65913'>");
                                int endIndex = startIndex + "<font color='#f65913'>".length();
                                sb.insert(endIndex + lastKeyword.length(), "</font>");
                            }
                            newsInfo.sTitle = sb.toString();
                        }
                        return newsInfo;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the chain is subscribed, before any results arrive, so
                        // lastKeyword still holds the previous search. A different keyword clears
                        // the old results; loadNextPage keeps them.
                        if (newsList == null) {
                            newsList = new ArrayList<>();
                        }
                        if (!lastKeyword.equals(keyword)) {
                            newsList.clear();
                        }
                    }
                })
                .subscribe(new Observer<NewsInfo>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismiss();
                        loading = false;
                        // The page index is stored only on success, so after a failed next page
                        // loadNextPage asks for the same index again.
                        SearchResultPresenter.this.pageIndex = pageIndex;
                        buildItems();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismiss();
                        ErrorToaster.showError(e);
                        loading = false;

                        // Only a failed first page changes the view. NoDataException or a
                        // SimpleException with status 105 calls showItemsPage(6, false), any other
                        // error calls showItemsPage(1, true), and then the list is shown as empty.
                        // Errors on later pages only show the toast and are logged.
                        if (pageIndex == 0 && view != null) {
                            if (e instanceof NoDataException) {
                                view.showItemsPage(6, false);
                            } else if (e instanceof SimpleException && ((SimpleException)e).statusCode == 105) {
                                view.showItemsPage(6, false);
                            } else {
                                view.showItemsPage(1, true);
                            }

                            view.showItemsEmpty();
                        }

                        Logger.logException(SearchResultPresenter.class, e);
                    }

                    @Override
                    public void onNext(NewsInfo newsInfo) {
                        // dateLine is scaled by 1000, so 1500 becomes 1500000.
                        newsInfo.dateLine = newsInfo.dateLine * 1000l;
                        newsInfo.pageVar = "searchresult";
                        newsInfo.pageId = 0;
                        newsInfo.pageTxt = lastKeyword;
                        newsList.add(newsInfo);
                    }
                });
    }

    /**
     * 将datamodel转换为ItemInfoWrapper
     */
    private void buildItems() {
        // An empty or null newsList builds nothing, and the view is not updated.
        if (newsList != null && newsList.size() > 0) {
            Observable.from(newsList)
                    .map(new Func1<NewsInfo, ItemInfoWrapper>() {
                        @Override
                        public ItemInfoWrapper call(NewsInfo newsInfo) {
                            // lookType 2 needs at least 1 picture and lookType 3 at least 3 to
                            // keep their own item type. Anything else falls back to type 4.
                            if (newsInfo.lookType == 2 && newsInfo.pics != null && newsInfo.pics.size() >= 1) {
                                return new ItemInfoWrapper<>(newsInfo, 2);
                            } else if (newsInfo.lookType == 3 && newsInfo.pics != null && newsInfo.pics.size() >= 3) {
                                return new ItemInfoWrapper<>(newsInfo, 3);
                            } else {
                                return new ItemInfoWrapper<>(newsInfo, 4);
                            }
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (itemList == null) {
                                itemList = new ArrayList<>();
                            } else {
                                itemList.clear();
                            }
                        }
                    })
                    .subscribe(new Observer<ItemInfoWrapper>() {
                        @Override
                        public void onCompleted() {
                            // 根据剩余页数添加列表底部项
                            if (totalPages != 0 && (totalPages - 1) == pageIndex) {
                                ItemInfoWrapper endInfo = new ItemInfoWrapper(null, 12);
                                endInfo.setTag(getContext().getString(R.string.no_more_search));
                                itemList.add(endInfo);
                            } else if (totalPages != 0 && (totalPages - 1) > pageIndex) {
                                itemList.add(new ItemInfoWrapper(null, 13));
                            }

                            if (view != null) {
                                // The view receives the whole rebuilt list each time, not only the
                                // newest page.
                                view.appendItems(itemList);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logException(SearchResultPresenter.class, e);
                        }

                        @Override
                        public void onNext(ItemInfoWrapper itemInfoWrapper) {
                            itemList.add(itemInfoWrapper);
                        }
                    });
        }
    }

    /**
     * The page text is lastKeyword, so the log names the keyword whose results are shown.
     */
    public void logPageView(int index, int type) {
        LogBuilder.create(1)
                .addParam("pagevar", "searchresult")
                .addParam("pageid", 0)
                .addParam("pageon", index)
                .addParam("loadtype", type)
                .addParam("pagetxt", lastKeyword)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }

    /**
     * uv日志：搜索结果搜索按钮
     * @param keyword 关键字
     * @param type 1成功  2 失败
     */
    private void logSearchResult(String keyword, int type) {
        // operatetxt carries the searched keyword. operateresult is 1 for success and 2 for
        // failure, as passed in from requestPage.
        LogBuilder.create(2)
                .addParam("pagevar", "search")
                .addParam("pageid", 0)
                .addParam("funvar", "btnsearch")
                .addParam("pagetxt", "")
                .addParam("operateid", 0)
                .addParam("operatetxt", keyword)
                .addParam("operatetype", 0)
                .addParam("operateresult", type)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }
}
