/*
 * Shows one video channel's list inside a pull-to-refresh container. The presenter is built from
 * the "video_channel" argument and owns the cell list. The adapter wraps that same list, so after
 * the first build every update is just a redraw. A pull release starts the header spinner and a
 * refresh. A scroll that fully reveals the load-more footer swaps its text for a spinner and calls
 * loadMore. setNewCount or hideLoading then undoes both and can show a count banner. The fragment
 * registers on the event bus in createPresenter and unregisters in onDestroy, and each FlagEvent
 * redraws the list.
 */
package com.cmic.mmnews.video.fragment;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.VideoCell;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.CircleLoading;
import com.cmic.mmnews.common.ui.view.EasyPullLayoutJ;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.logic.event.FlagEvent;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.adapters.VideoCellAdapter;
import com.cmic.mmnews.video.view.CommonListView;
import com.cmic.mmnews.video.channel.VideoListPresenter;
import com.cmic.mmnews.video.model.VideoChannel;

import java.util.List;

/**
 * 频道视频列表
 */
public class CommonFragment extends BizFragment implements CommonListView {
    /**
     * Placeholder image that is hidden the first time cells, the error page or the empty page is
     * shown.
     */
    private ImageView defaultView;
    private EasyPullLayoutJ refreshContainer;
    private CircleLoading loadingHeader;
    private RecyclerView listView;
    /**
     * Null until showCells first gets a non-empty list, which is why hideFooterLoading and
     * onEventMainThread check it.
     */
    private VideoCellAdapter adapter;
    /**
     * Set in createPresenter; only its type is passed to the adapter.
     */
    private VideoChannel channel;
    /**
     * Banner that setNewCount shows for 2000 ms when a refresh returns new items.
     */
    private LinearLayout videoNumberLayout;
    private TextView videoNumberText;

    /**
     * Takes the place of refreshContainer when an error or empty result is shown.
     */
    private ErrorPageView errorView;

    @Override
    public BasePresenter2 getPresenter() {
        // Each call builds a new presenter and, through createPresenter, registers this fragment
        // on the event bus again.
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.frag_video_list, null);
        defaultView= (ImageView) root.findViewById(R.id.default_view);
        refreshContainer = (EasyPullLayoutJ) root.findViewById(R.id.refresh_container);
        loadingHeader = (CircleLoading) root.findViewById(R.id.circle_loading_header);
        listView = (RecyclerView)root.findViewById(R.id.list_view);
        errorView = (ErrorPageView) root.findViewById(R.id.error_v);
        // The scroll listener only acts when the layout manager is a LinearLayoutManager, so this
        // type must stay.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        videoNumberLayout = (LinearLayout) root.findViewById(R.id.ll_video_number);
        videoNumberText = (TextView) root.findViewById(R.id.tv_video_number);

        // Shows whatever cells the presenter already holds, so a rebuilt view is filled at once; a
        // null or empty list leaves the default image up.
        showCells(((VideoListPresenter) presenter).getVideoCells());
        return root;
    }

    /**
     * Needs arguments that carry a "video_channel" parcelable. channel must be set here because
     * showCells reads channel.type when it first builds the adapter.
     */
    public VideoListPresenter createPresenter() {
        // Paired with the unregister in onDestroy; this lets onEventMainThread receive FlagEvent.
        EventBusManager.getInstance().register(this);

        // getArguments() must not be null here, or this line throws a NullPointerException.
        channel = getArguments().getParcelable("video_channel");
        return new VideoListPresenter(getContext(), this, channel);
    }

    @Override
    public void initListeners() {
        refreshContainer.setOnPullListener(new EasyPullLayoutJ.OnPullListener() {
            @Override
            public void onPullProgress(int pull, float percent, boolean empty) {
                Logger.info(CommonFragment.class, pull + ":" + percent + ":" + empty);
                // Only a pull value of 1 with the empty flag set resets the header; every other
                // progress report is only logged.
                if (pull == 1 && empty) {
                    loadingHeader.reset();
                }
            }

            @Override
            public void onPullRelease(int type) {
                // The spinner started here keeps running until setNewCount or hideLoading calls
                // finishLoading.
                if (type == 1) {
                    loadingHeader.startLoading();
                    ((VideoListPresenter) presenter).refresh();
                }
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager layout = (LinearLayoutManager) layoutManager;
                    // Only a fully visible item counts, so loading more needs the whole footer on
                    // screen. With no adapter attached the result is -1, and the bounds check
                    // below then keeps the null adapter from being read.
                    int lastItem = layout.findLastCompletelyVisibleItemPosition();

                    // 13 为加载更多条目的类型
                    if (lastItem >= 0 && lastItem < ((VideoListPresenter) presenter).getVideoCells().size() && 13 == adapter.getItemViewType(lastItem)) {
                        View loadMoreView = layout.findViewByPosition(lastItem);
                        if (loadMoreView != null) {
                            TextView footloading = (TextView) loadMoreView.findViewById(R.id.loading_tip);
                            MaterialCircleView footloading_cricle = (MaterialCircleView) loadMoreView.findViewById(R.id.loading_v);
                            // Shows the spinner in place of the tip text; hideFooterLoading
                            // switches them back.
                            if (footloading != null && footloading_cricle != null) {
                                if (footloading != null) {
                                    footloading.setVisibility(View.INVISIBLE);
                                }
                                if (footloading_cricle != null) {
                                    footloading_cricle.setVisibility(View.VISIBLE);
                                }
                            }

                            ((VideoListPresenter) presenter).loadMore();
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

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the register call in createPresenter.
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void showCells(List<VideoCell> list) {
        // A null or empty list changes nothing, so an error or empty page already on screen stays
        // up.
        if (list != null && list.size() != 0) {

            if (defaultView.getVisibility() == View.VISIBLE) {
                defaultView.setVisibility(View.GONE);
            }

            if(errorView != null && errorView.isShowing()) {
                errorView.hide();
            }

            // Brings back the container that showError or showEmpty set to GONE.
            if(refreshContainer != null && refreshContainer.getVisibility() == View.GONE) {
                refreshContainer.setVisibility(View.VISIBLE);
            }

            // The first build reads channel.type, so createPresenter must have run before this
            // point.
            if(adapter == null) {
                adapter = new VideoCellAdapter(channel.type, ((VideoListPresenter) presenter).getVideoCells());
                listView.setAdapter(adapter);
            } else {
                // The list argument is only checked for emptiness; the shared presenter list
                // already holds the new data.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showError() {

        if (defaultView.getVisibility() == View.VISIBLE) {
            defaultView.setVisibility(View.GONE);
        }

        if(errorView != null) {

            // Hides the list so that only the error page is visible.
            if (refreshContainer != null && refreshContainer.getVisibility() == View.VISIBLE) {
                refreshContainer.setVisibility(View.GONE);
            }

            errorView.showError(1);
            // The container is gone at this point, and startRefresh() is called on it while hidden.
            // setNewCount closes the progress dialog.
            errorView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                @Override
                public void onRefresh() {
                    ProgressDialogUtil.show(getContext());
                    refreshContainer.startRefresh();
                }
            });
        }

    }

    @Override
    public void showEmpty() {

        if (defaultView.getVisibility() == View.VISIBLE) {
            defaultView.setVisibility(View.GONE);
        }

        if(errorView != null) {
            if (refreshContainer != null && refreshContainer.getVisibility() == View.VISIBLE) {
                refreshContainer.setVisibility(View.GONE);
            }

            // The empty page gets no retry listener, unlike the error page.
            errorView.showError(12);
        }

    }

    @Override
    public void setNewCount(final int count) {
        // Closes the dialog opened by an error-page retry and resets the footer before the header
        // animation ends.
        ProgressDialogUtil.dismiss();
        hideFooterLoading();

        // finishRefresh and the banner wait for the header's finish animation callback.
        loadingHeader.finishLoading(new CircleLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                refreshContainer.finishRefresh();
                // Example: a count of 5 shows "成功为你推荐5条新内容"; hideLoading passes -1, so no banner
                // appears.
                if (count > 0) {
                    videoNumberLayout.setVisibility(View.VISIBLE);
                    videoNumberText.setText("成功为你推荐" + count + "条新内容");
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.recommend_in);
                    videoNumberLayout.startAnimation(animation);

                    // Handler() binds to the calling thread's looper, so this method must be
                    // called on a looper thread such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoNumberLayout.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    public void reload() {
        // The null checks let reload be called before createView has run.
        if(listView != null) {
            listView.scrollToPosition(0);
        }

        if(refreshContainer != null) {
            refreshContainer.startRefresh();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // No null check here, so this works only after createView.
        listView.scrollToPosition(position);
    }

    @Override
    public void hideLoading() {
        // Passing -1 reuses the whole setNewCount teardown but skips the banner.
        setNewCount(-1);
    }

    private void hideFooterLoading() {
        // Checks that the last item is the load-more footer; the itemCount > 0 guard keeps the
        // position from being -1.
        if(adapter != null && adapter.getItemCount() > 0 && 13 == adapter.getItemViewType(adapter.getItemCount() - 1)) {
            // Returns null when the footer is off screen, and then nothing is reset.
            View loadMoreView = listView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            if (loadMoreView != null) {
                TextView footloading = (TextView) loadMoreView.findViewById(R.id.loading_tip);
                MaterialCircleView footloading_cricle = (MaterialCircleView) loadMoreView.findViewById(R.id.loading_v);
                if (footloading != null && footloading_cricle != null) {
                    // Reverses the scroll listener's swap: spinner visible becomes invisible, and
                    // invisible tip text becomes visible again.
                    if (footloading_cricle != null && footloading_cricle.getVisibility() == View.VISIBLE) {
                        footloading_cricle.setVisibility(View.INVISIBLE);
                    }
                    if (footloading != null && footloading.getVisibility() == View.INVISIBLE) {
                        footloading.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 收到事件后刷新列表
     */
    public void onEventMainThread(FlagEvent event) {
        // Only redraws, with no reload; the adapter can still be null before the first cells
        // arrive.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
