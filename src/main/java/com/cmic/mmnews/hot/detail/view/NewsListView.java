package com.cmic.mmnews.hot.detail.view;

/**
 * 类的描述：资讯主键View接口
 */
public interface NewsListView extends ItemInfoListView {

    /**
     * 刷新某一页
     *
     * @param pageIndex 当前页数
     */
    void showPage(int pageIndex);

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 显示网络异常界面
     */
    void showNetError();

    /**
     * 显示列表空界面
     */
    void showEmptyView();

    /**
     * 停止刷新事件
     */
    void stopRefresh();
}
