/*
 * Shows one comment and its paged replies in a RecyclerView, and lets the user reply to it or like
 * replies. initViews reads the ids from the launching Intent and wires the list. initPresenter
 * asks CommentPresenter for page 0 in pages of 10. Each onGetCommentDetailSuccess appends cells to
 * cellList, which the single CommentAdapter shares, and advances pageIndex. Scrolling onto the
 * load-more footer requests the next page. A successful reply resets pageIndex to 0 and reloads.
 * Page views and comment actions are sent through LogBuilder.
 */
package com.cmic.mmnews.hot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.CommentAdapter;
import com.cmic.mmnews.hot.adapters.NewsCellAdapter;
import com.cmic.mmnews.hot.presenter.CommentPresenter;
import com.cmic.mmnews.hot.detail.view.CommentDetailView;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.event.ReloadEvent;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.logic.view.CommentEditor;
import com.cmic.mmnews.logic.view.ErrorPageView;

import java.util.ArrayList;

public class CommentDetailActivity extends SwiperBackActivity<CommentPresenter> implements View.OnClickListener, CommentDetailView {
    private View container;

    private RecyclerView commentList;
    private CommentAdapter adapter;
    private TextView commentEditView;
    private ErrorPageView errorPage;

    /**
     * Stay -1 when the matching extra is missing; a newsId of -1 makes initViews leave the screen.
     */
    private int commentId = -1;
    private int newsId = -1;
    private int topicType = -1;
    /**
     * Index of the next page to request. It starts at 0 and is reset to 0 after a reply is posted.
     */
    private int pageIndex = 0;

    private boolean isCommentEdit = false;
    private boolean showSoftKeyboard = false;
    /**
     * Set after the first successful load that yields cells. Until then, an empty model shows the
     * error page and the header cells are built.
     */
    private boolean hasLoadedComments = false;

    /**
     * The same list object is handed to CommentAdapter, so changing it here and calling
     * notifyDataSetChanged is how the screen is refreshed.
     */
    private ArrayList<NewsDetailUICellInfo.BaseCellInfo> cellList = new ArrayList<>();

    /**
     * Latest model received; onClick reads its commentInfo.state to block replies while it is 0.
     */
    private CommentModel commentModel;

    /**
     * Overwritten by getStringExtra, which returns null when the extra is absent, so these may
     * become null.
     */
    private String lastPageVar = "";
    private int lastPageId = -1;
    private String lastPageTxt = "";
    private int lastPageNumber = 0;
    private String fromRow = "";

    /**
     * Builds the launch Intent under the same keys initViews reads. SHOW_SOFT_KEYBOARD and the
     * lastpage extras are not set here, so initViews falls back to their defaults.
     */
    public static Intent getIntent(Context context, int newsId, int commentId, boolean isCommentEdit, int topicType) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("INTENT_COMMON_ID", newsId);
        intent.putExtra("commentid", commentId);
        intent.putExtra("INTENT_COMMENT_EDIT", isCommentEdit);
        intent.putExtra("NEWS_TOPIC_TYPE", topicType);
        return intent;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        Intent intent = getIntent();
        if (intent != null) {
            // Any exception while reading extras is only logged; fields read before it keep their
            // values and the rest keep their defaults.
            try {
                commentId = intent.getIntExtra("commentid", -1);
                newsId = intent.getIntExtra("INTENT_COMMON_ID", -1);
                isCommentEdit = intent.getBooleanExtra("INTENT_COMMENT_EDIT", false);
                showSoftKeyboard = intent.getBooleanExtra("SHOW_SOFT_KEYBOARD", false);
                topicType = intent.getIntExtra("NEWS_TOPIC_TYPE", -1);

                lastPageVar = intent.getStringExtra("lastpagevar");
                lastPageId = intent.getIntExtra("lastpageid", -1);
                fromRow = intent.getStringExtra("fromrow");
                lastPageTxt = intent.getStringExtra("lastpagetxt");
                lastPageNumber = intent.getIntExtra("lastpagenumber", 0);
            } catch (Exception e) {
                Logger.logException(CommentDetailActivity.class, e);
            }
        }

        // A news id is required for replying and for the adapter, so without one the screen exits
        // before any view is set up.
        if (newsId == -1) {
            backOrFinish();
            return;
        }

        Logger.info(CommentDetailActivity.class, "CommentDetailActivity newsId = " + newsId);
        Logger.info(CommentDetailActivity.class, "CommentDetailActivity commentId = " + commentId);

        container = findViewById(R.id.container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentList = (RecyclerView) findViewById(R.id.comment_list);
        commentList.setLayoutManager(layoutManager);
        commentEditView = (TextView) ViewUtils.findViewAndSetClick(this, R.id.comment_edit, this);

        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText(getResources().getString(R.string.comment_reply_detail_title));

        ViewUtils.findViewAndSetClick(this, R.id.title_back, this);

        errorPage = (ErrorPageView) findViewById(R.id.error_page);
        // Paging trigger: on each scroll-state change, if the last fully visible row is the
        // load-more footer, the next page is requested.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    final int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    // findLastCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible, and getItemViewType must not be asked for that position.
                    if (lastCompletelyVisibleItemPosition >= 0) {
                        // 13 is the load-more footer cell; reaching it loads the next page
                        if (13 == adapter.getItemViewType(lastCompletelyVisibleItemPosition)) {
                            View view = manager.findViewByPosition(lastCompletelyVisibleItemPosition);
                            // The footer may not be laid out yet, and then nothing is requested on
                            // this event.
                            if (view == null) {
                                return;
                            }
                            TextView loadingTip = (TextView) view.findViewById(R.id.loading_tip);
                            MaterialCircleView loadingView = (MaterialCircleView) view.findViewById(R.id.loading_v);
                            // Swaps the footer text for the spinner while the page loads;
                            // resetLoadingFooter swaps them back when the response arrives.
                            if (loadingTip != null && loadingView != null) {
                                if (loadingTip != null)
                                    loadingTip.setVisibility(View.INVISIBLE);
                                if (loadingView != null)
                                    loadingView.setVisibility(View.VISIBLE);
                            }

                            ToastManager.getInstance().cancel();
                            // Uses the current pageIndex, which is only advanced in
                            // onGetCommentDetailSuccess. A repeated trigger before the response
                            // asks for the same page again.
                            presenter.loadCommentDetail(commentId, pageIndex, 10);

                            // loadtype 2 marks a load-more page view, as against 0 for onStart and
                            // onStop.
                            logPageView(1, 2);

                        }
                    }
                }
            }
        });

    }

    @Override
    public void initPresenter() {
        presenter = new CommentPresenter(this, this);
        // The dialog is dismissed in either load callback. After a reply it is dismissed by the
        // reload's callback, because onReplyCommentSuccess does not dismiss it.
        ProgressDialogUtil.show(this);
        presenter.loadCommentDetail(commentId, pageIndex, 10);
    }

    @Override
    protected void onStart() {
        super.onStart();
        logPageView(1, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logPageView(2, 0);
    }

    @Override
    public void onClick(View v) {
        // Without a phone number, tapping opens the validate route. With one, a comment whose
        // state is 0 shows a toast and cannot be replied to.
        if (v.getId() == R.id.comment_edit) {
            if (!LoginGate.hasPhoneNumber()) {
                Router.getInstance().navigate(CommentDetailActivity.this, "mmnews://validateviewcontroller", null);
            } else {
                if (commentModel != null && commentModel.commentInfo != null && commentModel.commentInfo.state == 0) {
                    ToastManager.getInstance().show(getString(R.string.detail_comment_check));
                    return;
                }
                showCommentEditor();
            }
        } else if (v.getId() == R.id.title_back) {
            backOrFinish();
        }
    }

    private void showCommentEditor() {
        // Rechecks the phone number because this is also reached from the adapter's reply listener
        // and the auto-open path, not only from onClick.
        if (LoginGate.hasPhoneNumber()) {
            CommentEditor.showCommentDialog(CommentDetailActivity.this, new CommentEditor.CommentCallback() {
                @Override
                public void onSubmit(String comment) {
                    ProgressDialogUtil.show(CommentDetailActivity.this);
                    presenter.replyComment(newsId, comment, commentId, topicType);
                    logCommentAction("btncomment", 0, 0);
                }
            }, 200);

            logCommentAction("btncommenttxt", 0, 0);

        } else {
            LoginGate.openValidateView(CommentDetailActivity.this);
        }
    }

    /**
     * Replaces the list with the error view, using error mode 1.
     */
    public void displayErrorPage() {
        commentList.setVisibility(View.GONE);
        errorPage.showError(1);
        errorPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetCommentDetailSuccess(CommentModel model) {
        ProgressDialogUtil.dismiss();

        // Runs before the model checks so the footer spinner is cleared even when the response
        // adds nothing.
        resetLoadingFooter();
        if (model != null && model.commentInfo != null && model.commentInfo.state == 1) {
            // Opens the editor once, on the first load only, and only when the caller asked for
            // the keyboard and the comment state is 1.
            if (showSoftKeyboard && !hasLoadedComments) {
                showCommentEditor();
            }
        }

        // Only the first load falls back to the error page. Later empty responses leave the
        // existing list as it is.
        if (!hasLoadedComments && (model == null || model.commentInfo == null)) {
            commentList.setVisibility(View.GONE);
            displayErrorPage();
            return;
        }

        commentList.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);

        if (model != null && model.commentInfo != null) {
            commentEditView.setHint(getString(R.string.reply_text, model.commentInfo.nickname != null ? model.commentInfo.nickname : ""));

            commentModel = model;

            // The second argument is true only on the first load, so header cells are requested
            // just once.
            ArrayList<NewsDetailUICellInfo.BaseCellInfo> commentCellList = presenter.buildCellList(model, !hasLoadedComments);
            // Returning here leaves pageIndex and hasLoadedComments unchanged, so the same page is
            // asked for next time.
            if (commentCellList == null || commentCellList.size() == 0)
                return;

            // Page 0 is the first load or the reload after posting a reply. Either way, the list
            // goes through presenter.removeReplyCells before new cells are appended.
            if (pageIndex == 0) {
                presenter.removeReplyCells(cellList);
            }

            // drop a trailing footer cell (13 load more, 12 no more, 3 empty) before appending
            if (cellList.size() > 0) {
                if (cellList.get(cellList.size() - 1).cellType == 13
                        || cellList.get(cellList.size() - 1).cellType == 12
                        || cellList.get(cellList.size() - 1).cellType == 3) {
                    cellList.remove(cellList.size() - 1);
                }
            }

            cellList.addAll(commentCellList);

            // Runs before pageIndex++, so pageIndex + 1 counts the pages loaded including this
            // one.
            addLoadMoreCell(model);

            // The adapter is created once, on the first response with cells; later responses only
            // change cellList.
            if (adapter == null) {
                adapter = new CommentAdapter(this, newsId, cellList);
                commentList.setAdapter(adapter);

                adapter.setLikeListener(new NewsCellAdapter.LikeListener() {
                    @Override
                    public void onLike(boolean isLiked, int replyId) {
                        presenter.likeComment(isLiked, replyId);
                    }
                });

                adapter.setReplyListener(new NewsCellAdapter.ReplyListener() {
                    @Override
                    public void onReply(int commentId, int replyId) {
                        // The reply ids passed here are not used; the editor always replies to
                        // this screen's commentId.
                        showCommentEditor();
                    }
                });
            }

            // A first load with no replies gets the empty cell (type 3) and keeps pageIndex at 0.
            // Any other response moves pageIndex on by one.
            if (!hasLoadedComments && (model.reply == null || model.reply.list == null || model.reply.list.size() == 0)) {
                NewsDetailUICellInfo.BaseCellInfo info = new NewsDetailUICellInfo.BaseCellInfo();
                info.cellType = 3;
                cellList.add(info);
            } else {
                pageIndex++;
            }
            adapter.notifyDataSetChanged();

            hasLoadedComments = true;
        }
    }

    @Override
    public void onGetCommentDetailError(String error) {
        // No cells change on error; pageIndex stays the same, so the next footer scroll retries
        // that page.
        ProgressDialogUtil.dismiss();
        resetLoadingFooter();
    }

    @Override
    public void onLikeCommentSuccess(boolean likeFlag, ServiceCode model) {
        // likeFlag chooses the toast and operatetype: 1 for true, 2 for false. operateresult is 1
        // here and 2 in the error callback.
        if (likeFlag) {
            ToastManager.getInstance().show(getResources().getString(R.string.like_succeed));
            logCommentAction("commentlike", 1, 1);
        } else {
            ToastManager.getInstance().show(getResources().getString(R.string.like_failed));
            logCommentAction("commentlike", 2, 1);
        }
    }

    @Override
    public void onLikeCommentError(boolean likeFlag, String error) {
        if (likeFlag) {
            logCommentAction("commentlike", 1, 2);
        } else {
            logCommentAction("commentlike", 2, 2);
        }
    }

    @Override
    public void onReplyCommentSuccess(String msg) {
        ToastManager.getInstance().show(TextUtils.isEmpty(msg) ? getString(R.string.comment_success_reply) : msg);
        // Reloads from page 0 so the new reply shows up. With hasLoadedComments already true, the
        // header cells are not rebuilt.
        pageIndex = 0;
        presenter.loadCommentDetail(commentId, pageIndex, 10);

        // Posts ReloadEvent only when topicType is 101, because that value also satisfies the !=
        // 100 test.
        if (topicType != 100
                && topicType == 101) {
            EventBusManager.getInstance().post(new ReloadEvent());
        }
    }

    @Override
    public void onReplyCommentError(String error) {
        ProgressDialogUtil.dismiss();
    }

    /**
     * Example: with pages 3 and pageIndex 0, 3 > 1 adds the load-more footer (13). With pageIndex
     * 2, 3 == 3 adds the no-more footer (12). An empty reply list adds neither.
     */
    private void addLoadMoreCell(CommentModel model) {
        if (model.reply != null && model.reply.list != null && !model.reply.list.isEmpty()) {
            if (model.reply.pages > pageIndex + 1) {
                NewsDetailUICellInfo.BaseCellInfo info = new NewsDetailUICellInfo.BaseCellInfo();
                info.cellType = 13;
                cellList.add(info);
            } else if (model.reply.pages == pageIndex + 1) {
                NewsDetailUICellInfo.BaseCellInfo info = new NewsDetailUICellInfo.BaseCellInfo();
                info.cellType = 12;
                cellList.add(info);
            }
        }
    }

    private void resetLoadingFooter() {
        // Checks the adapter's last position, which holds the footer cell when one was added.
        if (adapter != null &&
                13 == adapter.getItemViewType(adapter.getItemCount() - 1)) {
            View view = commentList.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            // The footer view is absent when it is scrolled off screen; its widgets are not reset
            // in that case.
            if (view == null) {
                return;
            }

            TextView loadingTip = (TextView) view.findViewById(R.id.loading_tip);
            MaterialCircleView loadingView = (MaterialCircleView) view.findViewById(R.id.loading_v);
            if (loadingTip != null && loadingView != null) {
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE)
                    loadingView.setVisibility(View.INVISIBLE);

                if (loadingTip != null && loadingTip.getVisibility() == View.INVISIBLE)
                    loadingTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the editor's saved draft so it does not carry over to the next comment screen.
        CommentEditor.clearEditCache();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * pageon is 1 from onStart and 2 from onStop. dateline is in whole seconds since the epoch.
     */
    private void logPageView(int pageon, int loadtype) {
        LogBuilder
                .create(1)
                .addParam("pagevar", "commentinfo")
                .addParam("pageid", commentId)
                .addParam("pageon", pageon)
                .addParam("loadtype", loadtype)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(this);
    }

    /**
     * Uses commentId as both pageid and operateid. operatetype and operateresult are 0 for the
     * editor buttons and 1 or 2 for like events.
     */
    private void logCommentAction(String funvar, int operatetype, int operateresult) {
        LogBuilder
                .create(2)
                .addParam("pagevar", "commentinfo")
                .addParam("pageid", commentId)
                .addParam("funvar", funvar)
                .addParam("pagetxt", "")
                .addParam("operateid", commentId)
                .addParam("operatetxt", "")
                .addParam("operatetype", operatetype)
                .addParam("operateresult", operateresult)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(this);
    }
}
