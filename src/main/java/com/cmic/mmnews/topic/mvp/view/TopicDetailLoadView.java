package com.cmic.mmnews.topic.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;

/**
 * 话题详情页view接口
 */
public interface TopicDetailLoadView extends BaseView {
    /**
     * 展示话题详情内容
     *
     * @param topicDetailModelRe
     */
    void showTopicDetail(TopicDetailModel topicDetailModelRe);

    /**
     * 错误提示
     *
     * @param errorInfo
     */
    void showError(String errorInfo);
}
