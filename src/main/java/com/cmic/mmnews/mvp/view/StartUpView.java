package com.cmic.mmnews.mvp.view;

import com.cmic.mmnews.common.api.model.FreeInfo;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.FirstStartModel;

/*
 * 启动View
 */
public interface StartUpView extends BaseView {

    /**
     * 启动失败回调
     */
    void onStartUpFailed(String errorCode);

    /**
     * 启动成功回调
     */
    void onStartUpSuccess(FirstStartModel firstStartModel);

    /**
     * 显示免流dialog
     */
    void showFreeFlowDailog(String channelMD5, FreeInfo flowTipBean);

    /**
     * 处理订购结果
     */
    void handleOrderState(int resultCode, String resultMessage);

    /**
     * 更新红点
     */
    void updateRedSplot();

}
