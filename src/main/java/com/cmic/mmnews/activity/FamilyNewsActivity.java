/*
 * Shows a paged list of shared news for the home id passed in the intent. Each load goes through
 * createStatusBarView(page), which is guarded by the loading flag. It fetches one page from
 * FamilyNewsService, flattens the returned NewsModel list into NewsInfo items and collects them
 * into newsList; page 0 replaces the list. On success, buildItems turns newsList into itemList
 * wrappers plus a footer item, which ItemCardAdapter shows. Pull-to-refresh reloads page 0, and a
 * fully visible footer of view type 13 loads currentPage + 1. While firstLoad is true, failures
 * are shown on the full-screen error page. Page views are logged on resume, on stop and on each
 * refresh or next-page load.
 */
package com.cmic.mmnews.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.adapter.ItemCardAdapter;
import com.cmic.mmnews.common.api.exception.NoDataException;
import com.cmic.mmnews.common.api.exception.SimpleException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.decoration.DividerItemDecoration;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.CircleLoading;
import com.cmic.mmnews.common.ui.view.EasyPullLayoutJ;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.logic.activity.LoginFirstActivity;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.NewsModel;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.service.FamilyNewsService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;

public class FamilyNewsActivity extends LoginFirstActivity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView titleView;
    private EasyPullLayoutJ pullLayout;
    private CircleLoading loadingView;
    private RecyclerView recyclerView;
    private ErrorPageView errorPage;
    /**
     * Only one request runs at a time: createStatusBarView returns early while this is true, and
     * onCompleted or onError clears it.
     */
    private boolean loading = false;
    /**
     * All NewsInfo loaded so far, across pages; created on first subscribe and cleared when page 0
     * delivers its first item.
     */
    private List<NewsInfo> newsList;
    private ItemCardAdapter adapter;
    /**
     * The same list instance is handed to the adapter once, so buildItems refills it in place
     * rather than replacing it.
     */
    private List<ItemInfoWrapper> itemList;
    private boolean unusedFlag = false;
    /**
     * Code of the most recent response, written inside the request so onError can check it; "211"
     * selects error page 11 on first load.
     */
    private String resultCode;
    /**
     * Set to the requested page only on success, so a failed next-page load retries the same page
     * number.
     */
    private int currentPage;
    /**
     * Page count from the last NewsModel; with currentPage it decides which footer buildItems
     * appends, and 0 means no footer.
     */
    private int totalPages;

    /**
     * True until the first successful load; while true, errors update the error page and hide the
     * pull layout.
     */
    private boolean firstLoad = false;

    /**
     * Stays -1 when the intent lacks "homeid"; copied into every item and log entry.
     */
    private int homeId = -1;
    private String lastPageVar;
    /**
     * Latest request, unsubscribed in onDestroy.
     */
    private Subscription subscription;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_family_news;
    }

    @Override
    protected String getDefaultUrl() {
        return "mmnews://familynews";
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        pullLayout = (EasyPullLayoutJ) findViewById(R.id.layout_pull_easy);
        loadingView = (CircleLoading) findViewById(R.id.circle_loading_header);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_family_news);
        errorPage = (ErrorPageView) findViewById(R.id.error_page_family_news);

        // The list stays hidden behind the error page until the first success, which shows
        // pullLayout and hides errorPage.
        pullLayout.setVisibility(View.GONE);
        errorPage.showError(0);
        errorPage.setBackgroundResource(R.drawable.default_zxlb);

        DividerItemDecoration decoration = new DividerItemDecoration(this, 1, Color.parseColor("#f3f3f3"));
        decoration.setPadding(16, 0, 16, 0);
        recyclerView.addItemDecoration(decoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        backIcon = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_head_back, this);
        titleView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_family_newslist_title, this);

        firstLoad = true;

        if (getIntent() != null) {
            try {
                homeId = getIntent().getIntExtra("homeid", -1);
                lastPageVar = getIntent().getStringExtra("lastpagevar");
            } catch (Exception e) {
                Logger.logException(FamilyNewsActivity.class, e);
            }
        }

        pullLayout.setOnPullListener(new EasyPullLayoutJ.OnPullListener() {
            @Override
            public void onPullProgress(int pullStatus, float pullDistance, boolean isReleaseBlock) {
                // Status 1 with a release block resets the header spinner so it can start again on
                // release.
                if (pullStatus == 1 && isReleaseBlock) {
                    loadingView.reset();
                }
            }

            @Override
            public void onPullRelease(int pullStatus) {
                // Releasing with status 1 starts the header spinner and reloads page 0;
                // dismissHeaderOrFooter later stops the spinner and ends the refresh.
                if (pullStatus == 1) {
                    loadingView.startLoading();
                    refreshList();
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // Only a fully visible footer triggers loading, so a partly shown footer does
                    // nothing until scrolled fully in.
                    int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();


                    //判断是否是加载更多的viewtype
                    if (13 == adapter.getItemViewType(lastCompletelyVisibleItemPosition)) {
                        // The footer swaps its tip text for a spinner; resetFooterLoading swaps
                        // them back when the request finishes. Repeated scroll events while a load
                        // runs are absorbed by the loading guard in createStatusBarView.
                        View child = linearLayoutManager.findViewByPosition(lastCompletelyVisibleItemPosition);

                        if (child != null) {
                            TextView loadingTip = (TextView) child.findViewById(R.id.loading_tip);
                            MaterialCircleView loadingView = (MaterialCircleView) child.findViewById(R.id.loading_v);

                            if (loadingTip != null && loadingView != null) {
                                if (loadingTip != null && loadingTip.getVisibility() == View.VISIBLE) {
                                    loadingTip.setVisibility(View.INVISIBLE);
                                }

                                if (loadingView != null && loadingView.getVisibility() == View.INVISIBLE) {
                                    loadingView.setVisibility(View.VISIBLE);
                                }
                            }
                            // The call is made even when a request is already running; the fetch
                            // is skipped then, but logPageView in loadNextPage still sends a log.
                            loadNextPage();
                        }


                    }
                }
            }
        });

        loadFirstPage();
    }

    /**
     * Used for the initial load and by the error page's retry; the progress dialog is dismissed in
     * both completion paths.
     */
    private void loadFirstPage() {
        ProgressDialogUtil.show(this);
        createStatusBarView(0);
    }

    /**
     * Example: after pages 0 and 1 succeed, currentPage is 1 and this requests page 2, logged with
     * loadtype 2.
     */
    private void loadNextPage() {
        createStatusBarView(currentPage + 1);
        logPageView(1, 2, lastPageVar, homeId);
    }

    /**
     * Reloads from page 0 and logs loadtype 1; the old items stay until page 0 delivers its first
     * item.
     */
    private void refreshList() {
        createStatusBarView(0);
        logPageView(1, 1, lastPageVar, homeId);
    }

    @Override
    public void initPresenter() {

    }

    /**
     * If a load is already running, the call does nothing and the page argument is dropped.
     */
    private void createStatusBarView(final int page) {
        if (loading) return;
        loading = true;

        subscription = Observable.create(new Observable.OnSubscribe<NewsModel>() {
            @Override
            public void call(Subscriber<? super NewsModel> subscriber) {
                try {
                    ApiResponseObj<NewsModel> responseObj = new FamilyNewsService(FamilyNewsActivity.this)
                            .getFamilyNews(page);
                    // Stored before the success check so onError can choose the error page from
                    // it.
                    resultCode = responseObj.code;

                    // Success needs both a success response and non-null data; anything else
                    // becomes an exception from ErrorToaster, delivered to onError.
                    if (ApiUtils.isSuccess(responseObj) && responseObj.data != null) {
                        subscriber.onNext(responseObj.data);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(ErrorToaster.toSimpleException(responseObj));
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).compose(RxTransformers.<NewsModel>errorTransformer())
                .flatMap(new Func1<NewsModel, Observable<NewsInfo>>() {
                    @Override
                    public Observable<NewsInfo> call(NewsModel newsModel) {
                        if (newsModel != null) {
                            // Read before the list is checked, so even an empty page updates
                            // totalPages.
                            totalPages = newsModel.getPages();

                            if (newsModel.getList() != null && newsModel.getList().size() > 0) {
                                return Observable.from(newsModel.getList());
                            } else {
                                // An empty page becomes NoDataException, which selects error page
                                // 10 on first load.
                                return Observable.error(new NoDataException());
                            }
                        } else {
                            return Observable.error(new SimpleException(getString(R.string.weak_network)));
                        }
                    }
                }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Created lazily here so onNext always has a list to add to.
                if (newsList == null) {
                    newsList = new ArrayList<NewsInfo>();
                }
            }
        }).subscribe(new Observer<NewsInfo>() {
            // Page 0 clears the list at its first item, so a failed or empty refresh keeps it.
            private boolean cleared = false;
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismiss();
                dismissHeaderOrFooter();
                loading = false;
                // Only a completed load advances the page, so loadNextPage builds on the last page
                // that actually arrived.
                currentPage = page;

                if (firstLoad) {
                    firstLoad = false;
                }

                if (pullLayout != null && pullLayout.getVisibility() == View.GONE) {
                    pullLayout.setVisibility(View.VISIBLE);
                }

                if (errorPage != null && errorPage.isShowing()) {
                    errorPage.hide();
                }

                // The whole item list is rebuilt from newsList, not only the new page.
                buildItems();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismiss();
                dismissHeaderOrFooter();
                ErrorToaster.showError(e);
                loading = false;

                // After the first success, failures only toast and reset the spinners, leaving the
                // shown list as it was.
                if (firstLoad) {
                    if (errorPage != null && errorPage.isShowing()) {
                        // The checks run in order: result code "211" first, then NoDataException,
                        // then a generic error page whose refresh button retries loadFirstPage.
                        if ("211".equals(resultCode)) {
                            errorPage.showError(11);
                        } else if (e instanceof NoDataException) {
                            errorPage.showError(10);
                        } else {
                            errorPage.showError(1);
                            errorPage.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                                @Override
                                public void onRefresh() {
                                    loadFirstPage();
                                }
                            });
                        }
                    }

                    if (pullLayout.getVisibility() == View.VISIBLE) {
                        pullLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNext(NewsInfo newsInfo) {
                // Both times are scaled by 1000 because buildItems passes shareTime to
                // Calendar.setTimeInMillis; for example, 1500000000 becomes 1500000000000.
                newsInfo.dateLine = newsInfo.dateLine * 1000;
                newsInfo.shareTime = newsInfo.shareTime * 1000;
                // Each item is tagged with this page's var and the home id before it is stored.
                newsInfo.pageVar = "myhomeshare";
                newsInfo.pageId = homeId;
                // Clearing waits for the first item of page 0, so a refresh that fails or returns
                // no items keeps the old list.
                if (page == 0 && !cleared) {
                    newsList.clear();
                    cleared = true;
                }
                newsList.add(newsInfo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_head_back) {
            backOrFinish();
        } else if (viewId == R.id.tv_family_newslist_title) {
            // A tap on the title scrolls to the top and starts a pull refresh, but only with a
            // phone number from LoginGate and at least one loaded item.
            if (LoginGate.hasPhoneNumber() && newsList.size() > 0 && pullLayout != null) {
                recyclerView.scrollToPosition(0);
                pullLayout.startRefresh();
            }
        }
    }

    /**
     * Rebuilds itemList from every item in newsList. Day headers are marked, each item is mapped
     * to a view type, and a footer is appended before the adapter is notified. It does nothing
     * when newsList is empty.
     */
    private void buildItems() {
        if (newsList != null && newsList.size() > 0) {
            // scan passes the first item through unchanged, then calls the function with the
            // previous item and the next one. So each item's showTime is set by comparing it with
            // the item before it, and the first item's showTime is left as it was.
            Observable.from(newsList)
                    .scan(new Func2<NewsInfo, NewsInfo, NewsInfo>() {

                        /*确定显隐藏日期 前后两天相同的，不显示，不相同的显示*/
                        @Override
                        public NewsInfo call(NewsInfo t1, NewsInfo t2) {
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.setTimeInMillis(t1.shareTime);
                            int dayOfYear1 = calendar1.get(Calendar.DAY_OF_YEAR);

                            Calendar calendar2 = Calendar.getInstance();
                            calendar2.setTimeInMillis(t2.shareTime);
                            int dayOfYear2 = calendar2.get(Calendar.DAY_OF_YEAR);
                            // Both day of year and year must match. Example: two shares on 1
                            // January of different years both show their date.
                            if (dayOfYear1 == dayOfYear2 && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                                t2.showTime = false;
                            } else {
                                t2.showTime = true;
                            }

                            return t2;
                        }
                    }).map(new Func1<NewsInfo, ItemInfoWrapper>() {
                @Override
                public ItemInfoWrapper call(NewsInfo newsInfo) {
                    // objType 1 maps to type 2 when lookType is 2 with at least one picture, type
                    // 3 when lookType is 3 with at least three pictures, and type 4 otherwise.
                    // objType 4 maps to type 16. Every other objType maps to null and is dropped
                    // in onNext.
                    if (newsInfo.objType == 1) {

                        //单图
                        if (newsInfo.lookType == 2 && newsInfo.pics != null && newsInfo.pics.size() >= 1) {
                            return new ItemInfoWrapper<NewsInfo>(newsInfo, 2);

                            //三图
                        } else if (newsInfo.lookType == 3 && newsInfo.pics != null && newsInfo.pics.size() >= 3) {
                            return new ItemInfoWrapper<NewsInfo>(newsInfo, 3);
                        }
                        else {
                            return new ItemInfoWrapper<NewsInfo>(newsInfo, 4);
                        }
                    }

                    else if (newsInfo.objType == 4) {
                        return new ItemInfoWrapper<NewsInfo>(newsInfo, 16);
                    }

                    return null;
                }
            }).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    // The existing list is cleared rather than replaced because the adapter keeps
                    // a reference to it; the adapter is created and attached once.
                    if (itemList == null) {
                        itemList = new ArrayList<ItemInfoWrapper>();
                    } else {
                        itemList.clear();
                    }

                    if (adapter == null) {
                        adapter = new ItemCardAdapter(FamilyNewsActivity.this, itemList, 2);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }).subscribe(new Observer<ItemInfoWrapper>() {

                @Override
                public void onCompleted() {
                    // Example with totalPages 3: after page 2 a type 12 footer is appended; after
                    // page 0 or 1 a type 13 footer is appended, which the scroll listener uses to
                    // load the next page.
                    if(totalPages != 0 && totalPages -1 == currentPage){
                        itemList.add(new ItemInfoWrapper(null, 12));
                    } else if(totalPages != 0 && totalPages -1 > currentPage){
                        itemList.add(new ItemInfoWrapper(null, 13));
                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.logException(FamilyNewsActivity.class, e);
                }

                @Override
                public void onNext(ItemInfoWrapper itemInfoWrapper) {

                    // Null wrappers from unmapped objTypes are skipped here.
                    if (itemInfoWrapper != null) {
                        itemList.add(itemInfoWrapper);
                    }
                }
            });
        }
    }

    /**
     * The reverse of the scroll listener's footer change. If the last item is a type 13 footer
     * with a view on screen, its spinner is hidden and its tip text shown again.
     */
    private void resetFooterLoading() {
        if (adapter != null && 13 == adapter.getItemViewType(adapter.getItemCount() - 1)) {
            View child = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);

            if (child != null) {
                TextView loadingTip = (TextView) child.findViewById(R.id.loading_tip);
                MaterialCircleView loadingView = (MaterialCircleView) child.findViewById(R.id.loading_v);

                if (loadingTip != null && loadingView != null) {
                    if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }

                    if (loadingTip != null && loadingTip.getVisibility() == View.INVISIBLE) {
                        loadingTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageon 1 marks the page as shown; onStop logs pageon 2.
        logPageView(1, 0, lastPageVar, homeId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logPageView(2, 0, lastPageVar, homeId);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending request from delivering results to this activity's views after it is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Called at the end of every load, whether it succeeded or failed. pullLayout.finishRefresh
     * runs only once the header spinner has finished.
     */
    public void dismissHeaderOrFooter() {
        ProgressDialogUtil.dismiss();
        resetFooterLoading();

        loadingView.finishLoading(new CircleLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                pullLayout.finishRefresh();
            }
        });
    }

    /**
     * 页面访问日志上报
     */
    private void logPageView(int pageOn, int loadType, String lastPageVar, int homeId) {
        // The home id is sent as both lastpageid and pageid, and dateline is the current time in
        // whole seconds.
        LogBuilder.create(1)
                .addParam("lastpagevar", lastPageVar)
                .addParam("lastpageid", homeId)
                .addParam("lastpagetxt", "")
                .addParam("pagevar", "myhomeshare")
                .addParam("pageon", pageOn)
                .addParam("pageid", homeId)
                .addParam("pagetxt", "")
                .addParam("loadtype", loadType)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .addParam("notes", "")
                .send(this);
    }
}
