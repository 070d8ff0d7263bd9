/*
 * Shows a comment detail screen. The base activity inflates activity_comment_detail. initPresenter
 * then creates a TopicCommentPresenter bound to this activity and starts a comment detail load at
 * once. The result comes back through the CommentDetailView success and failure callbacks.
 */
package com.cmic.mmnews.topic.activity;

import android.os.Bundle;

import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.mvp.actions.TopicCommentPresenter;
import com.cmic.mmnews.topic.mvp.view.CommentDetailView;

public class TopicCommentDetailActivity extends BaseActivity<TopicCommentPresenter> implements CommentDetailView {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {
        presenter = new TopicCommentPresenter(this, this);
        presenter.loadCommentDetail(7, 0, 10);
    }

    @Override
    public void getCommentDetailSuccess(CommentModel commentList) {

    }

    @Override
    public void getCommentDetailFailed(String msg) {

    }

}
