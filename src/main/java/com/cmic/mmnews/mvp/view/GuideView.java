package com.cmic.mmnews.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

/**
 * 启动引导页View
 *
 */
public interface GuideView extends BaseView {

    /**
     * 请求权限
     */
    void requestRelatedPermission();

    /**
     * 显示网络提醒
     */
    void showNetWorkPrompt();

    /**
     * 显示声音
     * @param isOpen 是否打开声音按钮
     */
    void showSoundView(boolean isOpen);

    /**
     * 更新计时器view
     */
    void updateTickView(long second);

    /**
     * 显示广告页
     */
    void showAdvert(String url);

    /**
     * 显示广告视频
     */
    void showAdVideo();

    /**
     * 跳转到引导页
     */
    void goToGuide();

    /**
     * 跳转到主页
     */
    void goToHome();

    /**
     * 跳转到主页
     */
    void goToHome(String url);

}
