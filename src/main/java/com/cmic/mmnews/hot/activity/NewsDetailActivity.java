/*
 * Shows one news article and its paged comments in a list under a collapsing toolbar. A presenter
 * does the loading, and its results come back through the NewsDetailView callbacks. initViews
 * reads the news id and referrer extras, initPresenter starts the article request, and
 * onGetNewsDetailSuccess fills mCells with article cells and notifies the adapter. Comments are
 * then fetched by posting a RefreshCommentEvent that this activity also receives. Each comment
 * page appends cells plus one footer cell (13 load more, 12 no more). Like, collect, comment,
 * share and more-menu actions go through the presenter or the share helper, and their outcomes are
 * written as operation log records.
 */
package com.cmic.mmnews.hot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ActivityCollector;
import com.cmic.mmnews.common.ui.utils.AppBarStateChangeListener;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.EasyPullLayoutJ;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.NewsCellAdapter;
import com.cmic.mmnews.hot.presenter.NewsDetailPresenter;
import com.cmic.mmnews.hot.detail.view.NewsDetailView;
import com.cmic.mmnews.hot.events.IntValueEvent;
import com.cmic.mmnews.hot.events.RefreshCommentEvent;
import com.cmic.mmnews.hot.events.StringIntEvent;
import com.cmic.mmnews.hot.events.TwoStringEvent;
import com.cmic.mmnews.hot.widget.ReportDefaultDailog;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.HotCommentActivity;
import com.cmic.mmnews.logic.event.NewsMoreEvent;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.view.CommentEditor;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.widget.NewsMoreDailog;

import java.util.ArrayList;

/**
 * The type argument is the class of the inherited presenter field, which initPresenter assigns.
 */
public class NewsDetailActivity extends SwiperBackActivity<NewsDetailPresenter>
        implements View.OnClickListener, NewsDetailView {

    /**
     * Blocks a second comment-page request while one is in flight; the footer scroll check sets
     * it, and both comment-list callbacks clear it.
     */
    private boolean mIsLoadComment = false;
    /**
     * Zero-based index of the last requested comment page; it is bumped before a load-more request
     * and stepped back when that page fails or comes back empty, so the next attempt asks for the
     * same page.
     */
    private int mCommentCurrentPage = 0;
    /**
     * Backing list for the adapter: article cells first, then comment cells, then at most one
     * footer cell; it is only cleared and refilled, never reassigned, and the adapter is notified
     * after each change.
     */
    private ArrayList<NewsDetailUICellInfo.BaseCellInfo> mCells = new ArrayList<>();
    /**
     * Row tag from the launching screen; it is sent back with the news id when the article comes
     * back null.
     */
    private String mFromRow;
    private TextView collapsingTitle;
    private ImageView commentIcon;
    private ImageView likeIcon;
    private ImageView collectIcon;
    private ImageView shareIcon;
    private NewsDetailModel mNewsDetail;
    /**
     * Comment total from the article info, used only for the bottom-bar badge.
     */
    private int commentCount;

    /**
     * These four referrer fields come from the launching intent and go into every page-view log
     * record.
     */
    private String mLastPageVar = "";
    private int mLastPageId = -1;
    private String mLastPageTxt = "";
    private int mLastPageNumber = 0;
    /**
     * Stays -1 when no id was supplied, in which case initViews leaves the screen without building
     * the views.
     */
    private int mNewsId = -1;
    private NewsCellAdapter mNewsCellAdapter;
    private TextView mCommentCountText;
    private TextView mLikeCountText;
    private ImageView moreIcon;
    private ErrorPageView mErrorPage;
    private ReportDefaultDailog mReportDialog;
    private int mCommentCount = 0;
    /**
     * Like state is flipped on tap before the server answers; bindNewsInfo reseeds it from isLike
     * on each article load.
     */
    private boolean mIsLiked = false;
    /**
     * Changes only in onCollectNewsSuccess or bindNewsInfo, so a failed collect request leaves it
     * as it was.
     */
    private boolean mIsCollected = false;
    private Toolbar toolbar;
    /**
     * Article title, shown in the toolbar title view only while the app bar is collapsed.
     */
    private String title;
    private RecyclerView mNewsDetailList;
    private EasyPullLayoutJ mRefreshContainer;
    private AppBarLayout mAppBar;
    private boolean mIsDefaultFlag = true;
    private int mPendingCount = 0;
    private int mRetryCount = 0;
    private LinearLayoutManager mLayoutManager;
    /**
     * Root view handed to the share helper for every share action.
     */
    private View mContainer;
    /** True only between onResume and onPause: the more-menu and report events reach every open page. */
    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the onEventMainThread handlers below receive bus events; onDestroy
        // unregisters.
        EventBusManager.getInstance().register(this);
    }

    /**
     * Carries only the news id, so initViews reads the referrer extras as null strings, -1 and 0.
     */
    public static Intent getNewsDetailIntent(Context context, int newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsid", newsId);
        return intent;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        Intent intent = getIntent();
        if (intent != null) {
            mNewsId = intent.getIntExtra("newsid", -1);
            mFromRow = intent.getStringExtra("fromrow");
            mLastPageVar = intent.getStringExtra("lastpagevar");
            mLastPageId = intent.getIntExtra("lastpageid", -1);
            mLastPageTxt = intent.getStringExtra("lastpagetxt");
            mLastPageNumber = intent.getIntExtra("lastpagenumber", 0);
        }
        // Without a valid id nothing is set up: backOrFinish leaves the screen and the view fields
        // stay null.
        if (mNewsId == -1) {
            backOrFinish();
        } else {
            mContainer = findViewById(R.id.container);
            mLayoutManager = new LinearLayoutManager(this);
            mNewsDetailList = (RecyclerView) findViewById(R.id.newsdetail_list);
            mNewsDetailList.setLayoutManager(mLayoutManager);

            mRefreshContainer = (EasyPullLayoutJ) findViewById(R.id.refresh_container);
            mRefreshContainer.setPullEnabled(8, false);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            ViewUtils.findViewAndSetClick(this, R.id.toolbar_back, this);
            ViewUtils.findViewAndSetClick(this, R.id.toolbar_close, this);

            final TextView titleView = (TextView) findViewById(R.id.toolbar_title);
            // Starts hidden because the app bar starts expanded; the offset listener below toggles
            // it.
            titleView.setVisibility(View.GONE);

            final CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
            mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.font_color));
            mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.font_color));

            mAppBar = (AppBarLayout) findViewById(R.id.appbar);
            mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    // Collapsed puts the stored article title in the toolbar; any other state
                    // hides the view and clears its text.
                    if (state == State.COLLAPSED) {
                        Logger.info(NewsDetailActivity.class, "onStateChanged COLLAPSED title = " + title);
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    } else {
                        Logger.info(NewsDetailActivity.class, "onStateChanged expend title = " + title);
                        titleView.setVisibility(View.GONE);
                        titleView.setText("");
                    }
                }
            });
            mNewsDetailList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The load-more footer (13) in full view asks for the next page of comments.
                    int last = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The last >= 0 check skips the case where no item is fully visible, which
                    // reports -1. The pre-increment means that with page 0 loaded, the request is
                    // for page 1.
                    if (!mIsLoadComment && mNewsCellAdapter != null && last >= 0
                            && mNewsCellAdapter.getItemViewType(last) == 13) {
                        mIsLoadComment = true;
                        presenter.loadComments(mNewsId, ++mCommentCurrentPage);
                    }
                    // When scrolling stops with the first cell fully visible, the app bar is
                    // expanded again with animation so the header is not left collapsed at the top
                    // of the list.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mAppBar.setExpanded(true, true);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
            });

            collapsingTitle = (TextView) findViewById(R.id.title_collapsing);
            // Fake bold draws the title bold through the paint, without needing a bold typeface.
            collapsingTitle.getPaint().setFakeBoldText(true);
            commentIcon = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.news_comment, this);
            likeIcon = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.news_like, this);
            collectIcon = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.news_collect, this);
            shareIcon = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.news_share, this);
            ViewUtils.findViewAndSetClick(this, R.id.edit_text, this);
            mCommentCountText = (TextView) findViewById(R.id.news_comment_sum);
            mLikeCountText = (TextView) findViewById(R.id.news_like_sum);
            moreIcon = (ImageView) findViewById(R.id.news_detail_more);
            moreIcon.setOnClickListener(this);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.font_color));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The error page starts in state 0 and the list container stays hidden until the
            // article arrives; the detail callbacks swap them.
            mErrorPage = (ErrorPageView) findViewById(R.id.error_page);
            mErrorPage.showError(0);
            mErrorPage.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
                @Override
                public void onRefresh() {
                    // Retry shows the progress dialog again and repeats the article request; each
                    // detail callback dismisses it.
                    Logger.info(NewsDetailActivity.class, "onRefresh");
                    ProgressDialogUtil.show(NewsDetailActivity.this);
                    presenter.loadNewsDetail(mNewsId);
                }
            });

            mErrorPage.setBackgroundResource(R.drawable.default_zxxq);
            mRefreshContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initPresenter() {
        // mNewsId is still -1 here unless initViews has already read the intent.
        presenter = new NewsDetailPresenter(this, this);
        ProgressDialogUtil.show(this);
        presenter.loadNewsDetail(mNewsId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page-view record with state 1 on start; onStop sends state 2, both with load type 0.
        logPageView(1, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        logPageView(2, 0);
    }

    @Override
    public void onGetNewsDetailSuccess(NewsDetailModel newsDetail) {
        ProgressDialogUtil.dismiss();
        // The list is shown before the model is checked, so even a null model leaves the list
        // visible and the error page hidden.
        mRefreshContainer.setVisibility(View.VISIBLE);
        mErrorPage.setVisibility(View.GONE);
        if (newsDetail == null) {
        } else {
            // Kept so the toolbar actions can check newsInfo and adjust the like count locally.
            mNewsDetail = newsDetail;
            showTitle(newsDetail);
            bindNewsInfo(newsDetail);

            // Rebuilding from scratch drops comment cells from any earlier load; the
            // RefreshCommentEvent posted below fetches comments again from page 0.
            mCells.clear();
            mCells.addAll(presenter.buildNewsUICells(newsDetail));

            mCommentCount = presenter.findSectionIndex(mCells);

            Logger.info(NewsDetailActivity.class, "onGetNewsDetailSuccess cellInfos size = " + mCells.size());

            if (mCells == null || mCells.size() <= 0) {
            } else {
                // The adapter and its two listeners are created on the first successful load only;
                // later loads reuse them.
                if (mNewsCellAdapter == null) {
                    mNewsCellAdapter = new NewsCellAdapter(this, mCells);
                    mNewsDetailList.setAdapter(mNewsCellAdapter);

                    mNewsCellAdapter.setCommentAdapter(new NewsCellAdapter.LikeListener() {
                        @Override
                        public void onLike(boolean isLiked, int newsId) {
                            // Comment likes go straight to the presenter; here only the result is
                            // logged.
                            NewsDetailActivity.this.presenter.likeComment(isLiked, newsId);
                        }
                    });

                    mNewsCellAdapter.setReplyListener(new NewsCellAdapter.ReplyListener() {
                        @Override
                        public void onReply(int channelId, int commentId) {
                            // Opens the comment screen through the router in edit mode with the
                            // soft keyboard shown, passing the channel and comment ids.
                            Intent i = new Intent();
                            i.putExtra("INTENT_COMMON_ID", channelId);
                            i.putExtra("commentid", commentId);
                            i.putExtra("INTENT_COMMENT_EDIT", true);
                            i.putExtra("SHOW_SOFT_KEYBOARD", true);
                            i.putExtra("NEWS_TOPIC_TYPE", 100);
                            Router.getInstance().navigate(NewsDetailActivity.this, "mmnews://newscomment", i);
                        }
                    });
                    // The first page of comments follows the article.
                    EventBusManager.getInstance().post(new RefreshCommentEvent());
                } else {
                    // A reload also restarts comments from page 0 through the same event.
                    EventBusManager.getInstance().post(new RefreshCommentEvent());
                }
                mNewsCellAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onGetNewsDetailError(String error) {
        //error just show error tips view
        Logger.info(NewsDetailActivity.class, "onGetNewsDetailError");
        ProgressDialogUtil.dismiss();
        // Error state 1 is shown and the list hidden; the retry listener set in initViews can
        // request again.
        mErrorPage.showError(1);
        mErrorPage.setVisibility(View.VISIBLE);
        mRefreshContainer.setVisibility(View.GONE);
    }

    @Override
    public void onNewsDetailNull() {
        Logger.info(NewsDetailActivity.class, "onNewsDetailNull");
        ProgressDialogUtil.dismiss();
        mErrorPage.showError(2);
        mRefreshContainer.setVisibility(View.GONE);
        // Posts the row tag and news id as a StringIntEvent for other bus subscribers.
        EventBusManager.getInstance().post(new StringIntEvent(mFromRow, mNewsId));
    }

    /**
     * Handles refresh events from this screen or any other poster: page 0 is requested, and
     * onGetCommentListSuccess then drops the old comment cells before adding the new ones.
     */
    public void onEventMainThread(RefreshCommentEvent event) {
        // refresh
        mCommentCurrentPage = 0;
        presenter.loadComments(mNewsId, mCommentCurrentPage);
    }

    private void showTitle(NewsDetailModel newsDetail) {
        // The title only changes when the model has one, so a missing title keeps the previous
        // text.
        if (newsDetail.newsInfo != null && newsDetail.newsInfo.title != null) {
            title = newsDetail.newsInfo.title;
            collapsingTitle.setText(title);
        }
    }

    @Override
    public void onLikeNewsSuccess(boolean isLiked, ServiceCode model) {
        // Like results only write operation logs: type 1 for like, 2 for unlike, result 1 for
        // success. The icon and count were set on tap, and these callbacks leave them as they are.
        if (isLiked) {
            logOperation("newslike", 1, 1);
        } else {
            logOperation("newslike", 2, 1);
        }
    }

    @Override
    public void onLikeNewsError(boolean isLiked, String error) {
        // Same type codes as the success case, with result 2 for failure.
        if (isLiked) {
            logOperation("newslike", 1, 2);
        } else {
            logOperation("newslike", 2, 2);
        }
    }

    @Override
    public void onCollectNewsSuccess(boolean isCollected, String message) {
        ProgressDialogUtil.dismiss();
        // The collect state changes only here. The toast shows the server message when it is
        // non-empty and the default text otherwise, and uncollecting also posts the news id in an
        // IntValueEvent.
        mIsCollected = isCollected;
        if (isCollected) {
            collectIcon.setImageResource(R.drawable.blink);
            ToastManager.getInstance().show(TextUtils.isEmpty(message) ? getString(R.string.collect_success_tips) : message);
            logOperation("fav", 1, 1);
        } else {
            collectIcon.setImageResource(R.drawable.star);
            ToastManager.getInstance().show(TextUtils.isEmpty(message) ? getString(R.string.collect_cancel_success_tips) : message);
            logOperation("fav", 2, 1);
            EventBusManager.getInstance().post(new IntValueEvent(mNewsId));
        }
    }

    @Override
    public void onCollectNewsError(boolean isCollected, String error) {
        ProgressDialogUtil.dismiss();
        // mIsCollected is left unchanged, so the next tap requests the same direction again; the
        // toast prefers the error text over the default.
        if (isCollected) {
            ToastManager.getInstance().show(TextUtils.isEmpty(error) ? getString(R.string.collect_error_tips) : error);
            logOperation("fav", 1, 2);
        } else {
            ToastManager.getInstance().show(TextUtils.isEmpty(error) ? getString(R.string.collect_cancel_error_tips) : error);
            logOperation("fav", 2, 2);
        }
    }

    @Override
    public void onLikeCommentSuccess(boolean isLiked, ServiceCode model) {
        // Comment-like results are logged under their own action name, with the same type and
        // result codes as article likes.
        if (isLiked) {
            logOperation("newscommentlike", 1, 1);
        } else {
            logOperation("newscommentlike", 2, 1);
        }
    }

    @Override
    public void onLikeCommentError(boolean isLiked, String error) {
        if (isLiked) {
            logOperation("newscommentlike", 1, 2);
        } else {
            logOperation("newscommentlike", 2, 2);
        }
    }

    @Override
    public void onGetCommentListSuccess(NewsDetailModel model) {
        // Clears the in-flight flag, ends any pull refresh, dismisses the dialog and resets the
        // footer spinner, whether or not the page has data.
        mIsLoadComment = false;
        mRefreshContainer.finishRefresh();
        ProgressDialogUtil.dismiss();
        hideLoadingFooter();
        // An empty or missing page undoes the page increment, and existing comment cells stay. For
        // example, after a load-more for page 3 that returns nothing, the counter goes back to 2.
        // After a refresh the counter goes to -1, so the next load-more asks for page 0.
        if (model == null || model.comment == null || model.comment.list == null || model.comment.list.isEmpty()) {
            mCommentCurrentPage--;
            return;
        }

        // Page 0 means a refresh, so earlier comment cells are removed through the presenter
        // before the new page is added.
        if (mCommentCurrentPage == 0) {
            //remove all
            presenter.removeCommentCells(mCells);
        }

        //remove last cell (13: load more footer, 12: no more comments footer)
        if (mCells.get(mCells.size() - 1).cellType == 13
                || mCells.get(mCells.size() - 1).cellType == 12) {
            mCells.remove(mCells.size() - 1);
        }

        // New comment cells go after the article and any earlier pages; appendLoadMoreCell then
        // adds a single footer at the end.
        mCells.addAll(presenter.buildCommentUICells(model));

        appendLoadMoreCell(model);

        Logger.info(NewsDetailActivity.class, "onGetCommentListSuccess cellInfos size = " + mCells.size());

        if (mCells == null || mCells.size() <= 0 || mNewsCellAdapter == null) {
        } else {
            mNewsCellAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetCommentListError(String error) {
        // Undoes the page increment and clears the flag, so the footer can request the same page
        // again.
        mIsLoadComment = false;
        mCommentCurrentPage--;
        mRefreshContainer.finishRefresh();
        hideLoadingFooter();
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void onCommentNewsSuccess(String message) {
        ProgressDialogUtil.dismiss();
        ToastManager.getInstance().show(TextUtils.isEmpty(message) ? getString(R.string.comment_success_tips) : message);
        // The refresh event reloads comments from page 0 so the new comment appears here, then the
        // full comment screen opens for this news id.
        EventBusManager.getInstance().post(new RefreshCommentEvent());
        startActivity(HotCommentActivity.getHotCommentIntent(this, mNewsId, 0, "newsinfo", mNewsId));
    }

    @Override
    public void onCommentNewsError(String error) {
        ProgressDialogUtil.dismiss();
    }

    public void showToast(String error) {
        ToastManager.getInstance().show(error);
    }

    @Override
    public void showToast(Throwable throwable) {
        // Throwables go to ErrorToaster, while the string overload above shows the text directly.
        ErrorToaster.showError(throwable);
    }

    @Override
    public void hideReportDailog() {
        // Closes and drops the dialog opened by the more-menu Report case; with no dialog open
        // this does nothing.
        if (mReportDialog != null) {
            mReportDialog.dismiss();
            mReportDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancels any toast still showing, so it does not hide the result of this tap.
        ToastManager.getInstance().cancel();
        if (v.getId() == R.id.toolbar_back) {
            backOrFinish();
        } else {
            if (v.getId() == R.id.toolbar_close) {
                // Close finishes this activity through the collector and returns before the
                // article checks below.
                ActivityCollector.getInstance().finishActivity(this);
                return;
            }
            // Back and close work before the article loads; every other action needs mNewsDetail
            // with newsInfo, otherwise a weak-network toast is shown.
            if (mNewsDetail != null && mNewsDetail.newsInfo != null) {
                if (v.getId() == R.id.news_comment) {
                    startActivity(HotCommentActivity.getHotCommentIntent(this, mNewsId, 0, "newsinfo", mNewsId));
                    logOperation("tabcomment", 0, 0);
                } else if (v.getId() == R.id.news_like) {
                    if (ApiUtils.isNetworkConnected(this)) {
                        // Like is applied before the request: the state, icon and count change at
                        // once, and the count moves by one each way. For example, 12 becomes 13 on
                        // like and goes back to 12 on unlike.
                        mIsLiked = !mIsLiked;
                        presenter.likeNews(mIsLiked, mNewsId);
                        if (mIsLiked) {
                            likeIcon.setImageResource(R.drawable.good_bright);
                            mNewsDetail.newsInfo.like += 1;
                            showLikeCount(mNewsDetail.newsInfo.like);
                        } else {
                            likeIcon.setImageResource(R.drawable.good);
                            mNewsDetail.newsInfo.like -= 1;
                            showLikeCount(mNewsDetail.newsInfo.like);
                        }
                    } else {
                        ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
                    }

                } else if (v.getId() == R.id.news_collect) {
                    // Collecting needs a phone number on record; without one, the validation
                    // screen opens instead.
                    if (LoginGate.hasPhoneNumber()) {
                        if (!ApiUtils.isNetworkConnected(this) && mNewsDetail != null && mNewsDetail.newsInfo != null) {
                            ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
                            // Offline, the failed attempt is logged with a type taken from the
                            // server's isFav flag: 2 when the article is already a favourite, 1
                            // otherwise.
                            logOperation("fav", mNewsDetail.newsInfo.isFav == 1 ? 2 : 1, 2);
                        } else {
                            ProgressDialogUtil.show(this);
                            // Asks for the opposite of the current state; mIsCollected flips only
                            // when the success callback arrives.
                            boolean isCollected = !mIsCollected;
                            presenter.collectNews(isCollected, mNewsId);
                        }
                    } else {
                        LoginGate.openValidateView(this);
                    }
                } else if (v.getId() == R.id.news_share) {
                    ShareManager.getInstance().shareWithDefaults(mContainer,
                            1, mNewsId, null, null, null, null);
                } else if (v.getId() == R.id.edit_text) {
                    if (LoginGate.hasPhoneNumber()) {
                        // The callback checks the network again at submit time, because time
                        // passes between opening the dialog and sending; the comment goes out with
                        // parent id -1.
                        CommentEditor.showCommentDialog(this, new CommentEditor.CommentCallback() {
                            @Override
                            public void onSubmit(String content) {
                                NewsDetailActivity.this.logOperation("btncomment", 0, 0);
                                if (!ApiUtils.isNetworkConnected(getApplication())) {
                                    ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
                                } else {
                                    ProgressDialogUtil.show(NewsDetailActivity.this);
                                    presenter.commentNews(mNewsId, content, -1);
                                }
                            }
                        }, 200);
                        // Logs the opening of the editor; the callback logs each submission
                        // separately.
                        logOperation("btncommenttxt", 0, 0);
                    } else {
                        LoginGate.openValidateView(this);
                    }

                } else if (v.getId() == R.id.news_detail_more) {
                    showMoreDialog();
                }
            } else {
                ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
            }
        }
    }

    /**
     * Syncs the bottom bar with the article. Like and collect icons and flags follow isLike and
     * isFav, where 1 means set. The comment and like counts are shown, and the share icon is
     * hidden when isShare is 0.
     */
    private void bindNewsInfo(NewsDetailModel newsDetail) {
        if (newsDetail == null || newsDetail.newsInfo == null) {
            return;
        }
        if (newsDetail.newsInfo.isLike == 1) {
            mIsLiked = true;
            likeIcon.setImageResource(R.drawable.good_bright);
        } else {
            mIsLiked = false;
            likeIcon.setImageResource(R.drawable.good);
        }

        if (newsDetail.newsInfo.isFav == 1) {
            mIsCollected = true;
            collectIcon.setImageResource(R.drawable.blink);
        } else {
            mIsCollected = false;
            collectIcon.setImageResource(R.drawable.star);
        }

        commentCount = newsDetail.newsInfo != null ? newsDetail.newsInfo.comment : 0;
        createStatusBarView(commentCount);

        showLikeCount(newsDetail.newsInfo.like);

        if (newsDetail.newsInfo.isShare == 0) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    private void createStatusBarView(int commentNum) {

        // Badge rule: hidden for 0 or less, the plain number from 1 to 999, and 999+ from 1000 on;
        // for example, 1500 shows 999+.
        if (commentNum <= 0) {
            mCommentCountText.setVisibility(View.GONE);
        } else {
            String stringRank = "";
            if (commentNum > 0 && commentNum < 1000) {
                stringRank = String.valueOf(commentNum);
            } else if (commentNum >= 1000) {
                stringRank = "999+";
            }
            mCommentCountText.setVisibility(View.VISIBLE);
            mCommentCountText.setText(stringRank);
        }
    }

    private void showLikeCount(int likeNum) {
        // Same capping as the comment badge: 0 or less hides the text, so an unlike taking 1 to 0
        // hides it, and anything above 999 shows 999+.
        if (likeNum > 0) {
            mLikeCountText.setVisibility(View.VISIBLE);
            if (likeNum > 999) {
                mLikeCountText.setText("999+");
            } else {
                mLikeCountText.setText("" + likeNum);
            }
        } else {
            mLikeCountText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the comment editor's cached text and drops the bus registration made in onCreate.
        CommentEditor.clearEditCache();
        EventBusManager.getInstance().unregister(this);
    }

    private void appendLoadMoreCell(NewsDetailModel newsDetailUIModel) {

        if (newsDetailUIModel.comment == null || newsDetailUIModel.comment.list == null
                || newsDetailUIModel.comment.list.isEmpty()) {

        } else {
            // The footer depends on the total page count and the zero-based current page. With 5
            // pages, pages 0 to 3 get a load-more footer (13) and page 4 gets the no-more footer
            // (12). A page index past the total gets no footer.
            if (newsDetailUIModel.comment.pages > (mCommentCurrentPage + 1)) {
                // more pages left: load more footer
                NewsDetailUICellInfo.BaseCellInfo loadMoreCell = new NewsDetailUICellInfo.BaseCellInfo();
                loadMoreCell.cellType = 13;
                mCells.add(loadMoreCell);
            } else if (newsDetailUIModel.comment.pages == (mCommentCurrentPage + 1)) {
                // last page: no more comments footer
                NewsDetailUICellInfo.BaseCellInfo loadMoreCell = new NewsDetailUICellInfo.BaseCellInfo();
                loadMoreCell.cellType = 12;
                mCells.add(loadMoreCell);
            }
        }
    }

    //刷新页脚布局
    private void hideLoadingFooter() {

        // When the last item is a load-more footer and its view is on screen, the spinner is
        // hidden and the tip text shown again, returning the footer to its idle look after a load
        // ends. An off-screen footer is left alone.
        if (mNewsCellAdapter != null &&
                13 == mNewsCellAdapter.getItemViewType(mNewsCellAdapter.getItemCount() - 1)) {
            View v = mNewsDetailList.getLayoutManager().findViewByPosition(mNewsCellAdapter.getItemCount() - 1);
            if (v == null) {
                return;
            }
            TextView loadingText = (TextView) v.findViewById(R.id.loading_tip);
            MaterialCircleView loadingImg = (MaterialCircleView) v.findViewById(R.id.loading_v);
            if (loadingText == null || loadingImg == null) {
                return;
            }
            if (loadingImg != null) {
                if (loadingImg.getVisibility() == View.VISIBLE) {
                    loadingImg.setVisibility(View.INVISIBLE);
                }
            }
            if (loadingText != null) {
                if (loadingText.getVisibility() == View.INVISIBLE) {
                    loadingText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showMoreDialog() {
        NewsMoreDailog moreDialog = new NewsMoreDailog(this);
        // Report is offered every time; the three share entries are enabled only when the article
        // allows sharing, and updateVisibility applies the flags before show.
        moreDialog.setShowReport(true);
        if (mNewsDetail == null || mNewsDetail.newsInfo.isShare == 0) {

        } else {
            moreDialog.setShowFamily(true);
            moreDialog.setShowWxZone(true);
            moreDialog.setShowWxFriend(true);
        }
        moreDialog.updateVisibility();
        moreDialog.show();
    }

    private void logPageView(int onState, int loadType) {
        // Page-view record (log type 1) for this news page, carrying the referrer fields and a
        // timestamp in whole seconds.
        LogBuilder.create(1).
                addParam("pagevar", "newsinfo").
                addParam("pageid", mNewsId).addParam("pageon", onState).
                addParam("loadtype", loadType).addParam("pagetxt", "").
                addParam("notes", "").addParam("lastpagevar", mLastPageVar).
                addParam("lastpageid", mLastPageId).addParam("lastpagetxt", mLastPageTxt).
                addParam("lastpagenumber", mLastPageNumber).
                addParam("dateline", System.currentTimeMillis() / 1000l).send(this);
    }

    private void logOperation(String pageFun, int operateType, int operateResult) {
        // Operation record (log type 2): pageFun names the action, the type and result codes come
        // from callers, and the news id fills both the page and operate ids.
        LogBuilder.create(2).
                addParam("pagevar", "newsinfo").addParam("pageid", mNewsId).
                addParam("funvar", pageFun).addParam("pagetxt", "").
                addParam("operateid", mNewsId).addParam("operatetxt", "").
                addParam("operatetype", operateType).addParam("operateresult", operateResult).
                addParam("sharetype", 0).addParam("notes", "").
                addParam("dateline", System.currentTimeMillis() / 1000l).send(this);
    }

    public void onEventMainThread(NewsMoreEvent event) {
        // Lets only the resumed page act on the more-menu event.
        if (!resumed) {
            return;
        }
        // Each share entry calls the share helper with the news id and its own last argument (2, 1
        // or 3). Report opens a new dialog and keeps it so hideReportDailog can close it.
        switch (event.state) {
            case WxZone:
                ShareManager.getInstance().share(mContainer,
                        1, mNewsId, null, null, null, null, false, 2);
                break;
            case WxFriend:
                ShareManager.getInstance().share(mContainer,
                        1, mNewsId, null, null, null, null, false, 1);
                break;
            case Fimily:
                ShareManager.getInstance().share(mContainer,
                        1, mNewsId, null, null, null, null, false, 3);
                break;
            case Report:
                mReportDialog = new ReportDefaultDailog(this);
                mReportDialog.show();
                break;
        }

    }

    public void onEventMainThread(TwoStringEvent twoStringEvent) {
        // The two strings from the event go to reportNews only on the resumed page and only once
        // the presenter exists.
        if (resumed && presenter != null)
            presenter.reportNews(twoStringEvent.first, twoStringEvent.second);
    }
}
