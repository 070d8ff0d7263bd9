/*
 * When the module receives a Context, it keeps it and registers two router URIs: the topic
 * fragment is registered with flags, and the topic detail screen is registered as an activity.
 */
package com.cmic.mmnews.topic;

import android.content.Context;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.module.ContextBinder;
import com.cmic.mmnews.topic.activity.TopicDetailActivity;
import com.cmic.mmnews.topic.fragment.TopicFragment;

public class TopicModule extends ContextBinder {

    private Context context;

    @Override
    public void bindContext(Context context) {
        this.context = context;

        // 注册路由
        Router.getInstance().registerWithFlags("mmnews://fragment/topic", TopicFragment.class);
        Router.getInstance().register("mmnews://topicdetail", TopicDetailActivity.class);
    }

}
