package com.cmic.mmnews.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.mvp.model.ManageMemberModel;

/*
 * 管理成员View
 */
public interface ManageMemberView extends BaseView {

    /**
     * 删除成员失败
     */
    void onDeleteFamilyFailed(String message);

    /**
     * 删除成员成功
     */
    void onDeleteFamilySuccess(ManageMemberModel manageMemberModel);

    /**
     * 设置备注失败
     */
    void onSetRemarkFailed(String message);

    /**
     * 设置备注成功
     */
    void onSetRemarkSuccess(ManageMemberModel manageMemberModel);

    /**
     * 关闭当前页面
     */
    void simpleFinish();

}
