/*
 * Shows a topic's comment list in a RecyclerView. The list is seeded from cells passed in the
 * arguments and extended page by page through TopicDetailPresenter. onCreateView shows either the
 * preloaded list or an error page, and the scroll listener asks for the next page when the last
 * visible cell has type 130. showTopicDetail merges each response into commentCells and rebuilds
 * the adapter. EventBus events trigger a first-page reload or a like-count update, and adapter
 * taps open the reply screen or send likes, whose results are toasted and logged.
 */
package com.cmic.mmnews.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.event.FlagCountEvent;
import com.cmic.mmnews.logic.event.ReloadEvent;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.adapter.CommentAdapter;
import com.cmic.mmnews.topic.event.CountParam;
import com.cmic.mmnews.topic.event.SingleIntParam;
import com.cmic.mmnews.topic.mvp.actions.TopicDetailPresenter;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;
import com.cmic.mmnews.topic.mvp.view.TopicDetailView;

import java.util.ArrayList;

/**
 * 专题详情评论列表
 */

public class DetailCommentFragment extends BizFragment implements TopicDetailView {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ErrorPageView errorView;

    /**
     * Recreated by every showComments call, so it stays null until comments are first shown.
     */
    private CommentAdapter adapter;
    /**
     * Number of pages already held, passed as the next page index to loadMore. It becomes
     * 1 when the arguments bring preloaded cells.
     */
    private int pageCount = 0;

    /**
     * Backing list handed to each new adapter; showTopicDetail changes it in place, and the scroll
     * listener indexes it by adapter position.
     */
    ArrayList<TopicDetailCell.BaseCellInfo> commentCells = new ArrayList<>();
    private int topicId;

    /**
     * Stored when a like is sent, so that logLike can report which comment a later result belongs
     * to.
     */
    private int likeTargetId;   //被点赞的评论id

    @Override
    public BasePresenter2 getPresenter() {
        return createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // showComments and showErrorPage use the views assigned in createView, so they run only
        // after super.onCreateView has returned.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments neither the list nor the error page is shown, and topicId stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            topicId = bundle.getInt("id");
            ArrayList<TopicDetailCell.BaseCellInfo> tempList = (ArrayList<TopicDetailCell.BaseCellInfo>) bundle.getSerializable("commentCell");
            if (tempList != null && !tempList.isEmpty()) {
                commentCells.addAll(tempList);
            }
            if (!commentCells.isEmpty()) {
                pageCount++;
                showComments();
            } else {
                showErrorPage();
            }
        }
        return rootView;
    }

    public void showComments(){
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A fresh adapter over the same commentCells replaces any previous one, so both listeners
        // are attached again on every call.
        adapter = new CommentAdapter(getContext(), commentCells);
        recyclerView.setAdapter(adapter);
        adapter.setReplyListener(new CommentAdapter.ReplyListener() {
            @Override
            public void onReply(int commonId, int commentId) {
                Intent intent = new Intent();
                // Extras open the comment screen in edit mode with the soft keyboard shown,
                // replying to commentId; the cast below requires the fragment's context to be an
                // Activity.
                intent.putExtra("INTENT_COMMON_ID", commonId);
                intent.putExtra("commentid", commentId);
                intent.putExtra("INTENT_COMMENT_EDIT", true);
                intent.putExtra("SHOW_SOFT_KEYBOARD", true);
                intent.putExtra("NEWS_TOPIC_TYPE", 101);
                Router.getInstance().navigate((Activity) getContext(), "mmnews://newscomment", intent);
            }

        });

        adapter.setLikeListener(new CommentAdapter.LikeListener() {
            @Override
            public void onLike(boolean isLiked, int commentId) {
                likeTargetId = commentId;
                ((TopicDetailPresenter) presenter).likeComment(isLiked, commentId);
            }
        });
        adapter.notifyDataSetChanged();
    }

    public void showErrorPage() {
        recyclerView.setVisibility(View.GONE);
        errorView.showError(5);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_detail_common, null);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events while the fragment exists.
        EventBusManager.getInstance().register(this);
        // This plain LinearLayoutManager is the one the scroll listener and showTopicDetail query
        // for positions and scrolling.
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.detail_recycler_common);
        recyclerView.setLayoutManager(layoutManager);
        errorView = (ErrorPageView) view.findViewById(R.id.detail_error_common);
        return view;
    }

    public TopicDetailPresenter createPresenter() {
        return new TopicDetailPresenter(getContext(), this);
    }

    /**
     * 刷新评论列表
     */
    public void onEventMainThread(SingleIntParam singleIntParam) {
        // Requests page 0 for the id carried by the event rather than for topicId; the response
        // arrives through showTopicDetail.
        if (singleIntParam != null) {
            ((TopicDetailPresenter) presenter).requestFirstPage(singleIntParam.value);
        }
    }

    /**
     * 刷新点赞的数目
     */
    public void onEventMainThread(FlagCountEvent flagCountEvent) {
        if (flagCountEvent != null && adapter != null) {
            // Skipped until showComments has run, because adapter is only assigned there.
            adapter.updateLike(flagCountEvent.flag, flagCountEvent.commentId);
        }
    }

    public void onEventMainThread(ReloadEvent reloadEvent) {
        // Reloads the first page of this fragment's own topic.
        if (reloadEvent != null) {
            ((TopicDetailPresenter) presenter).requestFirstPage(topicId);
        }
    }

    /**
     * 添加滚动加载更多处理
     */
    @Override
    public void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops, so loadMore is called at most once per stop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获得RecyclerView的布局管理器
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // The adapter position is used directly as an index into commentCells;
                    // pageCount, the number of pages held, is the page requested next.
                    int currentType = commentCells.get(lastPosition).cellType;
                    if (currentType == 130) {
                        ((TopicDetailPresenter) presenter).loadMore(topicId, pageCount);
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
    public void showTopicDetail(TopicDetailModel topicDetailModel, int pageIndex) {
        // A response without comments changes nothing: the paging cell stays and the list is not
        // refreshed.
        if (topicDetailModel != null && topicDetailModel.comment != null && topicDetailModel.comment.list != null
                && topicDetailModel.comment.list.size() > 0) {
            // Drops the trailing type-130 paging cell before appending, so only one sits at the
            // end; addFooterCell adds a fresh one. This applies whenever the response holds
            // at least one comment.
            if(topicDetailModel.comment.list.size() > 0 && !commentCells.isEmpty()
                    && commentCells.get(commentCells.size() - 1).cellType == 130){
                commentCells.remove(commentCells.size() - 1);
            }
            // Page 0 is a reload, so the list and counter restart and pageCount is 1 after this
            // response.
            if (pageIndex == 0) {
                commentCells.clear();
                pageCount = 0;
            }
            ArrayList<TopicDetailCell.BaseCellInfo> cells = ((TopicDetailPresenter) presenter).buildCommentCells(topicDetailModel);
            // Every built cell is cast to CommentCellInfo and stamped with topicId, so
            // buildCommentCells must return only comment cells.
            for (TopicDetailCell.BaseCellInfo cell : cells) {
                ((TopicDetailCell.CommentCellInfo) cell).topicId = topicId;
            }
            commentCells.addAll(cells);
            // Incremented before addFooterCell, which receives the count of pages now loaded.
            // For example, one preloaded page plus this response gives 2.
            pageCount++;
            ((TopicDetailPresenter) presenter).addFooterCell(topicDetailModel, commentCells, pageCount);
            if (commentCells != null && commentCells.size() > 0) {
                showComments();
                // When the response holds more than five comments, the manager scrolls to position
                // 0 and then switches to stack-from-end layout; nothing here resets that flag for
                // later responses.
                if (topicDetailModel.comment.list.size() > 5){
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    layoutManager.setStackFromEnd(true);
                }
            }
            //刷新评论条数
            EventBusManager.getInstance().post(new CountParam(topicDetailModel.comment.total_valid));
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastManager.getInstance().show(errorMsg);
    }

    /**
     * 点赞结果：toast提示并上报日志
     */
    @Override
    public void onSupportResult(boolean isSuccess, ServiceCode serviceCode) {
        // Results map to logLike operate types, 1 on success and 2 on failure, with operate result
        // 1; onSupportFailed uses result 2 with the type taken from the liked flag.
        if (isSuccess) {
            ToastManager.getInstance().show(getResources().getString(R.string.like_succeed));
            logLike(1, 1);
        } else {
            ToastManager.getInstance().show(getResources().getString(R.string.like_failed));
            logLike(2, 1);
        }
    }

    @Override
    public void onSupportFailed(boolean liked, String msg) {
        if (liked) {
            logLike(1, 2);
        } else {
            logLike(2, 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in createView.
        EventBusManager.getInstance().unregister(this);
    }

    private void logLike(int operateType, int operateResult) {
        // Sends one log record keyed by topicId and the last liked comment id; dateline is the
        // current time in whole seconds.
        LogBuilder.create(2)
                .addParam("pagevar", "topicinfo")
                .addParam("pageid", topicId)
                .addParam("funvar", "topiccommentlike")
                .addParam("pagetxt", "")
                .addParam("operateid", likeTargetId)
                .addParam("operatetxt", "")
                .addParam("operatetype", operateType)
                .addParam("operateresult", operateResult)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(getContext());
    }

}
