package com.cmic.mmnews.topic.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.topic.mvp.model.MyTopicModel;

/**
 * 个人中心的view接口
 */
public interface MyTopicView extends BaseView {
    /**
     *展示个人中心内容
     *@param myTopicModelRe
     */
    void showMyTopics(MyTopicModel myTopicModelRe, int sourceType);
    /**
     * 错误提示
     * @param errorInfo
     */
    void showError(String errorInfo);
}
