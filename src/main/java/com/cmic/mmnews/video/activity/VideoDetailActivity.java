/*
 * Runs the detail screen for one video: a player at the top, a title bar that opens an info panel,
 * a paged comment list, and a bottom bar for commenting, liking and sharing. initViews reads the
 * video from the intent, either as a JSON extra or as an id alone. With full data it binds the
 * views and starts playback at once; otherwise it waits for the presenter to call setUpVideoInfo.
 * The presenter loads comment pages into updateCommentList, asking for the next page when the
 * loading footer scrolls fully into view, and it sends likes, comments and page-view reports. The
 * shared videoInfo field feeds the click handlers and event logging, and the global JZVideoPlayer
 * state is paused, resumed and released along with the activity lifecycle.
 */
package com.cmic.mmnews.video.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.view.CommentEditor;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.adapters.CommentAdapter;
import com.cmic.mmnews.video.channel.VideoDetailPresenter;
import com.cmic.mmnews.video.view.VideoDetailView;
import com.cmic.mmnews.video.widget.SimpleVideoPlayer;
import com.cmic.mmnews.video.widget.VideoPlayEvent;
import com.google.gson.Gson;

import java.util.List;

/**
 * Serves as the VideoDetailView that the presenter calls back, and as the one click listener for
 * every tappable view on the screen.
 */
public class VideoDetailActivity extends SwiperBackActivity<VideoDetailPresenter> implements
        View.OnClickListener, VideoDetailView {

    private View container;
    private RelativeLayout titleBar;
    private ImageView backButton, collapseButton, likeButton, shareButton;
    private ImageView commentButton;
    private TextView titleView, playNumView, introView;
    private TextView editText, commentCountView, likeCountView;
    private SimpleVideoPlayer videoPlayer;
    private ViewStub infoViewStub;
    private LinearLayout videoInfoLayout;
    private AppBarLayout appBar;
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    /**
     * Holds the parsed JSON extra, or a bare object carrying only the "videoid" extra, and
     * bindVideoInfo replaces it. It stays null if there is no intent or if parsing throws before
     * it is assigned.
     */
    private VideoCellInfo videoInfo;
    private VideoPlayEvent playEvent;
    private ErrorPageView errorPageView;
    /**
     * liked mirrors the like icon. infoInflated makes the stub inflation run once. infoCollapsed
     * tracks the open/close icon. infoAnimating blocks a second panel animation until the first
     * one ends. videoInfoLoaded records that the intent JSON already set up the player.
     */
    private boolean liked, infoInflated = false, infoCollapsed = true,
            infoAnimating = false, videoInfoLoaded;
    /**
     * Written only by collapseInfo, so an expand animation returns the panel to the height it had
     * when it was last collapsed.
     */
    private int infoHeight = 0;

    /**
     * The defaults hold only until initViews runs; getStringExtra returns null for a missing key,
     * so these string fields can end up null.
     */
    private String lastPageVar = "";
    private int lastPageId = -1;
    private String lastPageTxt = "";
    private int lastPageNumber = 0;
    private String fromRow = "";

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        // Runs before any view lookup because it only installs the global player user-action
        // listener.
        initPlayer();
        container = findViewById(R.id.container);
        videoPlayer = (SimpleVideoPlayer) findViewById(R.id.video_player);
        backButton = (ImageView) findViewById(R.id.back_btn);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleView = (TextView) findViewById(R.id.video_title);
        collapseButton = (ImageView) findViewById(R.id.collapse_btn);
        infoViewStub = (ViewStub) findViewById(R.id.sub_layout);

        commentList = (RecyclerView) findViewById(R.id.comment_list);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        editText = (TextView) findViewById(R.id.edit_text);
        commentButton = (ImageView) findViewById(R.id.video_comment);
        commentCountView = (TextView) findViewById(R.id.video_comment_sum);
        likeButton = (ImageView) findViewById(R.id.video_like);
        likeCountView = (TextView) findViewById(R.id.video_like_sum);
        shareButton = (ImageView) findViewById(R.id.video_share);

        backButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        editText.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        errorPageView = (ErrorPageView) findViewById(R.id.error_page_video_detail);
        errorPageView.setOnClickListener(this);
        if (!ApiUtils.isNetworkConnected(this)) {
            commentList.setVisibility(View.GONE);
            showErrorView();
        } else {
            showCommentList();
        }
        // Infinite scroll: when the loading footer becomes fully visible, its tip text is swapped
        // for a spinner and the next page is requested. hideLoadingFooter later swaps them back.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    // With no adapter set, the layout manager reports -1 here, so the lastItem >=
                    // 0 test stops before commentAdapter is touched.
                    int lastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // view type 13 is the loading footer
                    if (lastItem >= 0 && lastItem < commentAdapter.getItemCount()
                            && 13 == commentAdapter.getItemViewType(lastItem)) {
                        // findViewByPosition returns null for a position that has no laid-out
                        // view, and in that case no page is requested.
                        View view = linearLayoutManager.findViewByPosition(lastItem);
                        if (view != null) {
                            TextView textView = (TextView) view.findViewById(R.id.loading_tip);
                            MaterialCircleView loadingBar = (MaterialCircleView) view.findViewById(R.id.loading_v);
                            if (textView != null && loadingBar != null) {
                                if (textView != null) {
                                    textView.setVisibility(View.INVISIBLE);
                                }
                                if (loadingBar != null) {
                                    loadingBar.setVisibility(View.VISIBLE);
                                }
                            }
                            presenter.loadNextPage();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            try {
                lastPageVar = getIntent().getStringExtra("lastpagevar");
                lastPageId = getIntent().getIntExtra("lastpageid", -1);
                fromRow = getIntent().getStringExtra("fromrow");
                lastPageTxt = getIntent().getStringExtra("lastpagetxt");
                lastPageNumber = getIntent().getIntExtra("lastpagenumber", 0);
                String videoJson = intent.getStringExtra("video_json");
                boolean navigateToComment = intent.getBooleanExtra("to_comment", false);
                // With only an id, the method returns early, so it skips binding and playback;
                // setUpVideoInfo fills the screen once the presenter has loaded the data.
                if (TextUtils.isEmpty(videoJson)) {
                    videoInfo = new VideoCellInfo();
                    videoInfo.id = (getIntent().getIntExtra("videoid", 0));
                    return;
                } else {
                    videoInfo = new Gson().fromJson(videoJson, VideoCellInfo.class);
                    if (navigateToComment) {
                        // The to_comment extra opens the screen with the app bar collapsed, so the
                        // comment list comes into view straight away.
                        appBar.setExpanded(false);
                    }
                }
            } catch (Exception e) {
                Logger.logException(VideoDetailActivity.class, e);
            }
            // Reached on the JSON path, or after a caught exception that may have left videoInfo
            // null.
            if (videoInfo != null) {
                bindVideoInfo(videoInfo);
                videoPlayer
                        .setUpVideo(videoInfo.id, videoInfo.title, videoInfo.playNum, "", 0);
                videoPlayer.startPlayback();
                // Makes setUpVideoInfo ignore the presenter's copy, so playback is not set up a
                // second time.
                videoInfoLoaded = true;
            }
        }
    }

    @Override
    public void initPresenter() {
        // Reads videoInfo.id when videoInfo is set, and the "videoid" extra otherwise.
        presenter = new VideoDetailPresenter(this, this,
                videoInfo != null ? videoInfo.id : getIntent().getIntExtra("videoid", 0));
    }

    private void showErrorView() {
        // The refresh callback shows a progress dialog and asks the presenter to reload. Nothing
        // here dismisses that dialog.
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showError(1);
        errorPageView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                ProgressDialogUtil.show(VideoDetailActivity.this);
                presenter.reload();
            }
        });
    }

    private void showCommentList() {
        commentList.setVisibility(View.VISIBLE);
        errorPageView.setVisibility(View.GONE);
    }

    private void initPlayer() {
        playEvent = new VideoPlayEvent(this);
        JZVideoPlayer.setJzUserAction(playEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends 1 here and 2 in onStop, so each visible period of the screen produces a start
        // report and an end report.
        presenter.reportPageView(1, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.reportPageView(2, 0);
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press is consumed and the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayer jz = JZVideoPlayerManager.getCurrentJzvd();
            // 8 (fetching the URL) and 1 (preparing, before the media player has a surface) have
            // nothing to pause yet.
            if (jz.currentState != 8 && jz.currentState != 1) {
                JZVideoPlayer.goOnPlayOnPause();
            } else {
                // In those two early states the player is completed instead of paused, so onResume
                // has nothing to resume for it.
                jz.onCompletion();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback that goOnPlayOnPause paused in onPause.
        JZVideoPlayer.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the global player, then removes the user-action listener that initPlayer
        // installed and clears the cached comment draft.
        JZVideoPlayer.releaseAllVideos();
        SimpleVideoPlayer.releaseUserAction(playEvent);
        CommentEditor.clearEditCache();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            backOrFinish();
        } else if (id == R.id.title_bar) {
            // The first tap only inflates the panel, because inflateVideoInfo returns true once.
            // Later taps animate the panel, or flip only the icon when there was nothing to
            // inflate.
            if (!inflateVideoInfo()) {
                if (videoInfoLayout != null) {
                    // A tap during a running animation is dropped; the animator's end listener
                    // clears the flag.
                    if (!infoAnimating) {
                        infoAnimating = true;
                        if (videoInfoLayout.getVisibility() == View.GONE) {
                            expandInfo(videoInfoLayout);
                        } else {
                            collapseInfo(videoInfoLayout);
                        }
                    }
                } else {
                    toggleCollapse();
                }
            }
        } else {
            // Comment, like, share and comment-tab taps all need videoInfo, so while it is null
            // they show a weak-network toast and stop.
            if (videoInfo == null) {
                ToastManager.getInstance()
                        .show(getResources().getString(R.string.weak_network));
                return;
            }
            if (id == R.id.edit_text) {
                // Users without a bound phone number get the validation screen instead of the
                // comment dialog.
                if (LoginGate.hasPhoneNumber()) {
                    CommentEditor.showCommentDialog(this,
                            new CommentEditor.CommentCallback() {
                                @Override
                                public void onSubmit(final String text) {
                                    trackVideoEvent("btncomment", 0, 0);
                                    // The network is checked again at submit time, since it can
                                    // drop while the dialog is open.
                                    if (!ApiUtils.isNetworkConnected(getApplication())) {
                                        ToastManager.getInstance().show(getResources()
                                                .getString(R.string.weak_network));
                                        return;
                                    }
                                    ProgressDialogUtil.show(VideoDetailActivity.this);
                                    presenter.postComment(videoInfo.id, text, -1);
                                }
                            }, 200);
                    // Logs the dialog opening; the submit callback logs btncomment separately.
                    trackVideoEvent("btncommenttxt", 0, 0);
                } else {
                    LoginGate.openValidateView(this);
                }
            } else if (id == R.id.video_like) {// 爱赞
                // The toggle is optimistic: the icon and count change before the request returns,
                // and the empty like callbacks below leave them as set. For example, if liked is
                // false and like is 5, a tap sends a like, shows 6 and logs (videolike, 1, 1).
                liked = !liked;
                if (ApiUtils.isNetworkConnected(this)) {
                    presenter.likeVideo(liked, videoInfo.id);
                    if (liked) {
                        likeButton.setImageResource(R.drawable.good_bright);
                        createStatusBarView(++videoInfo.like);
                        trackVideoEvent("videolike", 1, 1);
                    } else {
                        likeButton.setImageResource(R.drawable.good);
                        createStatusBarView(--videoInfo.like);
                        trackVideoEvent("videolike", 2, 1);
                    }
                } else {
                    ToastManager.getInstance()
                            .show(getResources().getString(R.string.error_network));
                    // Offline taps log result 2 for the intended action; for example, a like
                    // attempt logs (videolike, 1, 2). The flag is then flipped back.
                    if (liked) {
                        trackVideoEvent("videolike", 1, 2);
                    } else {
                        trackVideoEvent("videolike", 2, 2);
                    }
                    liked = !liked;

                }
            } else if (id == R.id.video_share) {
                if (ApiUtils.isNetworkConnected(this)) {
                    ShareManager
                            .getInstance()
                            .shareWithDefaults(container, -1, videoInfo.id, null, null, null,
                                    null);
                } else {
                    ToastManager.getInstance()
                            .show(getResources().getString(R.string.error_network));
                }
            } else if (id == R.id.video_comment) {
                trackVideoEvent("tabcomment", 0, 0);
                // Collapses the app bar with animation, so the comment list moves up under the
                // title bar.
                appBar.setExpanded(false, true);

            }
        }
    }

    /**
     * Returns true only on its first call, which tells onClick that the tap was spent on
     * inflation. With no comments and no intro, the stub is never inflated and videoInfoLayout
     * stays null.
     */
    private boolean inflateVideoInfo() {
        boolean inflated = false;
        if (!infoInflated) {
            infoInflated = true;
            // Only the comment count and the intro text decide whether the panel is inflated; the
            // play count is not checked.
            if (videoInfo.comment == 0 && TextUtils.isEmpty(videoInfo.main)) {
                inflated = true;
            } else {
                View infoView = infoViewStub.inflate();
                videoInfoLayout = (LinearLayout) infoView.findViewById(R.id.video_info_view);
                playNumView = (TextView) infoView.findViewById(R.id.play_num);
                introView = (TextView) findViewById(R.id.video_intro);
                if (videoInfo.playNum > 0) {
                    if (videoInfo.playNum >= 10000) {
                        // Counts of 10000 or more are shown in 万 as the integer quotient. For
                        // example, 25000 gives "2万次播放", and exactly 20000 also gives 2.
                        String num = String.valueOf(videoInfo.playNum / 10000);
                        playNumView.setText(num + "万次播放");
                    } else {
                        // Below 10000 the count is shown as is; for example, 9999 gives "9999次播放".
                        // Counts of 0 or less hide the view.
                        playNumView.setText(videoInfo.playNum + "次播放");
                    }
                } else {
                    playNumView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(videoInfo.main)) {
                    introView.setText(videoInfo.main);
                } else {
                    introView.setVisibility(View.GONE);
                }
                // The panel appears expanded when inflated, so the icon and flag start in the open
                // state.
                collapseButton.setImageResource(R.drawable.close);
                infoCollapsed = false;
                inflated = true;
            }
        }
        return inflated;
    }

    @Override
    public void setUpVideoInfo(VideoCellInfo cellInfo) {
        // A null cell is ignored. When the intent JSON already loaded the video, the presenter's
        // copy is ignored as well.
        if (cellInfo == null || videoInfoLoaded) {
            return;
        } else {
            videoInfo = cellInfo;

        }
        bindVideoInfo(videoInfo);
        videoPlayer
                .setUpVideo(videoInfo.id, videoInfo.title, videoInfo.playNum, "", 0);
        videoPlayer.startPlayback();
    }

    @Override
    public void updateCommentList(List<NewsDetailUICellInfo.BaseCellInfo> commentInfos) {
        showCommentList();
        // A null or empty list changes only visibility. The first non-empty list builds the
        // adapter around that list object, and later calls only notify it. New pages therefore
        // show only if they are added to that same list.
        if (commentInfos != null && commentInfos.size() > 0) {
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(this, commentInfos);
                commentList.setAdapter(commentAdapter);
                commentAdapter.setLikeListener(new CommentAdapter.CommentLikeListener() {
                    @Override
                    public void onLikeChanged(boolean liked, int commentId) {
                        presenter.likeComment(liked, commentId);
                    }
                });
                commentAdapter.setTagListener(new CommentAdapter.CommentTagListener() {
                    @Override
                    public void onTagClick(int tagId, int commentId) {
                        // A tag tap opens the comment screen through the router for that tag and
                        // comment, in edit mode with the keyboard shown.
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_COMMON_ID", tagId);
                        intent.putExtra("commentid", commentId);
                        intent.putExtra("INTENT_COMMENT_EDIT", true);
                        intent.putExtra("SHOW_SOFT_KEYBOARD", true);
                        intent.putExtra("NEWS_TOPIC_TYPE", 102);
                        Router.getInstance().navigate(VideoDetailActivity.this, "mmnews://newscomment", intent);
                    }
                });
            } else {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Left empty. onClick has already set the like icon and count.
     */
    @Override
    public void onLikeVideoSuccess(boolean liked, ServiceCode bean) {

    }

    @Override
    public void onLikeVideoError(boolean liked, String errorMsg) {

    }

    @Override
    public void onLikeCommentSuccess(boolean liked, ServiceCode bean) {

    }

    @Override
    public void onLikeCommentError(boolean liked, String errorMsg) {

    }

    @Override
    public void onCommentVideoSuccess(String commentId) {
        ProgressDialogUtil.dismiss();
        // A non-empty commentId is shown as the toast text itself; an empty one shows the
        // comment_success string.
        String msg = TextUtils.isEmpty(commentId) ? getString(R.string.comment_success) : commentId;
        ToastManager.getInstance().show(msg);
    }

    @Override
    public void onCommentVideoError(String msg) {
        // Only dismisses the progress dialog shown at submit; no message is shown.
        ProgressDialogUtil.dismiss();
    }

    public void showNetErrorView() {

    }

    public void showNullErrorView() {

    }

    @Override
    public void dismissHeaderOrFooter() {
        // Called when a page load finishes, to turn the footer spinner back into tip text.
        hideLoadingFooter();
    }

    private void bindVideoInfo(VideoCellInfo videoInfo) {
        if (videoInfo != null) {
            this.videoInfo = videoInfo;
            // Any non-zero islike counts as liked.
            liked = this.videoInfo.islike != 0;
            if (liked) {
                likeButton.setImageResource(R.drawable.good_bright);
            } else {
                likeButton.setImageResource(R.drawable.good);
            }
            // An empty title leaves the title view's text unchanged.
            if (!TextUtils.isEmpty(videoInfo.title)) {
                titleView.setText(videoInfo.title);
            }
            setCommentCount(videoInfo.comment);
            createStatusBarView(videoInfo.like);
        }
    }

    private void hideLoadingFooter() {
        // Acts only when the last item is the loading footer and its view is laid out;
        // findViewByPosition gives null otherwise.
        if (commentAdapter != null && 13 ==
                commentAdapter.getItemViewType(commentAdapter.getItemCount() - 1)) {
            View view =
                    commentList.getLayoutManager()
                            .findViewByPosition(commentAdapter.getItemCount() - 1);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.loading_tip);
                MaterialCircleView loadingBar = (MaterialCircleView) view.findViewById(R.id.loading_v);
                if (textView != null && loadingBar != null) {
                    if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                    if (textView != null && textView.getVisibility() == View.INVISIBLE) {
                        textView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

    }

    private void createStatusBarView(int sum) {
        // Shows the like count capped at "999+": 999 shows "999" and 1000 shows "999+". Zero or
        // less hides the view, so unliking at a count of 1 hides it.
        if (sum > 0) {
            likeCountView.setVisibility(View.VISIBLE);
            if (sum > 999) {
                likeCountView.setText("999+");
            } else {
                likeCountView.setText(sum + "");
            }
        } else {
            likeCountView.setVisibility(View.GONE);
        }
    }

    private void setCommentCount(int sum) {
        // Uses the same cap as the like count: 1 to 999 show as is and 1000 or more show "999+".
        // Zero or less hides the view.
        if (sum <= 0) {
            commentCountView.setVisibility(View.GONE);
        } else {
            String cmtSum = "";
            if (sum > 0 && sum < 1000) {
                cmtSum = String.valueOf(sum);
            } else if (sum >= 1000) {
                cmtSum = "999+";
            }
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(cmtSum);
        }
    }

    private void toggleCollapse() {
        // The close icon marks the expanded state and the open icon marks the collapsed state; the
        // flag follows the icon.
        if (infoCollapsed) {
            collapseButton.setImageResource(R.drawable.close);
        } else {
            collapseButton.setImageResource(R.drawable.open);
        }
        infoCollapsed = !infoCollapsed;
    }

    private void expandInfo(final LinearLayout view) {
        view.setVisibility(View.VISIBLE);
        // Makes the view visible before the animator starts so that its height changes can be
        // seen, growing from 0 to infoHeight.
        ValueAnimator valueAnimator = animateInfoHeight(view, 0, infoHeight);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                infoAnimating = false;
            }
        });
        valueAnimator.start();
    }

    private void collapseInfo(final LinearLayout view) {
        ValueAnimator valueAnimator =
                animateInfoHeight(view, infoHeight = view.getHeight(), 0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                infoAnimating = false;
            }
        });
        valueAnimator.start();
    }

    private ValueAnimator animateInfoHeight(final View view, int start, int end) {
        // Flips the icon when the animation is created, not when it ends. Callers must start the
        // returned animator themselves.
        toggleCollapse();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes each animated value into the layout height and reapplies the params so
                // the view is laid out again.
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    private void trackVideoEvent(String funVar, int oprType, int oprRlt) {
        // Needs a non-null videoInfo, whose id is sent as both the page id and the operate id. The
        // dateline is in seconds; for example, 1234567 ms becomes 1234.
        LogBuilder.create(2)
                .addParam("pagevar", "videoinfo")
                .addParam("pageid", videoInfo.id)
                .addParam("pagetxt", "")
                .addParam("funvar", funVar)
                .addParam("operateid", videoInfo.id)
                .addParam("operatetxt", "")
                .addParam("operatetype", oprType)
                .addParam("operateresult", oprRlt)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline",
                        System.currentTimeMillis() / 1000L)
                .send(this);
    }

}
