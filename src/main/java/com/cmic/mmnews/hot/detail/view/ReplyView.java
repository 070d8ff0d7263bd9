/*
 * Declares callbacks for the reply popup: showing the reply target's name, a progress state, and
 * an error tied to that target name.
 */
package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

/**
 * 类的描述：评论回复弹层View
 */
public interface ReplyView extends BaseView {

    /**
     * 显示回复目标(xxx,取消)
     *
     * @param targetUserName 目标用户名称
     */
    void showReplyTarget(String targetUserName);

    /**
     * 显示加载进度
     */
    void showReplyProgress();

    void showReplyError(String targetUserName);
}
