/*
 * Shows the recommended video list with inline players, using the same refresh, footer and
 * error-page flow as the channel list. The presenter needs no arguments and the adapter wraps only
 * the presenter's cell list. Playback follows the fragment lifecycle: the player's user-action
 * listener is installed in createView and again in onResume. Play resumes and pauses with the
 * fragment, all videos are released on destroy or hide, and a row leaving the window notifies its
 * player. Page show and hide are logged through reportPage.
 */
package com.cmic.mmnews.video.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.CircleLoading;
import com.cmic.mmnews.common.ui.view.EasyPullLayoutJ;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.adapters.VideoInfoAdapter;
import com.cmic.mmnews.video.view.VideoListView;
import com.cmic.mmnews.video.channel.VideoPresenter;
import com.cmic.mmnews.video.widget.SimpleVideoPlayer;
import com.cmic.mmnews.video.widget.VideoPlayEvent;

import java.util.List;

/**
 * 视频推荐列表页面
 */
public class VideoFragment extends BizFragment implements VideoListView {
    private ImageView defaultView;
    private EasyPullLayoutJ refreshContainer;
    private CircleLoading loadingHeader;
    private RecyclerView listView;
    private VideoInfoAdapter adapter;
    private ErrorPageView errorView;
    /**
     * Rebuilt on each initPlayer call and installed as JZVideoPlayer's static user-action
     * listener.
     */
    private VideoPlayEvent playEvent;

    @Override
    public BasePresenter2 getPresenter() {
        // Builds a fresh presenter on every call.
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.frag_video, null);
        defaultView= (ImageView) root.findViewById(R.id.default_view);
        refreshContainer = (EasyPullLayoutJ) root.findViewById(R.id.refresh_container);
        loadingHeader = (CircleLoading) root.findViewById(R.id.circle_loading_header);
        listView = (RecyclerView)root.findViewById(R.id.list_view);
        errorView = (ErrorPageView) root.findViewById(R.id.error_v);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Installs the player listener before any cells are shown.
        initPlayer();

        // Fills a rebuilt view from the presenter's cached cells; an empty list leaves the default
        // image up.
        showCells(((VideoPresenter) presenter).getCells());
        return root;
    }

    public VideoPresenter createPresenter() {

        // Unlike the channel list, no fragment arguments are read.
        return new VideoPresenter(getContext(), this);
    }

    @Override
    public void initListeners() {
        refreshContainer.setOnPullListener(new EasyPullLayoutJ.OnPullListener() {
            @Override
            public void onPullProgress(int pull, float percent, boolean empty) {
                Logger.info(VideoFragment.class, pull + ":" + percent + ":" + empty);
                if (pull == 1 && empty) {
                    loadingHeader.reset();
                }
            }

            @Override
            public void onPullRelease(int type) {
                // The header spinner runs until hideLoading calls finishLoading.
                if (type == 1) {
                    loadingHeader.startLoading();
                    ((VideoPresenter) presenter).refresh();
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
                    // A value of -1 when no adapter is attached fails the bounds check below, so
                    // the null adapter is not read.
                    int lastItem = layout.findLastCompletelyVisibleItemPosition();

                    // 13 为加载更多条目的类型
                    if (lastItem >= 0 && lastItem < ((VideoPresenter) presenter).getCells().size() && 13 == adapter.getItemViewType(lastItem)) {
                        View loadMoreView = layout.findViewByPosition(lastItem);
                        if (loadMoreView != null) {
                            TextView footloading = (TextView) loadMoreView.findViewById(R.id.loading_tip);
                            MaterialCircleView footloading_cricle = (MaterialCircleView) loadMoreView.findViewById(R.id.loading_v);
                            // Swaps the footer tip text for the spinner; hideFooterLoading swaps
                            // them back.
                            if (footloading != null && footloading_cricle != null) {
                                if (footloading != null) {
                                    footloading.setVisibility(View.INVISIBLE);
                                }
                                if (footloading_cricle != null) {
                                    footloading_cricle.setVisibility(View.VISIBLE);
                                }
                            }

                            ((VideoPresenter) presenter).loadMore();
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        listView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only rows that contain a view with id video are passed on; other detached rows
                // are skipped.
                SimpleVideoPlayer player = (SimpleVideoPlayer) view.findViewById(R.id.video);
                if(player != null) {
                    player.onParentVisibilityChanged(view);
                }
            }
        });
    }

    private void initPlayer() {
        playEvent = new VideoPlayEvent(getContext());
        // The setter is static, so the last fragment to call initPlayer owns the listener; calling
        // it again in onResume re-installs this one.
        JZVideoPlayer.setJzUserAction(playEvent);
    }

    @Override
    public void onResume() {
        super.onResume();

        initPlayer();

        // Resumes the player that onPause paused with goOnPlayOnPause.
        JZVideoPlayer.goOnPlayOnResume();

        // Only logs while visible; show and hide changes are logged from onHiddenChanged.
        if (!isHidden()) {
            reportPage(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayer videoPlayer = JZVideoPlayerManager.getCurrentJzvd();
            // A state other than 8 is paused so it can resume later; state 8 gets onCompletion
            // instead.
            if (videoPlayer.currentState != 8) {
                JZVideoPlayer.goOnPlayOnPause();
            } else {
                videoPlayer.onCompletion();
            }

        }

        if (!isHidden()) {
            reportPage(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static call that releases every player, not only this fragment's.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding releases all players, while showing again does not restart playback.
        if (hidden) {
            JZVideoPlayer.releaseAllVideos();
        }

        // Logs 2 when hidden and 1 when shown, which matches the reportPage values.
        if (isHidden()) {
            reportPage(2);
        } else {
            reportPage(1);
        }
    }

    @Override
    public void showCells(List<VideoCellInfo> list) {
        // A null or empty list changes nothing on screen.
        if (list != null && list.size() != 0) {

            if (defaultView.getVisibility() == View.VISIBLE) {
                defaultView.setVisibility(View.GONE);
            }

            if(errorView != null && errorView.isShowing()) {
                errorView.hide();
            }

            if(refreshContainer != null && refreshContainer.getVisibility() == View.GONE) {
                refreshContainer.setVisibility(View.VISIBLE);
            }

            if (adapter == null) {
                // Built once; later calls only redraw the shared presenter list.
                adapter = new VideoInfoAdapter( ((VideoPresenter) presenter).getCells());
                listView.setAdapter(adapter);
            } else {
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

            // Hides the list so only the error page shows.
            if (refreshContainer != null && refreshContainer.getVisibility() == View.VISIBLE) {
                refreshContainer.setVisibility(View.GONE);
            }

            errorView.showError(1);
            // The retry starts a refresh on the hidden container. The progress dialog stays up
            // until hideLoading.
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

            // The empty page uses code 6 here, and no retry listener is set.
            errorView.showError(6);
        }

    }

    @Override
    public void hideLoading() {
        // Unlike the channel list, no new-item count or banner is shown; only the dialog, footer
        // and header are reset.
        ProgressDialogUtil.dismiss();
        hideFooterLoading();

        loadingHeader.finishLoading(new CircleLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                // The container finishes refreshing only after the header's finish animation ends.
                refreshContainer.finishRefresh();
            }
        });
    }

    private void hideFooterLoading() {
        // Checks whether the adapter's last position is the load-more type before touching the
        // footer.
        if(adapter != null && 13 == adapter.getItemViewType(adapter.getItemCount() - 1)) {
            View loadMoreView = listView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            // Null when the footer is off screen, and then nothing changes.
            if (loadMoreView != null) {
                TextView footloading = (TextView) loadMoreView.findViewById(R.id.loading_tip);
                MaterialCircleView footloading_cricle = (MaterialCircleView) loadMoreView.findViewById(R.id.loading_v);
                if (footloading != null && footloading_cricle != null) {
                    // Flips back only the views in the loading state: a visible spinner is hidden
                    // and invisible text is shown.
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
     * 上报页面状态
     *
     * @param on 1 为页面显示，2 为页面隐藏
     */
    private void reportPage(int on) {
        // dateline is sent in whole seconds; for example, 12,345 ms becomes 12. The page marker
        // and refresh type are fixed.
        LogBuilder.create(1)
                .addParam("pagevar", "videorec")/* 页面标记 */
                .addParam("pageid", 0)
                .addParam("pageon", on)
                .addParam("loadtype", 0)/* 刷新类型 */
                .addParam("pagetxt", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .addParam("notes", "")
                .send(getContext());
    }
}
