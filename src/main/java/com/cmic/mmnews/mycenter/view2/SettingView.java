/*
 * Callbacks for the settings screen: cache size text, update-check result or error, and the update
 * tip text.
 */
package com.cmic.mmnews.mycenter.view2;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.UpdateModel;

public interface SettingView extends BaseView {
    void showCacheSize(String cacheSize);

    /**
     * @param startUpdate 是否更新
     */
    void onCheckUpdateSuccess(boolean startUpdate, UpdateModel model);

    void onCheckUpdateError(String error);

    void setUpdateTips(String updateMessage);
}
