package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.hot.model.PaperCellInfo;
import com.cmic.mmnews.hot.model.PaperDetailModel;

import java.util.List;

/**
 * 类的描述：电子报详情页的View
 */
public interface PaperDetailView extends BaseView {

    /**
     * Progress and error views each come as a show and dismiss pair, and the caller must match
     * them.
     */
    void showProgress();

    void dismissionProgress();

    void showErrorView();

    void dismissionErrorView();

    /**
     * 更新电子报详情数据
     *
     * @param data 电子报详情实体
     */
    void updatePaperView(List<PaperCellInfo> data);

    /**
     * 更新播放按钮信息
     *
     * @param data 单个电子报详情实体
     */
    void updatePlayButtom(PaperDetailModel data);

    /**
     * 更新顶部banner信息
     *
     * @param link 广告url
     * @param bg   类别bg
     */
    void showTopAdvert(String link, String bg);

    /**
     * 显示暂无更新广告
     */
    void NoUpdateAdvertView();

    /**
     * 更新头部地区，时间信息
     *
     * @param area 地区
     * @param time 时间
     */
    void updateBarInfo(String area, String time);

    /**
     * 刷新失败，恢复头部，底部布局
     */
    void dismissHeaderOrFooter();
}
