/*
 * Shows the user's topic list with pull-to-refresh and scroll paging when LoginGate reports a
 * phone number, and otherwise a login, empty or retry page. createView wires the views and checks
 * login. A pull release calls refresh, and the scroll listener calls loadMore when the last fully
 * visible item has view type 130. showMyTopics merges each page into topicList and replaces the
 * old footer item with one of loadtype 131 on the last page, or 130 otherwise. Errors and null
 * results show the retry page only before any data has arrived, and EventBus events reload page 0,
 * recheck login or start a refresh.
 */
package com.cmic.mmnews.topic.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.CircleLoading;
import com.cmic.mmnews.common.ui.view.EasyPullLayoutJ;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.event.LoginStateEvent;
import com.cmic.mmnews.logic.event.NetworkEvent;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.adapter.MyTopicAdapter;
import com.cmic.mmnews.topic.event.FollowRefreshEvent;
import com.cmic.mmnews.topic.mvp.actions.MyTopicPresenter;
import com.cmic.mmnews.topic.mvp.model.MyTopicModel;
import com.cmic.mmnews.topic.mvp.view.MyTopicView;

import java.util.ArrayList;

/**
 * 我的圈子页面
 */
public class MyTopicFragment extends BizFragment implements MyTopicView {

    private EasyPullLayoutJ pullLayout;    //可下拉刷新的Layout

    private MyTopicAdapter adapter;
    private RecyclerView topicRecycler;
    private CircleLoading headerLoading;
    private CircleLoading footerLoading;
    private LinearLayoutManager layoutManager;
    private ErrorPageView errorView;

    private ArrayList<MyTopicModel.MyTopicList> topicList = new ArrayList<>();      //专题列表
    private boolean isRefreshing;     //是否在刷新逻辑
    private View rootView;
    private int page = 0;
    /**
     * True until the first response with at least one topic; while true, errors and null results
     * show the retry page and an empty response shows the empty page.
     */
    private boolean isFirstLoad = true;

    @Override
    public BasePresenter2 getPresenter() {
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_common, null);
        // Registered here and unregistered in onDestroy.
        EventBusManager.getInstance().register(this);

        pullLayout = (EasyPullLayoutJ) rootView.findViewById(R.id.layout_pull_topic);
        // Turns off pulling for type 8; the pull listener below reacts only to type 1.
        pullLayout.setPullEnabled(8, false);

        //初始化列表控件
        layoutManager = new LinearLayoutManager(getContext());
        topicRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_topic_recomment);
        topicRecycler.setLayoutManager(layoutManager);
        headerLoading = (CircleLoading) rootView.findViewById(R.id.loading_header_recomment);
        footerLoading = (CircleLoading) rootView.findViewById(R.id.loading_footer_recomment);
        errorView = (ErrorPageView) rootView.findViewById(R.id.page_error_common);
        // Runs after every view is found because it touches pullLayout and errorView; when logged
        // in it only shows the progress dialog, which showMyTopics or showError dismisses.
        checkLogin();

        return rootView;
    }

    public MyTopicPresenter createPresenter() {
        return new MyTopicPresenter(getContext(), this);
    }

    /**
     * 检查是否已经登陆，如果没有登陆，则显示未登录界面
     */
    private void checkLogin() {
        // Not logged in: the list is hidden, the error view switches to login mode and its login
        // tap opens LoginGate's validation screen.
        if (!LoginGate.hasPhoneNumber()) {
            pullLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.showError(8);
            errorView.showLogin();
            errorView.setOnClickLogin(new ErrorPageView.LoginClickListener() {
                @Override
                public void onLogin() {
                    LoginGate.openValidateView(getActivity());
                }
            });
        } else {
            // Logged in: a progress dialog covers the wait for data; no request is made in this
            // method.
            ProgressDialogUtil.show(getContext());
        }
    }

    private void refreshLoginState() {
        // Called when data arrives: it shows the list again if the login check had hidden it, and
        // otherwise shows the login page again.
        if (LoginGate.hasPhoneNumber()) {
            pullLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            checkLogin();
        }
    }

    //显示无数据页面
    private void showEmpty() {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
        pullLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.showError(7);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //添加监听
    @Override
    public void initListeners() {
        pullLayout.setOnPullListener(new EasyPullLayoutJ.OnPullListener() {
            @Override
            public void onPullProgress(int type, float progress, boolean dragging) {
                // While a type-1 pull is dragged the header spinner is reset, so each pull starts
                // it fresh.
                if (type == 1 && dragging) {
                    headerLoading.reset();
                }
            }

            @Override
            public void onPullRelease(int type) {
                // Releasing a type-1 pull starts the header spinner and asks for a refresh;
                // showLoading later stops the spinner and closes the pull.
                if (type == 1) {
                    headerLoading.startLoading();
                    isRefreshing = true;
                    ((MyTopicPresenter) presenter).refresh();
                }
            }
        });


        topicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // 假如前若干个cell布满屏幕，我们就判断最后一个view在不在，这样就可以监听Recycler是否已经滑动到最底部了
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // 最后一个完全显示出来的View是否是加载更多的脚View，是则开始加载下一页
                    if (lastVisibleItem >= 0 && lastVisibleItem < adapter.getItemCount() && 130 == (adapter.getItemViewType(lastVisibleItem))) {
                        // loadMore runs only when the footer view is found; its tip text is hidden
                        // and its spinner shown first, and hideLoadingFooter swaps them back when
                        // showMyTopics runs.
                        View view = linearLayoutManager.findViewByPosition(lastVisibleItem);
                        if (view != null) {
                            TextView textView = (TextView) view.findViewById(R.id.loading_tip);
                            MaterialCircleView materialCircleView = (MaterialCircleView) view.findViewById(R.id.loading_v);

                            if (textView != null && materialCircleView != null) {
                                if (textView != null && textView.getVisibility() == View.VISIBLE) {
                                    textView.setVisibility(View.INVISIBLE);
                                }

                                if (materialCircleView != null && materialCircleView.getVisibility() == View.INVISIBLE) {
                                    materialCircleView.setVisibility(View.VISIBLE);
                                }
                            }
                            ((MyTopicPresenter) presenter).loadMore();
                        }
                    }

                }

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
    }

    // EasyPullLayout刷新收起
    public void showLoading() {
        // Stops the header spinner and closes the pull layout from the finish callback; it is
        // called for every result and error, whether or not a pull was active.
        headerLoading.finishLoading(new CircleLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                pullLayout.finishRefresh();
            }
        });
    }

    /**
     * 显示专题列表数据
     *
     * @param currentPage  为0的时候代表是刷新
     */
    @Override
    public void showMyTopics(MyTopicModel myTopicModel, int currentPage) {
        // Every response first dismisses the progress dialog, restores the footer text and closes
        // the pull header.
        ProgressDialogUtil.dismiss();
        hideLoadingFooter();
        showLoading();
        if (myTopicModel != null) {

            if (myTopicModel.topic.topicList.size() > 0) {

                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                // A non-empty response proves login, so the list is shown again if it was hidden.
                refreshLoginState();

                // 防止最后一页的序号小于当前页号
                if (currentPage <= myTopicModel.topic.pages) {
                    // Page 0 is a refresh and starts the list over.
                    if (currentPage == 0) {
                        topicList.clear();
                    }

                    // 有数据时移除脚View
                    if ((topicList.size() > 0) && (topicList.get(topicList.size() - 1).loadtype == 130 ||
                            topicList.get(topicList.size() - 1).loadtype == 131)) {
                        topicList.remove(topicList.size() - 1);
                    }
                    // 更新feed数据
                    topicList.addAll(myTopicModel.topic.topicList);

                    // currentPage is zero-based: with 3 pages, currentPage 2 is the last and gets
                    // a 131 footer, which the scroll listener does not treat as load-more; earlier
                    // pages get 130.
                    if (currentPage + 1 == myTopicModel.topic.pages) {
                        MyTopicModel.MyTopicList topicList = new MyTopicModel.MyTopicList();
                        topicList.loadtype = 131;
                        this.topicList.add(topicList);
                    } else {
                        MyTopicModel.MyTopicList topicList = new MyTopicModel.MyTopicList();
                        topicList.loadtype = 130;
                        this.topicList.add(topicList);
                    }
                    // Created once over the field topicList (the local variables of the same name
                    // are scoped to the blocks above), so later pages only need
                    // notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new MyTopicAdapter(getContext(), topicList);
                        topicRecycler.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                }

            } else if (isFirstLoad || currentPage == 0) {
                // An empty response clears the screen only on a refresh or before any data has
                // arrived; an empty later page is ignored.
                showEmpty();
            }

        } else if (isFirstLoad) {
            // A null model shows the retry page only before any data has arrived.
            showRetry();
        }

    }

    @Override
    public void showError(String msg) {//TODO 这里是否需要根据具体的错误类型抛出不同页面
        ProgressDialogUtil.dismiss();
        showLoading();

        // Once data has loaded, an error only closes the dialog and the pull header, and the list
        // stays on screen.
        if (isFirstLoad) {
            showRetry();
        }

    }

    //显示错误页面
    private void showRetry() {
        // Skipped when the error view is already visible, e.g. on the login page, so its mode and
        // listeners are not replaced.
        if (errorView.getVisibility() != View.VISIBLE) {
            pullLayout.setVisibility(View.GONE);
            errorView.showError(1);
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                @Override
                public void onRefresh() {
                    ProgressDialogUtil.show(getContext());

                    // Retry starts a pull refresh from code; the error view stays visible here
                    // until refreshLoginState in showMyTopics hides it when data arrives.
                    pullLayout.startRefresh();
                }
            });
        }
    }

    public void onEventMainThread(LoginStateEvent event) {
        // After a login change, page 0 is requested directly through loadPage rather than through
        // a pull refresh.
        if (event != null) {
            ((MyTopicPresenter) presenter).loadPage(0, 20);
        }
    }


    //重新检查登录状态
    public void onEventMainThread(NetworkEvent event) {
        if (event != null) {
            // A network change repeats the login check, which shows the progress dialog again when
            // logged in.
            checkLogin();
        }
    }

    //刷新我的圈子页面
    public void onEventMainThread(FollowRefreshEvent refreshEvent) {
        if (refreshEvent != null) {
            pullLayout.startRefresh();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * 隐藏RecyclerView底部的正在加载更多
     */
    private void hideLoadingFooter() {
        // Acts only when the last adapter item has view type 130 and its view is attached; a 131
        // footer or an off-screen footer is left alone.
        if (adapter != null && 130 == (adapter.getItemViewType(adapter.getItemCount() - 1))) {
            View view = topicRecycler.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.loading_tip);
                MaterialCircleView materialCircleView = (MaterialCircleView) view.findViewById(R.id.loading_v);

                if (textView != null && materialCircleView != null) {

                    if (materialCircleView != null && materialCircleView.getVisibility() == View.VISIBLE) {
                        materialCircleView.setVisibility(View.INVISIBLE);
                    }

                    if (textView != null && textView.getVisibility() == View.INVISIBLE) {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }
}
