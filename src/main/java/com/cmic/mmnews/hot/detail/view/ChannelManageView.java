package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.hot.model.NewsChannel;

import java.util.List;

/**
 * 类的描述：频道管理View
 */
public interface ChannelManageView extends BaseView {

    /**
     * 显示产品下频道
     *
     * @param MyChannels     我的频道数据集合
     * @param OtherChannels  其他频道数据集合
     * @param currentChannel 当前添加的频道
     */
    void updateView(List<NewsChannel> MyChannels, List<NewsChannel> OtherChannels, String currentChannel);

    /**
     * 添加自定义频道
     */
    void notifyAddCustomChannel();
}
