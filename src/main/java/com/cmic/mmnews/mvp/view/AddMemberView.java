package com.cmic.mmnews.mvp.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

/*
 * 添加成员View
 */
public interface AddMemberView extends BaseView {

    /**
     * 添加成员成功
     */
    void addMemberSuccess();

    /**
     * 设置手机号码
     */
    void setPhoneTv(String phone);

    /**
     * 设置备注
     */
    void setRemarkTv(String remark);

    /**
     * 关闭当前页面
     */
    void simpleFinish();

}
