/*
 * Callbacks reporting how a logout ended: success, failure or an exception.
 */
package com.cmic.mmnews.mycenter.view2;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

public interface LogoutView extends BaseView {
    void logoutSuccess();

    void logoutFail();

    void logoutException();
}
