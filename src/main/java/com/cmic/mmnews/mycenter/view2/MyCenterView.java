/*
 * Contract the personal-center screen gives its presenter: user info, family red dot, root view,
 * hidden state and login-state refresh.
 */
package com.cmic.mmnews.mycenter.view2;

import android.view.View;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

public interface MyCenterView extends BaseView {

    void showUserInfo(String phoneNumber, String userIcon);

    void setRedPointVisible(boolean visible);

    View getContentView();

    boolean isFragmentHidden();

    void refreshLoginState();
}
