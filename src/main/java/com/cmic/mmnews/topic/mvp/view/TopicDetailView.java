/*
 * Callbacks for the topic detail screen: the loaded TopicDetailModel with its source type, an
 * error text, and a PK vote's outcome as a ServiceCode or a failure description.
 */
package com.cmic.mmnews.topic.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.ServiceCode;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;

/**
 * 话题详情页view接口
 */
public interface TopicDetailView extends BaseView {
    /**
     * 展示话题详情内容
     *
     * @param topicDetailModelRe
     */
    void showTopicDetail(TopicDetailModel topicDetailModelRe, int sourceType);

    /**
     * 错误提示
     *
     * @param errorInfo
     */
    void showError(String errorInfo);

    void onSupportResult(boolean flag, ServiceCode model);

    void onSupportFailed(boolean flag, String desc);
}
