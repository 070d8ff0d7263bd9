/*
 * Callbacks LoginPresenter uses to tell a login screen about SMS code sending and checking, SSO
 * failures, a locked account and server token check results.
 */
package com.cmic.mmnews.logic.view2;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.VerifyTokenModel;

public interface LoginView extends BaseView {

    void getSmsCodeSucceed();

    void getSmsCodeFailed(int resultCode);

    void verifySmsCodeFailed();

    void userBeenLocked();

    void loginBySsoFailed(int resultCode);

    void getPhoneNumberBySsoFailed();

    void verifyTokenSuccess(VerifyTokenModel bean);

    void verifyTokenFailed(String message);

}
