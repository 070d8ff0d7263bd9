/*
 * Shows one news channel as a pull-to-refresh list, choosing its presenter from the channel type
 * in the fragment arguments. The presenter drives the view through NewsListView callbacks.
 * hideLoading starts a refresh, showItems creates or redraws the list, and showPage ends the
 * refresh and flashes a count of new items. showNetError, showEmptyView and stopRefresh replace
 * the list with an error page. A pull in direction 1, or scrolling to a footer of view type 13,
 * asks the presenter for more data. Event-bus messages naming this channel trigger a refresh or
 * remove an item. Bus registration happens while the presenter is created and is undone in
 * onDestroy.
 */
package com.cmic.mmnews.hot.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.CircleLoading;
import com.cmic.mmnews.common.ui.view.EasyPullLayoutJ;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.BaseItemAdapter;
import com.cmic.mmnews.hot.detail.view.NewsListView;
import com.cmic.mmnews.hot.events.ChannelNameEvent;
import com.cmic.mmnews.hot.events.EditClickEvent;
import com.cmic.mmnews.hot.events.StringIntEvent;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.presenter.BaseNewsPresenter;
import com.cmic.mmnews.hot.presenter.RecomChannelPresenter;
import com.cmic.mmnews.hot.presenter.RecomListPresenter;
import com.cmic.mmnews.hot.service.CommonChannelService;
import com.cmic.mmnews.hot.service.HotListService;
import com.cmic.mmnews.hot.service.RecomListService;
import com.cmic.mmnews.logic.event.FlagEvent;
import com.cmic.mmnews.logic.view.ErrorPageView;

import java.util.List;

/**
 * 通用的fragment
 */
public class CommonFragment extends BizFragment implements NewsListView {

    /**用于刷新的容器*/
    private EasyPullLayoutJ refreshContainer;
    /**头部加载组件*/
    private CircleLoading loadingView;
    /**列表*/
    private RecyclerView recyclerView;
    /**错误页面*/
    private ErrorPageView errorView;
    /**
     * Created by the first showItems call and null until then, so the other callbacks that use it
     * check for null first.
     */
    private BaseItemAdapter adapter;
    private Handler handler = new Handler();
    /**
     * Read from the "channel" argument in createPresenter; the event handlers compare its name
     * with incoming events.
     */
    private NewsChannel channel;
    private LinearLayout mLlRecommend;
    private TextView mTvRecommend;
    /**
     * Number of recommendation banners still pending. Each showPage with a positive count adds
     * one, and each 2-second task removes one. The banner hides only when the counter returns to
     * 0, so a second refresh within 2 seconds keeps it visible.
     */
    private int mRecommendCount;
    private Toolbar toolbar;

    /**
     * Set only for channel type -1; while it is null, onScrolled logs nothing.
     */
    private RecomListPresenter mRecomListPresenter = null;

    private boolean mFlag = true;

    
    /**
     * Delegates to createPresenter, which builds a new presenter and registers with the event bus
     * on every call.
     */
    @Override
    public BasePresenter2 getPresenter() {
        return createPresenter();
    }

    /**
     * Inflates the page without a parent and caches the views the callbacks use. The list has no
     * layout manager or adapter until showItems runs.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.common_page, null);
        refreshContainer = (EasyPullLayoutJ) view.findViewById(R.id.refresh_container);
        loadingView = (CircleLoading) view.findViewById(R.id.circle_loading_header);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        errorView = (ErrorPageView) view.findViewById(R.id.error_v);
        mLlRecommend = (LinearLayout) view.findViewById(R.id.ll_recommend_number);
        mTvRecommend = (TextView) view.findViewById(R.id.tv_recommend_number);
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        return view;
    }

    /**
     * Chooses the data source by channel type: -1 uses the recommendation list service, -2 the hot
     * list service, and any other type the common channel service. The arguments must hold a
     * NewsChannel under "channel", since its type is read at once.
     */
    public BaseNewsPresenter createPresenter() {
        // Event handlers can fire from here until onDestroy unregisters the fragment.
        EventBusManager.getInstance().register(this);
        channel = (NewsChannel) getArguments().getParcelable("channel");

        BaseNewsPresenter presenter;
        if(channel.getType() == -1) {
            mRecomListPresenter = new RecomListPresenter(getContext(), this, channel, new RecomListService(getContext()));
            presenter = mRecomListPresenter;
        }else if(channel.getType() == -2) {
            presenter = new RecomChannelPresenter(getContext(), this, channel, new HotListService(getContext()));
        }else {
            presenter = new RecomChannelPresenter(getContext(), this, channel, new CommonChannelService(getContext()));
        }

        return presenter;
    }

    @Override
    public void initListeners() {
        refreshContainer.setOnPullListener(new EasyPullLayoutJ.OnPullListener() {
            @Override
            public void onPullProgress(int direction, float progress, boolean leave) {
                Logger.info(CommonFragment.class,direction+":"+progress+":"+leave);
                if (direction ==1){
                    if (leave){
                        //回弹回去
                        loadingView.reset();
                    }
                }
            }

            @Override
            public void onPullRelease(int direction) {
                // A release in direction 1 starts the header spinner and asks the presenter for
                // the next data. showPage later stops the spinner through finishLoading.
                if (direction == 1){
                    loadingView.startLoading();
                    //加载数据
                    ((BaseNewsPresenter) presenter).loadNext();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // On each scroll-state change, the last completely visible item is checked. If it has
            // view type 13, its tip text is hidden, its spinner row is shown, and the presenter
            // reloads.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager newLayoutManager = (LinearLayoutManager)layoutManager;
                    int lastAllVisibleIndex = newLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (adapter != null && 13 == adapter.getItemViewType(lastAllVisibleIndex)) {
                        View lastView = newLayoutManager.findViewByPosition(lastAllVisibleIndex);
                        // findViewByPosition 可能返回 null
                        if(lastView != null) {
                            TextView tvHint = (TextView) lastView.findViewById(R.id.loading_tip);
                            LinearLayout llLoading = (LinearLayout) lastView.findViewById(R.id.ll_loading_container);

                            // Both views must be present before either is toggled. reload is still
                            // requested when they are missing.
                            if (tvHint != null && llLoading != null) {
                                if (tvHint != null) {
                                    tvHint.setVisibility(View.INVISIBLE);
                                }
                                if (llLoading != null) {
                                    llLoading.setVisibility(View.VISIBLE);
                                }

                            }
                            //加载下一页
                            ((BaseNewsPresenter) presenter).reload();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the type -1 presenter logs; it gets the first and last partly visible
                // positions on every scroll callback.
                if (CommonFragment.this.recyclerView.getLayoutManager() != null && CommonFragment.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager && presenter != null && mRecomListPresenter != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) CommonFragment.this.recyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    //日志上报
                    mRecomListPresenter.logChannelEvent(first, last);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Does nothing before the first showItems; afterwards it only redraws the current items.
     */
    @Override
    public void showLoading() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The list passed in reaches the adapter only on the first call. Later calls only notify the
     * adapter, so new data appears only if it was put into that same list.
     */
    @Override
    public void showItems(List<ItemInfoWrapper> items) {
        if (errorView != null&& errorView.isShowing()){
            errorView.hide();
        }
        if (refreshContainer!=null&&refreshContainer.getVisibility() == View.GONE){
            refreshContainer.setVisibility(View.VISIBLE);
        }
        if(adapter == null) {
            adapter = new BaseItemAdapter(items);
            // The first call also installs the LinearLayoutManager that the scroll listeners and
            // updateLoadingTip depend on.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            //记录toolbar的高度(为零时默认高度是168)
            PreferenceHelper.getInstance().putInt("toolbar_height", toolbar.getHeight()==0?168:toolbar.getHeight());
            //首次加载时隐藏toolbar
            toolbar.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Ends a load: dismisses the dialog, switches the footer back to its tip text, and waits for
     * the header animation. Then it finishes the refresh and, for a positive count, shows the
     * banner with that number. For example, a count of 5 gives 成功为你推荐5条新内容.
     */
    @Override
    public void showPage(final int count) {
        ProgressDialogUtil.dismiss();
        updateLoadingTip();
        loadingView.finishLoading(new CircleLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                refreshContainer.finishRefresh();
                if (count > 0) {
                    mRecommendCount++;
                    mLlRecommend.setVisibility(View.VISIBLE);
                    mTvRecommend.setText("成功为你推荐" + count + "条新内容");
                    // 加载动画
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.recommend_in);
                    mLlRecommend.startAnimation(animation);
                    // The hide runs after 2000 ms, but only takes effect if no later showPage has
                    // raised the counter meanwhile.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecommendCount--;
                                if (mRecommendCount == 0){
                                    mLlRecommend.setVisibility(View.GONE);
                                }
                        }
                    }, 2000);
                }
            }
        });
    }


    /**
     * Scrolls the list to the top and starts the pull layout's refresh; a ChannelNameEvent for
     * this channel calls it too.
     */
    @Override
    public void hideLoading() {
        if(recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (refreshContainer != null){
            refreshContainer.startRefresh();
        }
    }

    /**
     * Replaces the list with error page type 1, whose refresh button shows the dialog and restarts
     * the refresh. Nothing happens when errorView is null.
     */
    @Override
    public void showNetError() {
        ProgressDialogUtil.dismiss();
        if (errorView != null) {
            if (refreshContainer != null&&refreshContainer.getVisibility() == View.VISIBLE){
                refreshContainer.setVisibility(View.GONE);
            }
            errorView.showError(1);
            errorView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                @Override
                public void onRefresh() {
                    // The dialog is dismissed by showPage, showEmptyView, showNetError or stopRefresh.
                    ProgressDialogUtil.show(getContext());
                    refreshContainer.startRefresh();
                }
            });
        }
    }

    /**
     * Does the same swap as showNetError but uses error type 6, and its retry goes through
     * reloadPage.
     */
    @Override
    public void showEmptyView() {
        ProgressDialogUtil.dismiss();
        if (errorView != null) {
            if (refreshContainer != null&&refreshContainer.getVisibility() == View.VISIBLE){
                refreshContainer.setVisibility(View.GONE);
            }
            errorView.showError(6);
            // 子分类空白点击事件
            errorView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                @Override
                public void onRefresh() {
                    reloadPage();
                }
            });
        }
    }

    /**
     * Package-private retry used by the empty page; the dialog stays up until a later view
     * callback dismisses it.
     */
    void reloadPage() {
        ProgressDialogUtil.show(getContext());
        refreshContainer.startRefresh();
    }

    /**
     * Shows error type 3 with its card and passes a click on the card's edit action out as an
     * EditClickEvent.
     */
    @Override
    public void stopRefresh() {
        ProgressDialogUtil.dismiss();
        if (errorView != null) {
            if (refreshContainer != null&&refreshContainer.getVisibility() == View.VISIBLE){
                refreshContainer.setVisibility(View.GONE);
            }
            errorView.showError(3);
            errorView.showCard();
            errorView.setOnClickEdit(new ErrorPageView.EditClickListener() {
                @Override
                public void onEdit() {
                    EventBusManager.getInstance().post(new EditClickEvent());
                }
            });
        }
    }

    public void onEventMainThread(final ChannelNameEvent event) {
        // event.name must not be null, since equals is called on it. A match restarts this
        // channel's refresh through hideLoading.
        if (event != null && event.name.equals(channel.getName())) {
            hideLoading();
        }
    }

    /**
     * 删除当前频道指定位置的信息
     */
    public void onEventMainThread(StringIntEvent event) {
        if (event != null) {
            // Ignored when the text is empty or names another channel; otherwise the position is
            // passed to the presenter unchanged.
            if (!TextUtils.isEmpty(event.text) && channel.getName().equals(event.text)) {
                ((BaseNewsPresenter) presenter).removeNews(event.position);
            }
        }
    }

    /**
     * Undoes what the scroll listener did to the footer. If the adapter's last item has view type
     * 13 and its view is laid out, the spinner row is hidden and the tip text is shown again.
     */
    private void updateLoadingTip() {
        if(adapter == null) {
            return;
        }
        // Checks only the adapter's final item, whereas the scroll listener checks the last
        // completely visible one. If that view is off screen, findViewByPosition gives null and
        // nothing changes.
        if (13 == adapter.getItemViewType(adapter.getItemCount() - 1)) {
            View lastView = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            if (lastView != null) {
                TextView tvHint = (TextView) lastView.findViewById(R.id.loading_tip);
                LinearLayout llLoading = (LinearLayout) lastView.findViewById(R.id.ll_loading_container);

                if (tvHint != null && llLoading != null) {
                    if (llLoading != null && llLoading.getVisibility() == View.VISIBLE) {
                        llLoading.setVisibility(View.INVISIBLE);
                    }
                    if (tvHint != null && tvHint.getVisibility() == View.INVISIBLE) {
                        tvHint.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Any FlagEvent redraws the list, whatever channel it concerns; before the first showItems
     * there is nothing to redraw.
     */
    public void onEventMainThread(FlagEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
