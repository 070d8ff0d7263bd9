/*
 * Callbacks for the topic home page, where each request reports back as a success with the parsed
 * model or a failure with a description. Detail loading also has a third callback for empty
 * content.
 */
package com.cmic.mmnews.topic.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.topic.mvp.model.RecomAttentionModel;
import com.cmic.mmnews.topic.mvp.model.TopicCommentModel;
import com.cmic.mmnews.topic.mvp.model.TopicDetailModel;

/**
 * 话题首页view接口
 */
public interface TopicPageView extends BaseView {

    /**
     * 获取推荐列表结束
     *
     * @param toTop     -1刷新，0停留，1置顶
     * @param hasMore   是否还有数据可加载
     */
    void refreshTopicRecommendList(int toTop, boolean hasMore);


    //获取详细内容成功，刷新页面
    void onGetTopicDetailSuccess(TopicDetailModel topicDetailModel);

    //获取详细内容失败
    void onGetTopicDetailFailed(String desc);

    //获取详细内容为空
    void onGetTopicDetailNull();

    /**
     * topicId comes back beside the reply, which holds only a code, so the page knows which topic
     * the reply belongs to.
     */
    void onGetAttentionSuccess(RecomAttentionModel recomAttentionModel, String topicId);

    void onGetAttentionFailed(String desc);

    void onCommentTopicSuccess(TopicCommentModel topicCommentModel);

    void onCommentTopicFailed(String desc);
}
