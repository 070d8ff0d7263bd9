/*
 * Shows the user's favorited news as a paged list in a RecyclerView. refreshData and loadMore both
 * go through requestData, which fetches one page from CollectListService when subscribed, splits
 * it into NewsInfo items, and merges them into newsList only once the whole page has arrived.
 * bindItems then rebuilds the adapter's rows from all of newsList. A reload comes from initViews,
 * from any IntValueEvent and from the error page's retry; loadMore comes from the scroll listener.
 * isLoading lets only one request run at a time, and a reload asked for during a request is
 * remembered in refreshPending and run once that request ends.
 */
package com.cmic.mmnews.hot.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.decoration.DividerItemDecoration;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.DeletableItemAdapter;
import com.cmic.mmnews.hot.events.IntValueEvent;
import com.cmic.mmnews.hot.model.CommonModel;
import com.cmic.mmnews.hot.service.CollectListService;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.LoginFirstActivity;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.model.NewsModel;
import com.cmic.mmnews.logic.view.ErrorPageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;

public class CollectionActivity extends LoginFirstActivity{

    private ImageView backBtn;
    private RecyclerView recyclerView;
    private DeletableItemAdapter adapter;

    /**
     * Every loaded item across all pages, in server order; a successful page-0 load clears it
     * first, and deletions remove from it.
     */
    private List<NewsInfo> newsList;
    /**
     * Holds, in the same order as the adapter's news rows, only the items that got a row, so a
     * delete position from the adapter can be used directly as an index here.
     */
    private List<NewsInfo> boundNewsList = new ArrayList<NewsInfo>();
    /**
     * The list handed to the adapter; bindItems clears and refills this same instance instead of
     * replacing it.
     */
    private List<ItemInfoWrapper> itemList;
    private ErrorPageView errorPageView;

    private int pageSize = 10;
    /**
     * Zero-based index of the last page that loaded successfully; it is set only on completion, so
     * a failed load-more retries the same page next time.
     */
    private int currentPage;

    /**
     * Page count reported by the server, updated even when the returned list is empty; 0 means no
     * footer row is added.
     */
    private int totalPages;
    private boolean isLoading = false;
    /**
     * True until a load succeeds; while true, a failure shows the full-screen error page instead
     * of leaving the list up.
     */
    private boolean isFirstLoad = false;
    /**
     * Records a page-0 request that arrived while another request was running, so it can be
     * re-issued afterwards.
     */
    private boolean refreshPending = false;

    @Override
    protected String getDefaultUrl() {
        return "mmnews://favoritelist";
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        backBtn = (ImageView) findViewById(R.id.back_btn);
        recyclerView = (RecyclerView) findViewById(R.id.collect_list);
        errorPageView = (ErrorPageView)findViewById(R.id.error_v);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        DividerItemDecoration lineDecor = new DividerItemDecoration(this,1,Color.parseColor("#f3f3f3"));
        lineDecor.setPadding(16,0,16,0);
        recyclerView.addItemDecoration(lineDecor);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
                if(llm instanceof LinearLayoutManager){
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager)llm;
                    // Only a fully visible last row counts, so the footer must be scrolled fully
                    // into view before more is loaded.
                    int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // 13: 加载更多的底部项
                    if (13 == adapter.getItemViewType(lastPosition)) {
                        // The row's view can be null if it is not laid out, in which case nothing
                        // is loaded.
                        View itemView = linearLayoutManager.findViewByPosition(lastPosition);
                        if (itemView != null) {
                            TextView textView = (TextView) itemView.findViewById(R.id.loading_tip);
                            MaterialCircleView circleView = (MaterialCircleView) itemView.findViewById(R.id.loading_v);
                            if (textView != null && circleView != null) {
                                // Swaps the footer's tip text for the spinner while the next page
                                // loads; hideLoadingFooter reverses this.
                                if (textView != null && textView.getVisibility() == View.VISIBLE) {
                                    textView.setVisibility(View.INVISIBLE);
                                }
                                if (circleView != null && circleView.getVisibility() == View.INVISIBLE) {
                                    circleView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Scroll state changes fire several times per gesture, so this can run
                            // repeatedly; requestData drops calls made while a request is in
                            // flight.
                            loadMore();
                            // Logs with pageon 1 and loadtype 2 on every trigger, even if
                            // requestData then drops the request.
                            reportPageView(1,2);
                        }
                    }
                }
            }
        });
        // Set before the first request so that a failure of this initial load shows the error
        // page.
        isFirstLoad = true;
        refreshData();
        backBtn.setOnClickListener(new ClickDebounceListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOrFinish();
            }
        })));
    }

    @Override
    public void initPresenter() {
        // Registration here is paired with unregister in onDestroy; onEventMainThread is the
        // handler it enables.
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged with pageon 1 and loadtype 0; onStop sends pageon 2.
        reportPageView(1,0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        reportPageView(2,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * EventBus onEventMainThread
     * @param intValueEvent
     */
    public void onEventMainThread(IntValueEvent intValueEvent){
        // The event's value is not read; any IntValueEvent reloads the list from page 0.
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // The dialog is shown even if requestData then defers this reload; whichever request
        // finishes dismisses it, and a deferred reload shows it again.
        ProgressDialogUtil.show(this);
        requestData(0, pageSize);
    }

    /**
     * load more
     */
    private void loadMore() {
        // After page 0 has loaded, currentPage is 0, so this asks for page 1.
        requestData(currentPage + 1, pageSize);
    }

    /**
     * 获取收藏列表
     * @param page
     * @param pageSize
     */
    private void requestData(final int page, final int pageSize) {
        if (isLoading) {
            // Only a reload is deferred; a load-more during a request is simply dropped.
            if (page == 0) {
                refreshPending = true;
            }
            return;
        }
        isLoading = true;
        // Items of this one request are buffered here and merged into newsList only in
        // onCompleted, so a failed page leaves the list untouched.
        final List<NewsInfo> pageItems = new ArrayList<NewsInfo>();
        Observable.create(new Observable.OnSubscribe<CommonModel>() {
            @Override
            public void call(Subscriber<? super CommonModel> subscriber) {
                try {
                    CollectListService service = new CollectListService(CollectionActivity.this);
                    ApiResponseObj apiResponseObj = service.getCollectList(page, pageSize);
                    // A non-success response or missing data becomes an error built by
                    // ErrorToaster from the response.
                    if (!ApiUtils.isSuccess(apiResponseObj) || apiResponseObj.data == null) {
                        subscriber.onError(ErrorToaster.toSimpleException(apiResponseObj));
                        return;
                    }
                    ((Subscriber) subscriber).onNext(apiResponseObj.data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(RxTransformers.<CommonModel>errorTransformer())
                .flatMap(new Func1<CommonModel, Observable<NewsInfo>>() {
                    @Override
                    public Observable<NewsInfo> call(CommonModel commonModel) {
                        if (commonModel != null && commonModel.getNews() != null) {
                            NewsModel newsModel = commonModel.getNews();
                            totalPages = newsModel.getPages();
                            if (newsModel.getList() != null && newsModel.getList().size() > 0) {
                                return Observable.from(newsModel.getList());
                            } else {
                                return Observable.error(new NoDataException());
                            }
                        } else {
                            return Observable.error(new SimpleException(getString(R.string.weak_network)));
                        }
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // newsList is created lazily here, before any callback of this chain can
                        // add to or clear it.
                        if (newsList == null) {
                            newsList = new ArrayList<NewsInfo>();
                        }
                    }
                })
                .subscribe(new Observer<NewsInfo>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismiss();
                        hideLoadingFooter();
                        // isLoading is cleared before the refreshPending check below, otherwise
                        // the re-issued refreshData would be deferred again.
                        isLoading = false;
                        currentPage = page;
                        // A page-0 result replaces the list; any later page is appended.
                        if (page == 0) {
                            newsList.clear();
                        }
                        newsList.addAll(pageItems);
                        if (isFirstLoad) {
                            isFirstLoad = false;
                        }
                        if (recyclerView != null&&recyclerView.getVisibility()== View.GONE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        if(errorPageView!=null&&errorPageView.isShowing()){
                            errorPageView.hide();
                        }
                        // Rebuilds every row from the full newsList, which recomputes date headers
                        // and the footer.
                        bindItems();
                        if (refreshPending) {
                            refreshPending = false;
                            refreshData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismiss();
                        hideLoadingFooter();
                        ErrorToaster.showError(e);
                        // After the first successful load, a failure only shows a toast and leaves
                        // the current list on screen.
                        isLoading = false;

                        if (isFirstLoad) {
                            if (errorPageView != null && !errorPageView.isShowing()) {
                                // NoDataException shows state 4 with no retry; any other error
                                // shows state 1 with a retry that calls refreshData.
                                if (e instanceof NoDataException) {
                                    errorPageView.showError(4);
                                } else {
                                    errorPageView.showError(1);
                                    errorPageView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                                        @Override
                                        public void onRefresh() {
                                            refreshData();
                                        }
                                    });

                                }
                            }
                            if(recyclerView.getVisibility()== View.VISIBLE){
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        Logger.logException(CollectionActivity.class, e);
                        if (refreshPending) {
                            refreshPending = false;
                            refreshData();
                        }
                    }

                    @Override
                    public void onNext(NewsInfo newsInfo) {
                        // 时间乘以1000转换为毫秒
                        newsInfo.dateLine = newsInfo.dateLine * 1000;
                        newsInfo.favTime = newsInfo.favTime * 1000;

                        // Matches the pagevar and pageid values sent by reportPageView.
                        newsInfo.pageVar="myfav";
                        newsInfo.pageId=0;
                        pageItems.add(newsInfo);
                    }
                });
    }

    /**
     * Does nothing when newsList is empty, so the adapter and itemList keep their previous
     * contents.
     */
    private void bindItems() {
        if (newsList != null && newsList.size() > 0) {
            Observable.from(newsList)
                    .scan(new Func2<NewsInfo, NewsInfo, NewsInfo>() {
                        @Override
                        public NewsInfo call(NewsInfo newsInfo, NewsInfo newsInfo2) {
                            // DAY_OF_YEAR and YEAR are compared.
                            // showTime is false when newsInfo2 was favorited on the same day
                            // as newsInfo.
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(newsInfo.favTime);
                            int dayBefore = cal.get(Calendar.DAY_OF_YEAR);
                            int yearBefore = cal.get(Calendar.YEAR);
                            cal.setTimeInMillis(newsInfo2.favTime);
                            int dayAfter = cal.get(Calendar.DAY_OF_YEAR);
                            if (dayBefore == dayAfter && yearBefore == cal.get(Calendar.YEAR)) {
                                newsInfo2.showTime = false;
                            } else {
                                newsInfo2.showTime = true;
                            }
                            return newsInfo2;
                        }

                    })
                    .map(new Func1<NewsInfo, ItemInfoWrapper>() {
                        @Override
                        public ItemInfoWrapper call(NewsInfo newsInfo) {
                            ItemInfoWrapper itemInfoWrapper = null;
                            if (newsInfo.objType == 1) {
                                if (newsInfo.lookType == 2 && newsInfo.pics != null && newsInfo.pics.size() >= 1) {
                                    itemInfoWrapper = new ItemInfoWrapper<NewsInfo>(newsInfo, 2);
                                } else if (newsInfo.lookType == 3 && newsInfo.pics != null && newsInfo.pics.size() >= 3) {
                                    itemInfoWrapper = new ItemInfoWrapper<NewsInfo>(newsInfo, 3);
                                } else {
                                    itemInfoWrapper = new ItemInfoWrapper<NewsInfo>(newsInfo, 4);
                                }
                            }else if(newsInfo.objType==4){
                                itemInfoWrapper = new ItemInfoWrapper<NewsInfo>(newsInfo, 16);
                            }

                            if (itemInfoWrapper != null) {
                                // Added only when a row is made, which keeps boundNewsList
                                // index-aligned with the news rows in itemList.
                                boundNewsList.add(newsInfo);
                            }
                            return itemInfoWrapper;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Runs before any item is mapped, so both lists start empty for this
                            // rebuild.
                            boundNewsList.clear();
                            if (itemList == null) {
                                itemList = new ArrayList<>();

                            } else {
                                itemList.clear();
                            }

                            // The adapter is created and attached once; later rebuilds reuse it
                            // over the refilled itemList.
                            if (adapter == null) {
                                adapter = new DeletableItemAdapter(itemList, 1);
                                adapter.setDeleteListener(new DeletableItemAdapter.DeleteListener() {
                                    @Override
                                    public void onDelete(int position) {
                                        // The position indexes boundNewsList, and the NewsInfo
                                        // removed there is then removed from newsList by
                                        // List.remove(Object).
                                        newsList.remove(boundNewsList.remove(position));
                                        adapter.removeItem(position);
                                        // Deleting the last remaining item hides the list and
                                        // shows state 4, as an empty first load does.
                                        if(newsList.size()==0){
                                            //change to empty page
                                            if(recyclerView.getVisibility()== View.VISIBLE){
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                            if(errorPageView!=null&&!errorPageView.isShowing()){
                                                errorPageView.showError(4);
                                            }
                                        }
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    })
                    .subscribe(new Observer<ItemInfoWrapper>() {
                        @Override
                        public void onCompleted() {
                            // Example with totalPages 3: currentPage 2 adds a type-12 row,
                            // currentPage 0 or 1 adds the type-13 load-more row, and totalPages 0
                            // adds no footer.
                            if (totalPages != 0 && (totalPages - 1) == currentPage) {
                                itemList.add(new ItemInfoWrapper(null, 12));
                            } else if (totalPages != 0 && (totalPages - 1) > currentPage) {
                                itemList.add(new ItemInfoWrapper(null, 13));
                            }
                            // A full refresh is needed because itemList was cleared and refilled
                            // in place.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.logException(CollectionActivity.class, e);
                        }

                        @Override
                        public void onNext(ItemInfoWrapper newsInfoWrapper) {
                            if (newsInfoWrapper != null) {
                                itemList.add(newsInfoWrapper);
                            }
                        }
                    });
        }
    }

    /**
     * Puts the load-more footer back into its tip-text state when a request ends, but only if the
     * last row is type 13 and its view is currently laid out.
     */
    private void hideLoadingFooter() {
        if (adapter != null && 13 == adapter.getItemViewType(adapter.getItemCount() - 1)) {
            View view = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.loading_tip);
                MaterialCircleView circleView = (MaterialCircleView)view.findViewById(R.id.loading_v);
                if (textView != null && circleView != null) {
                    if (circleView != null && circleView.getVisibility() == View.VISIBLE) {
                        circleView.setVisibility(View.INVISIBLE);
                    }
                    if (textView != null && textView.getVisibility() == View.INVISIBLE) {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    /**
     * Sends one log entry per call; dateline is in whole seconds, and pagevar and pageid match the
     * values set on each loaded item.
     */
    private void reportPageView(int onpage,int loadType){
        LogBuilder.create(1)
                .addParam("pagevar", "myfav")
                .addParam("pageid", 0)
                .addParam("pageon", onpage)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis()/1000)
                .send(this);
    }
}
