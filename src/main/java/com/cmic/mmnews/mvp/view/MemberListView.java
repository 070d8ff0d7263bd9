package com.cmic.mmnews.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.model.MemberBean;

import java.util.List;

/*
 * 成员列表View
 */
public interface MemberListView extends BaseView {

    /**
     * 设置请求提示
     */
    void setReqTipView();

    /**
     * 显示网络异常View
     */
    void showNetErrorView();

    /**
     * 显示无成员View
     */
    void showNoneMemberView();

    /**
     * 显示无成员按钮
     */
    void showNoneMemberButton();

    /**
     * 显示主账号按钮
     */
    void showMasterButton();

    /**
     * 显示普通成员按钮
     */
    void showMemberButton();

    /**
     * 显示成员个数
     */
    void setMemberNumView(int number);

    /**
     * 根据新的数据源 刷新成员列表
     */
    void updateMemberListView(List<MemberBean> newMemberList);

}
