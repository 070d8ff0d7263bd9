/*
 * Shows a paged list of comments for one news item and lets the user post a new one. The activity
 * is the CommentView of a CommentPresenter. It asks for page 0 when created and asks for the next
 * page when the loading footer scrolls fully into view. The presenter answers through the view
 * callbacks, which merge cells into the shared cellList behind the adapter, or switch to an error
 * page. Posting goes through a login check and an input dialog, and a successful post inserts a
 * locally built cell at the top. Page views and button events are logged with the referrer values
 * taken from the launching intent.
 */
package com.cmic.mmnews.logic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.adapter.NewsDetailAdapter;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.logic.comment.CommentPresenter;
import com.cmic.mmnews.logic.view2.CommentView;
import com.cmic.mmnews.logic.view.CommentEditor;
import com.cmic.mmnews.logic.view.ErrorPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back button and the comment input, and as the view the
 * presenter reports results to.
 */
public class HotCommentActivity extends SwiperBackActivity<CommentPresenter> implements View.OnClickListener, CommentView {
    private ErrorPageView errorPageView;        //空页面。netWorkOrEmptyView
    private RecyclerView commentList;    //评论列表
    private NewsDetailAdapter commentAdapter;        //adapter
    private TextView commentEditText;               //发表评论的输入框
    private TextView titleText;
    private ImageView backButton;
    private LinearLayoutManager layoutManager;

    /**
     * Stays -1 when the intent has no "newsid"; it is passed unchanged to every presenter request
     * and used as pageid and operateid in function events.
     */
    private int newsId = -1;
    /**
     * The adapter is built on this same list instance, so it is changed in place (add, remove,
     * addAll) and then refreshed with notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<NewsDetailUICellInfo.BaseCellInfo> cellList = new ArrayList<NewsDetailUICellInfo.BaseCellInfo>();    //列表数据

    //for reporter
    private String lastPageVar = "";
    /**
     * The referrer values are read from the intent in initViews and only go into log events.
     */
    private int lastPageId = -1;
    private String lastPageTxt = "";
    private int lastPageNumber = 0;
    /**
     * Holds the text of the last submitted comment, because sendCommentSucceed only receives the
     * server message and needs this text for the cell it inserts locally.
     */
    private String commentContent = "";

    //获取intent
    public static Intent getHotCommentIntent(Context pCx, int pNewsId, int pLastPageNumber, String pLastPageVar, int pLastPageId) {
        // The extra keys written here must match the ones initViews reads back.
        Intent intent = new Intent(pCx, HotCommentActivity.class);
        intent.putExtra("newsid", pNewsId);
        intent.putExtra("lastpagenumber", pLastPageNumber);
        intent.putExtra("lastpagevar", pLastPageVar);
        intent.putExtra("lastpageid", pLastPageId);
        return intent;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        errorPageView = (ErrorPageView) findViewById(R.id.error_page);

        commentList = (RecyclerView) findViewById(R.id.comment_list);
        // The scroll listener below reads the layout manager back from the RecyclerView and only
        // acts when it is a LinearLayoutManager.
        layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.detail_comment_text));
        commentEditText = (TextView) findViewById(R.id.comment_edit);
        commentEditText.setHint(getResources().getString(R.string.hot_comment_expectation));
        commentEditText.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);

        // Missing int extras fall back to the defaults given; a missing "lastpagevar" leaves the
        // field null, which reportFunctionEvent treats as empty and so skips reporting.
        if (getIntent() != null) {
            newsId = getIntent().getIntExtra("newsid", -1);
            lastPageNumber = getIntent().getIntExtra("lastpagenumber", 0);
            lastPageVar = getIntent().getStringExtra("lastpagevar");
            lastPageId = getIntent().getIntExtra("lastpageid", -1);
            lastPageTxt = getIntent().getStringExtra("lastpagetxt");
        }

        // Paging trigger: on a scroll state change, if the last completely visible item is the
        // load-more footer, the footer's tip text is swapped for its spinner and the next page is
        // requested.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int position = linearManager.findLastCompletelyVisibleItemPosition();
                    // findLastCompletelyVisibleItemPosition gives -1 when nothing is fully
                    // visible, and position >= 0 is tested first, so commentAdapter is not touched
                    // while no adapter has been set.
                    if (position >= 0 && position < commentAdapter.getItemCount()) {
                        // 13: 加载更多的footer
                        if (13 == commentAdapter.getItemViewType(position)) {
                            // findViewByPosition returns null when the footer has no laid-out
                            // view, and then no request is sent.
                            View footerView = linearManager.findViewByPosition(position);
                            if (footerView != null) {
                                TextView tvLoading = (TextView) footerView.findViewById(R.id.loading_tip);
                                MaterialCircleView progressBar = (MaterialCircleView) footerView.findViewById(R.id.loading_v);
                                // Hides the tip and shows the spinner; resetLoadingFooter does the
                                // reverse when any load result arrives.
                                if (tvLoading != null && progressBar != null) {
                                    if (tvLoading != null && tvLoading.getVisibility() == View.VISIBLE) {
                                        tvLoading.setVisibility(View.INVISIBLE);
                                    }
                                    if (progressBar != null && progressBar.getVisibility() == View.INVISIBLE) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Logged with loadtype 2 before the request; onStart logs the same
                                // page with loadtype 0.
                                reportListPageView(1, 2);
                                presenter.loadNextPage(newsId);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initPresenter() {
        // The presenter must exist before loadComments runs, because that method calls it
        // directly.
        presenter = new CommentPresenter(this, this);
        loadComments();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // pageon 1 is logged on each start and pageon 2 in onStop, so returning to the activity
        // logs a new pair.
        reportListPageView(1, 0);   // 打开页面，页面展现
    }

    @Override
    protected void onStop() {
        super.onStop();
        reportListPageView(2, 0);
    }

    private void loadComments() {
        // The progress dialog is dismissed by every result path: hideErrorPage, the error pages,
        // or the failure callbacks.
        ProgressDialogUtil.show(this);
        // Page flag 0 is the first page; getCommentSucceed and onNullComment treat 0 as a full
        // reload, and an error on it replaces the list with an error page.
        presenter.loadComments(newsId, 0);
    }

    @Override
    public void getCommentSucceed(NewsDetailModel model, int pageFlag) {
        // The footer and error page are reset before the data is checked, so even an empty later
        // page stops the spinner and dismisses the dialog.
        resetLoadingFooter();
        hideErrorPage();
        if (null != model && null != model.comment && model.comment.list.size() > 0) {
            // On a reload the presenter strips the previous comment cells from cellList so the new
            // first page does not repeat them.
            if (0 == pageFlag) {
                presenter.removeCommentCells(cellList);
            }

            // 把上一次的评论加载更多去掉
            if (pageFlag > 0 && (cellList.get(cellList.size() - 1).cellType == 13 || cellList.get(cellList.size() - 1).cellType == 12)) {
                cellList.remove(cellList.size() - 1);
            }

            List<NewsDetailUICellInfo.BaseCellInfo> commentCells = presenter.buildCommentCells(newsId, model);
            if (null != commentCells && commentCells.size() > 0) {
                cellList.addAll(commentCells);
            }
            // The presenter decides which footer, if any, to append for this page.
            presenter.addPageFooter(cellList, model, pageFlag);
            if (cellList != null && cellList.size() > 0) {
                // The adapter is created once, on the first non-empty result, and its listeners
                // are attached only then; later pages only notify, since the adapter already holds
                // cellList.
                if (null == commentAdapter) {
                    commentAdapter = new NewsDetailAdapter(this, cellList);
                    commentList.setAdapter(commentAdapter);
                    commentAdapter.setLikeListener(new NewsDetailAdapter.OnCommentLikeListener() {
                        @Override
                        public void onLikeClick(boolean like, int position) {
                            if (null != presenter) {
                                // Only the adapter position is passed; the presenter reports the
                                // outcome back through onLikeCommentSuccess or
                                // onLikeCommentFailed.
                                presenter.likeComment(like, position);
                            }
                        }
                    });
                    commentAdapter.setTagListener(new NewsDetailAdapter.OnCommentTagListener() {
                        @Override
                        public void onTagClick(int newsId, int index) {
                            // The callback parameter newsId shadows the field, so the routed id is
                            // the value the adapter passes; index goes out as "commentid" together
                            // with flags that open the editor with the keyboard shown.
                            Intent extras = new Intent();
                            extras.putExtra("INTENT_COMMON_ID", newsId);
                            extras.putExtra("commentid", index);
                            extras.putExtra("INTENT_COMMENT_EDIT", true);
                            extras.putExtra("SHOW_SOFT_KEYBOARD", true);
                            extras.putExtra("NEWS_TOPIC_TYPE", 100);
                            Router.getInstance().navigate(HotCommentActivity.this, "mmnews://newscomment", extras);
                        }
                    });
                } else {
                    commentAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty first page shows the no-comment page; an empty later page leaves the list
            // as it is.
            if (0 == pageFlag) {
                showNoCommentPage();
            }
        }
    }

    @Override
    public void onFirstToPageNetworkError() {
        // The error page shown here has a refresh hook that reloads page 0.
        resetLoadingFooter();
        showNoNetWorkPage();
    }

    @Override
    public void getCommentFailed(String msg) {
        // A failure keeps the current list and error state and only stops the dialog and the
        // footer spinner.
        ProgressDialogUtil.dismiss();
        resetLoadingFooter();
    }

    @Override
    public void onNullComment(int pageFlag) {
        ProgressDialogUtil.dismiss();
        resetLoadingFooter();
        // Only an empty first page switches to an error page; an empty later page is ignored apart
        // from resetting the footer.
        if (pageFlag == 0) {
            show404Page();
        }
    }

    @Override
    public void sendCommentSucceed(String pMsg) {
        ProgressDialogUtil.dismiss();

        hideErrorPage();
        // The server message is used when present, otherwise the default success string.
        String showText = TextUtils.isEmpty(pMsg) ? getString(R.string.comment_success) : pMsg;
        ToastManager.getInstance().show(showText);

        // 添加评论条目到列表中
        NewsDetailUICellInfo.CommentCellInfo commentInfo = new NewsDetailUICellInfo.CommentCellInfo();
        // Author name for the local cell: the stored nickname, else the stored phone number, else
        // an empty string.
        String nickname = PreferenceHelper.getInstance().getString("NICK_NAME", "");
        if (TextUtils.isEmpty(nickname)) {
            nickname = PreferenceHelper.getInstance().getString("PHONE_NUMBER", "");
        }
        // The cell is filled from local state instead of the server reply, with zero id and count
        // and the text from commentContent.
        commentInfo.cellType = 26;
        commentInfo.id = 0;
        commentInfo.username = nickname;
        commentInfo.sum = 0;
        commentInfo.state = 0;
        commentInfo.content = commentContent;
        commentInfo.date = "刚刚";

        // Inserted at index 0 so the new comment appears first; the existing adapter sees it
        // because it shares cellList.
        cellList.add(0, commentInfo);

        // 评论后界面变化
        if (null == commentAdapter) {
            if (1 == cellList.size()) {
                NewsDetailUICellInfo.BaseCellInfo titleInfo = new NewsDetailUICellInfo.BaseCellInfo();
                titleInfo.cellType = 12;
                cellList.add(titleInfo);
            }

            // A later getCommentSucceed reuses this adapter instead of creating another.
            commentAdapter = new NewsDetailAdapter(this, cellList);
            commentList.setAdapter(commentAdapter);
            /**
             * 设置评论点赞回调接口
             */
            commentAdapter.setLikeListener(new NewsDetailAdapter.OnCommentLikeListener() {
                @Override
                public void onLikeClick(boolean like, int position) {
                }
            });
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sendCommentFailed(String pMsg) {
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void onLikeCommentSuccess(boolean like, ServiceCode serviceCode) {
        // operatetype is 1 for like and 2 for unlike; operateresult is 1 here and 2 in the failure
        // callback.
        reportFunctionEvent("newscommentlike", like ? 1 : 2, 1);
    }

    @Override
    public void onLikeCommentFailed(boolean like, String msg) {
        reportFunctionEvent("newscommentlike", like ? 1 : 2, 2);
    }

    /**
     * Each of the page helpers below dismisses the dialog, hides the list and shows the error view
     * with its own code.
     */
    public void show404Page() {
        ProgressDialogUtil.dismiss();
        commentList.setVisibility(View.GONE);
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showError(2);
    }

    public void showNoNetWorkPage() {
        ProgressDialogUtil.dismiss();
        commentList.setVisibility(View.GONE);
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showError(1);
        // Only this page installs a refresh hook; it reruns loadComments, which shows the dialog
        // and requests page 0 again.
        errorPageView.setOnClickRefresh(new ErrorPageView.RefreshClickListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });
    }

    public void showNoCommentPage() {
        ProgressDialogUtil.dismiss();
        commentList.setVisibility(View.GONE);
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showError(5);
    }

    public void showEmptyPage() {
        ProgressDialogUtil.dismiss();
        commentList.setVisibility(View.GONE);
        errorPageView.setVisibility(View.VISIBLE);
        errorPageView.showError(0);
    }

    /**
     * Reverses the error pages: the list is shown again and the error view hidden.
     */
    public void hideErrorPage() {
        ProgressDialogUtil.dismiss();
        commentList.setVisibility(View.VISIBLE);
        errorPageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            backOrFinish();
        } else if (v.getId() == R.id.comment_edit) {
            // Users without a stored phone number are sent to the validate view instead of the
            // editor.
            if (LoginGate.hasPhoneNumber()) {
                CommentEditor.showCommentDialog(this, new CommentEditor.CommentCallback() {

                    @Override
                    public void onSubmit(String result) {
                        reportFunctionEvent("btncomment", 0, 0);
                        // When offline the submission stops with a toast, before commentContent is
                        // overwritten and before any dialog is shown.
                        if (!ApiUtils.isNetworkConnected(getApplication())) {
                            ToastManager.getInstance().show(getResources().getString(R.string.weak_network));
                            return;
                        }

                        ProgressDialogUtil.show(HotCommentActivity.this);
                        // Stored before the request so sendCommentSucceed can show this text.
                        commentContent = result;
                        presenter.sendComment(newsId, result, -1);
                    }
                }, 200);
                // Logged when the editor is opened; "btncomment" is logged separately on each
                // submit.
                reportFunctionEvent("btncommenttxt", 0, 0);
            } else {
                LoginGate.openValidateView(HotCommentActivity.this);
            }
        }
    }

    /**
     * Returns early before the first adapter exists, since there is no footer yet.
     */
    private void resetLoadingFooter() {
        if (commentAdapter == null) {
            return;
        }

        // Only the last adapter position can be the footer; if its view is not laid out there is
        // nothing to reset.
        if (13 == commentAdapter.getItemViewType(commentAdapter.getItemCount() - 1)) {
            View footerView = commentList.getLayoutManager().findViewByPosition(commentAdapter.getItemCount() - 1);
            if (footerView != null) {
                TextView tvLoading = (TextView) footerView.findViewById(R.id.loading_tip);
                MaterialCircleView progressBar = (MaterialCircleView) footerView.findViewById(R.id.loading_v);
                if (tvLoading != null && progressBar != null) {
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    if (tvLoading != null && tvLoading.getVisibility() == View.INVISIBLE) {
                        tvLoading.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Logs this list page with a fixed pagevar and pageid 0, the referrer values from the intent,
     * and a dateline in seconds.
     */
    private void reportListPageView(int pageOn, int loadType) {
        LogBuilder.create(1)
                .addParam("pagevar", "commentlist")
                .addParam("pageid", 0)
                .addParam("pageon", pageOn)
                .addParam("loadtype", loadType)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("lastpagevar", lastPageVar)
                .addParam("lastpageid", lastPageId)
                .addParam("lastpagetxt", "")
                .addParam("lastpagenumber", lastPageNumber)
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(this);
    }

    /**
     * Nothing is logged without a referrer; pageVar comes from a substring of it, with "tukuinfo"
     * tested first, so "x_newsinfo" maps to "newsinfo" and a value matching neither leaves pageVar
     * null.
     */
    private void reportFunctionEvent(String funcVar, int operatetype, int operateresult) {
        if (TextUtils.isEmpty(lastPageVar)) {
            return;
        }
        String pageVar = null;
        if (lastPageVar.contains("tukuinfo")) {
            pageVar = "tukuinfo";
        } else if (lastPageVar.contains("newsinfo")) {
            pageVar = "newsinfo";
        }
        if (null != lastPageVar) {
            LogBuilder.create(2)
                    .addParam("pagevar", pageVar)
                    .addParam("pageid", newsId)
                    .addParam("funvar", funcVar)
                    .addParam("pagetxt", "")
                    .addParam("operateid", newsId)
                    .addParam("operatetxt", "")
                    .addParam("operatetype", operatetype)
                    .addParam("operateresult", operateresult)
                    .addParam("sharetype", 0)
                    .addParam("notes", "")
                    .addParam("dateline", System.currentTimeMillis() / 1000)
                    .send(this);
        }
    }
}
