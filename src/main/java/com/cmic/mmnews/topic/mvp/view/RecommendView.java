/*
 * Callbacks the recommend page receives: the page's content with its source type, a refreshed
 * topic list, the reply to following a topic, two kinds of error text, and the outcome of a PK
 * vote.
 */
package com.cmic.mmnews.topic.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.RecommendModel;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.topic.mvp.model.RecomAttentionModel;

import java.util.List;

/**
 * “推荐”页面
 */
public interface RecommendView extends BaseView {

    /**
     * 显示推荐页内容
     *
     * @param recommendModelRe
     * @param sourceType       添加页面sourceType
     */
    void showRecommend(RecommendModel recommendModelRe, int sourceType);

    /**
     * 刷新关注列表
     */
    void showRecommendList(List<RecommendModel.RecommendList> topicRecommendList);

    /**
     * 刷新关注状态
     *
     * @param recomAttentionModelRe
     */
    void showAttention(RecomAttentionModel recomAttentionModelRe, String topicId);

    /**
     * 错误提示
     *
     * @param errorInfo
     */
    void showError(String errorInfo);

    /**
     * 错误提示
     *
     * @param errorInfo
     */
    void showLoadError(String errorInfo);

    /**
     * Gets the decoded ServiceCode of a PK vote, while onSupportFailed below gets a text
     * description instead; both carry a boolean flag beside it.
     */
    void onSupportResult(boolean flag, ServiceCode model);

    void onSupportFailed(boolean flag, String desc);
}
