/*
 * Declares the callbacks that ImageDetailPresenter drives for a photo album: a load result with
 * distinct failure and empty outcomes, like and collect results echoing the requested flag,
 * comment results, progress show and dismiss, and a toast built from a throwable.
 */
package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.hot.model.ImgDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;

/**
 * 类的描述：图集详情View
 */
public interface ImageDetailView extends BaseView {
    void onGetImageDetailSuccess(ImgDetailModel data);

    void onGetImageDetailFaile();

    void showToast(Throwable ex);

    void onLikeImgSuccess(boolean isCommentLike, ServiceCode data);

    void onLikeImgError(boolean isCommentLike, String msg);

    void onCollectImgSuccess(boolean isCollect, String message);

    void onCollectImgError(boolean isCollect, String message);

    void onCommentImgSuccess(String msg);

    void onCommentImgError(String message);

    void onShowProgress();

    void onDismissionProgress();

    void onGetImageDetailNull();
}
