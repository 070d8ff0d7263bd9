/*
 * Channel-tab view: shows the loaded channels or an error, and isDataReady gates OtherPresenter's
 * resume and pause logging.
 */
package com.cmic.mmnews.video.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.video.model.VideoChannel;

import java.util.List;

public interface OtherTabView extends BaseView {
    void showChannels(List<VideoChannel> channels);

    void showError();

    boolean isDataReady();
}
