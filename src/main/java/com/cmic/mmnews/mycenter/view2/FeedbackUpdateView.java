/*
 * Callbacks for a feedback update-info request: model plus message on success, error text on
 * failure.
 */
package com.cmic.mmnews.mycenter.view2;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.mycenter.model.FeedbackUpdateInfoModel;

public interface FeedbackUpdateView extends BaseView {
    void onUpdateInfoSuccess(FeedbackUpdateInfoModel model, String msg);

    void onUpdateInfoError(String error);
}
