/*
 * Shows recommended topics as a paged, pull-to-refresh RecyclerView list, driven by a
 * RecommendTopicPresenter that answers through the RecommendView callbacks. Releasing a top pull
 * asks the presenter to refresh, and a scroll that settles with the load-more footer fully visible
 * asks for page currentPage. showRecommend merges each returned page into recommendList, keeps
 * exactly one footer row at the end and advances currentPage. Follow and like taps in the adapter
 * are forwarded to the presenter, and the follow tap is stashed in fields so the later result
 * callbacks can update the right row and send a log. Event-bus messages, subscribed when the
 * presenter is created and dropped in onDestroy, remove rows, sync follow, comment and like state,
 * and force a reload.
 */
package com.cmic.mmnews.topic.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.CircleLoading;
import com.cmic.mmnews.common.ui.view.EasyPullLayoutJ;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.event.LoginStateEvent;
import com.cmic.mmnews.logic.model.RecommendModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.event.AttentionChangedEvent;
import com.cmic.mmnews.topic.event.IntParam;
import com.cmic.mmnews.topic.event.PairParam;
import com.cmic.mmnews.topic.event.TopicListReloadEvent;
import com.cmic.mmnews.topic.event.TripleParam;
import com.cmic.mmnews.topic.adapter.RecommendAdapter;
import com.cmic.mmnews.topic.mvp.actions.RecommendTopicPresenter;
import com.cmic.mmnews.topic.mvp.view.RecommendView;
import com.cmic.mmnews.topic.mvp.model.RecomAttentionModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 推荐bar的fragment
 */

public class RecommendFragment extends BizFragment implements RecommendView {

    private View rootView;

    private EasyPullLayoutJ pullLayout;

    private CircleLoading headerLoading;

    private CircleLoading footerLoading;

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private RecommendAdapter adapter;

    //当前无数据或者reset页面
    private ErrorPageView errorPageView;

    //关注
    private Button attentionButton;

    /**
     * Zero-based page passed to loadMore. A refresh result (type 0) resets it to 0, and it grows
     * by one for each page that is not the last.
     */
    private int currentPage = 0;// 当前页码

    /**
     * Cleared by the first non-empty result. While it is true, an empty or failed result replaces
     * the list with an error page; after that, such results leave the shown items in place.
     */
    private boolean firstLoad = true; // 第一次加载

    /**
     * Holds the toString() of each item from the last refresh result that was accepted, so that a
     * later refresh returning the same items can be detected.
     */
    private ArrayList<String> topicKeys = new ArrayList<>();

    /**
     * These three are written in onAttention just before the request; showAttention and
     * showLoadError read them because the result arrives later. Type 0 is treated as unfollow and
     * anything else as follow.
     */
    private int topicType; // 关注or取消关注话题
    private int itemPosition; // 关注or取消关注item

    private int itemIndex; // 刷新item指定position

    // loadType 130: 加载更多底部项, 131: 已全部加载的底部项
    private ArrayList<RecommendModel.RecommendList> recommendList = new ArrayList<>();


    /**
     * Delegates to newPresenter, which also subscribes this fragment to the event bus.
     */
    @Override
    public BasePresenter2 createPresenter() {
        return newPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_common, null);
        pullLayout = (EasyPullLayoutJ) rootView.findViewById(R.id.layout_pull_topic);
        pullLayout.setPullEnabled(8, false);
        //无数据页面
        errorPageView = (ErrorPageView) rootView.findViewById(R.id.page_error_common);
        //recyclerView加layoutManager
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_topic_recomment);
        recyclerView.setLayoutManager(layoutManager);

        headerLoading = (CircleLoading) rootView.findViewById(R.id.loading_header_recomment);
        footerLoading = (CircleLoading) rootView.findViewById(R.id.loading_footer_recomment);
        attentionButton = (Button) rootView.findViewById(R.id.btn_attention_topic);
        // Starts with the list hidden, an error/placeholder page and a progress dialog. A
        // non-empty showRecommend or showRecommendList makes the list visible again, and
        // resetLoading dismisses the dialog.
        pullLayout.setVisibility(View.GONE);
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showError(0);

        errorPageView.setBackgroundResource(R.drawable.default_htlb);

        ProgressDialogUtil.show(getContext());

        return rootView;
    }


    public RecommendTopicPresenter newPresenter() {
        // Event-bus registration is tied to presenter creation and undone in onDestroy.
        EventBusManager.getInstance().register(this);
        return new RecommendTopicPresenter(getContext(), this);
    }

    @Override
    public void initListeners() {
        // A top pull (pull == 1) resets the header spinner while it is dragged. On release the
        // spinner starts and a refresh is requested, and resetLoading stops the spinner when a
        // result arrives.
        pullLayout.setOnPullListener(new EasyPullLayoutJ.OnPullListener() {
            @Override
            public void onPullProgress(int pull, float fraction, boolean leftOrTop) {
                if (pull == 1 && leftOrTop) {
                    headerLoading.reset();
                }
            }

            @Override
            public void onPullRelease(int pull) {
                if (pull == 1) {
                    headerLoading.startLoading();
                    ((RecommendTopicPresenter) presenter).refresh();
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only when the scroll state changes and the last fully visible row is the
                // load-more footer (view type 130). The bounds check skips the case where nothing
                // is fully visible (-1).
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // 最后一个完全可见item的下标
                    int lastVisibleIndex = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleIndex < 0 || lastVisibleIndex >= adapter.getItemCount()) {
                        return;
                    }

                    if (130 != adapter.getItemViewType(lastVisibleIndex))
                        return;

                    // When the footer view is laid out, its tip text is hidden and its spinner
                    // shown before the next page is requested. Every state change that ends with
                    // this footer fully visible sends another loadMore with the same currentPage.
                    View view = linearLayoutManager.findViewByPosition(lastVisibleIndex);
                    if (view != null) {

                        TextView tipView = (TextView) view.findViewById(R.id.loading_tip);
                        MaterialCircleView loadingView = (MaterialCircleView) view.findViewById(R.id.loading_v);
                        if (tipView != null && loadingView != null) {
                            if (tipView != null) {
                                if (tipView.getVisibility() == View.VISIBLE) {
                                    tipView.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (loadingView != null) {
                                if (loadingView.getVisibility() == View.INVISIBLE) {
                                    loadingView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        /* 跟随RecyclerView状态的操作 */
                        ((RecommendTopicPresenter) presenter).loadMore(currentPage);
                    }

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the presenter to cache the recommendations each time the fragment stops.
        if (presenter != null) {
            ((RecommendTopicPresenter) presenter).cacheRecommend();
        }
    }

    /**
     * Checks that each of the first topicKeys.size() new items is already in topicKeys, ignoring
     * order. The caller first checks that both sizes match, so keys [a,b] and new items [b,a] give
     * true.
     */
    public boolean isSameTopics(RecommendModel mRecommendModel) {
        for (int i = 0; i < topicKeys.size(); i++) {
            if (!topicKeys.contains(mRecommendModel.topic.list.get(i).toString())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showRecommend(RecommendModel mRecommendModel, int type) {
        // Stops the dialog, the footer spinner and the header spinner first, whatever the result.
        resetLoading();
        if (mRecommendModel != null) {
            if (mRecommendModel.topic.list.size() > 0) {
                pullLayout.setVisibility(View.VISIBLE);
                errorPageView.setVisibility(View.GONE);
                if (firstLoad) {
                    firstLoad = false;
                }
                // On a refresh whose items match the previous refresh, the user is told there is
                // nothing new and the current list is kept unchanged. Any other refresh result
                // replaces the stored keys.
                if (type == 0) { // 刷新
                    if (topicKeys != null && topicKeys.size() > 0
                            && topicKeys.size() == mRecommendModel.topic.list.size()
                            && isSameTopics(mRecommendModel)) { // 刷新返回相同数据
                        ToastManager.getInstance().show("没有最新内容");
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        return;
                    } else {
                        topicKeys.clear();
                        for (int i = 0; i < mRecommendModel.topic.list.size(); i++) {
                            topicKeys.add(mRecommendModel.topic.list.get(i).toString());
                        }
                    }
                }
                // Nothing is added when type exceeds the page count. A refresh (type 0) empties
                // the list and restarts paging before its items are appended.
                if (type <= mRecommendModel.topic.pages) {

                    if (type == 0) {
                        recommendList.clear();
                        currentPage = 0;
                    }
                    // Removes the old footer so the footer always stays single and last.
                    if (recommendList.size() > 0
                            && (recommendList.get(recommendList.size() - 1).loadType == 130
                            || recommendList.get(recommendList.size() - 1).loadType == 131)) {
                        recommendList.remove(recommendList.size() - 1);
                    }
                    recommendList.addAll(mRecommendModel.topic.list);
                    // Example with pages = 3: a refresh leaves currentPage 0, and 0+1 != 3, so it
                    // becomes 1 with a 130 footer. The next page moves it to 2 with a 130 footer.
                    // The third page hits 2+1 == 3, adds a 131 footer and leaves currentPage at 2.
                    if (currentPage + 1 == mRecommendModel.topic.pages) {
                        RecommendModel.RecommendList footerComplete = new RecommendModel.RecommendList();
                        footerComplete.loadType = 131;
                        recommendList.add(footerComplete);
                    } else {
                        currentPage++;
                        RecommendModel.RecommendList footer = new RecommendModel.RecommendList();
                        footer.loadType = 130;
                        recommendList.add(footer);
                    }
                    // The adapter is built once around this same list object, so later edits to
                    // recommendList only need notifyDataSetChanged. The listeners record the
                    // follow tap and send follow and like requests to the presenter.
                    if (adapter == null) {
                        adapter = new RecommendAdapter(getContext(), recommendList);
                        recyclerView.setAdapter(adapter);
                        adapter.setAttentionListener(new RecommendAdapter.AttentionListener() {
                            @Override
                            public void onAttention(int type, int position, int itemIndex) {
                                topicType = type;
                                itemPosition = position;
                                RecommendFragment.this.itemIndex = itemIndex;
                                ((RecommendTopicPresenter) presenter).requestAttention(type, position);
                            }
                        });

                        adapter.setSupportListener(new RecommendAdapter.SupportListener() {

                            @Override
                            public void onSupport(int position) {
                                ((RecommendTopicPresenter) presenter).requestSupport(true, position);
                            }

                            @Override
                            public void onUnsupport(int position) {
                                ((RecommendTopicPresenter) presenter).requestSupport(false, position);
                            }
                        });

                    }
                    adapter.notifyDataSetChanged();
                }

            } else {
                // An empty page is shown as an error page only before any data has arrived.
                if (firstLoad) {
                    pullLayout.setVisibility(View.GONE);
                    errorPageView.showError(7);
                    errorPageView.setVisibility(View.VISIBLE);
                }

            }

        } else {
            if (firstLoad)
                showRetryPage();
        }
    }


    @Override
    public void showError(String error) {
        resetLoading();
        // Shows the retry page only when no data has ever been shown.
        if (firstLoad && recommendList.isEmpty()) {
            showRetryPage();
        }
    }

    /**
     * Removes every row whose id matches the posted value and refreshes the adapter after each
     * removal. Rows are matched by id, so footer rows stay unless their id matches too.
     */
    public void onEventMainThread(IntParam id) {
        //删除成功
        if (id != null) {
            if (recommendList != null && recommendList.size() > 0) {
                Iterator<RecommendModel.RecommendList> iterator = recommendList.iterator();
                while (iterator.hasNext()) {
                    RecommendModel.RecommendList recommendList = iterator.next();
                    if (recommendList != null && recommendList.id == id.value) {
                        iterator.remove();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }


    }

    @Override
    public void showRecommendList(List<RecommendModel.RecommendList> list) {
        // Replaces the whole list with the given items. It does not touch firstLoad, topicKeys or
        // currentPage, which only showRecommend maintains.
        if (list.size() > 0) {
            ProgressDialogUtil.dismiss();
            if (recommendList == null) {
                recommendList = new ArrayList<>();
            } else {
                recommendList.clear();
            }
            recommendList.addAll(list);
            if (adapter == null) {
                adapter = new RecommendAdapter(getContext(), recommendList);

                recyclerView.setAdapter(adapter);
                adapter.setAttentionListener(new RecommendAdapter.AttentionListener() {
                    @Override
                    public void onAttention(int type, int position, int itemIndex) {
                        topicType = type;
                        itemPosition = position;
                        RecommendFragment.this.itemIndex = itemIndex;
                        ((RecommendTopicPresenter) presenter).requestAttention(type, position);
                    }
                });

                adapter.setSupportListener(new RecommendAdapter.SupportListener() {

                    @Override
                    public void onSupport(int position) {
                        ((RecommendTopicPresenter) presenter).requestSupport(true, position);
                    }

                    @Override
                    public void onUnsupport(int position) {
                        ((RecommendTopicPresenter) presenter).requestSupport(false, position);
                    }
                });

            } else {
                adapter.setData(recommendList, 0);
            }
            adapter.notifyDataSetChanged();
                /*头部下拉成功or第一次进入展示*/
            pullLayout.setVisibility(View.VISIBLE);
            errorPageView.setVisibility(View.GONE);

        } else {
            // Unlike showRecommend, an empty list here always switches to the error page.
            pullLayout.setVisibility(View.GONE);
            errorPageView.showError(7);
            errorPageView.setVisibility(View.VISIBLE);
        }

    }

    private void showRetryPage() {
        pullLayout.setVisibility(View.GONE);
        errorPageView.showError(1);
        errorPageView.setVisibility(View.VISIBLE);
        // Tapping refresh on the retry page shows the progress dialog again and starts the pull
        // layout's refresh.
        errorPageView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                ProgressDialogUtil.show(getContext());
                pullLayout.startRefresh();
            }
        });
    }

    @Override
    public void showAttention(RecomAttentionModel recomAttentionModel, String msg) {
        // Cancels any toast still showing so that the result toast appears at once.
        ToastManager.getInstance().cancel();

        if (recomAttentionModel != null) {
            // Code 0 counts as success. The row at itemIndex is updated and a LoginStateEvent is
            // posted. The server message is preferred over the default string, and reportAttention
            // logs operate type 2 for unfollow and 1 for follow.
            if (recomAttentionModel.code == 0) {
                if (topicType == 0) {
                    ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.attention_cancel_succeed) : msg);
                    reportAttention(2, 1);
                } else {
                    ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.attention_succeed) : msg);
                    reportAttention(1, 1);
                }
                adapter.updateAttention(topicType, itemIndex);
                EventBusManager.getInstance().post(new LoginStateEvent());
            } else {
                // On failure, a toast for the error code is shown first, followed by the failure
                // message for the attempted operation, and the attempt is logged as result 2.
                if (recomAttentionModel.code == 1) {
                    ToastManager.getInstance().show("参数异常");
                } else {
                    ToastManager.getInstance().show("其他异常");
                }
                if (topicType == 0) {
                    ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.attention_cancel_failed) : msg);
                    reportAttention(2, 2);
                } else {
                    ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.attention_failed) : msg);
                    reportAttention(1, 2);
                }
            }
        }
    }

    @Override
    public void showLoadError(String error) {
        // A failed request is logged as a failed attempt of the last follow or unfollow tapped.
        if (topicType == 0) {
            reportAttention(2, 2);
        } else {
            reportAttention(1, 2);
        }
    }

    @Override
    public void onSupportResult(boolean isSupport, ServiceCode serviceCode) {

    }

    @Override
    public void onSupportFailed(boolean isSupport, String error) {

    }

    /**
     * The pull layout's refresh is finished only in the header spinner's finish callback, so it
     * runs after that animation ends.
     */
    public void resetLoading() {
        ProgressDialogUtil.dismiss();
        resetFooterLoading();
        headerLoading.finishLoading(new CircleLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                pullLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Each of these handlers ignores the event until the adapter exists, that is, until the first
     * list has been shown.
     */
    public void onEventMainThread(AttentionChangedEvent event) {
        if (event != null && adapter != null) {
            adapter.updateAttentionById(event.first, event.second, event.third);
        }
    }

    public void onEventMainThread(PairParam pairParam) {
        if (pairParam != null && adapter != null) {
            adapter.updateComment(pairParam.first, pairParam.second);
        }
    }

    /**
     * Scrolls to the top before starting the refresh so that the header spinner is visible.
     */
    public void onEventMainThread(TopicListReloadEvent recommendRefreshEvent) {
        if (recommendRefreshEvent != null && pullLayout != null) {
            recyclerView.scrollToPosition(0);
            pullLayout.startRefresh();
        }

    }

    public void onEventMainThread(TripleParam tripleParam) {
        if (tripleParam != null && adapter != null) {
            adapter.updateSupport(tripleParam);
        }
    }

    /* 将底部加载项恢复为提示样式 */

    private void resetFooterLoading() {
        // Mirrors the scroll listener: if the last row is a load-more footer that is laid out, its
        // spinner is swapped back for the text tip. It returns early when the adapter is missing
        // or the last row is another type.
        if (adapter == null) {
            return;
        }
        if (130 != adapter.getItemViewType(adapter.getItemCount() - 1))
            return;

        View view = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
        if (view != null) {
            TextView tipView = (TextView) view.findViewById(R.id.loading_tip);
            MaterialCircleView loadingView = (MaterialCircleView) view.findViewById(R.id.loading_v);
            if (tipView == null || loadingView == null)
                return;
            if (loadingView != null) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }
            if (tipView != null) {
                if (tipView.getVisibility() == View.INVISIBLE) {
                    tipView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    // operateType 1添加 2取消
    // operateResult 1正常 2异常
    private void reportAttention(int operateType, int operateResult) {
        // Sends one follow log. operateid is the tapped list position and dateline is in seconds
        // since the epoch.
        LogBuilder.create(2)
                .addParam("pagevar", "topicrec")
                .addParam("pageid", 0)
                .addParam("funvar", "follow")
                .addParam("pagetxt", "")
                .addParam("operateid", itemPosition)
                .addParam("operatetxt", "")
                .addParam("operatetype", operateType)
                .addParam("operateresult", operateResult)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());

    }

}
