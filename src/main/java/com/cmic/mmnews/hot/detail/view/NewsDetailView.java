/*
 * Declares the callbacks for a news detail screen. It has success and error pairs for loading the
 * article, liking it, collecting it, loading its comment list, liking a comment and posting a
 * comment. Like and collect results echo back the requested flag. There is also a separate
 * empty-result case, a toast built from a throwable, and dismissal of the report dialog.
 */
package com.cmic.mmnews.hot.detail.view;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.logic.model.ServiceCode;

/**
 * 类的描述：新闻详情View
 */
public interface NewsDetailView extends BaseView {
    void hideReportDailog();

    void onGetNewsDetailSuccess(NewsDetailModel data);

    void onGetNewsDetailError(String message);

    void onNewsDetailNull();

    void onLikeNewsSuccess(boolean isLike, ServiceCode data);

    void onLikeNewsError(boolean isLike, String msg);

    void onCollectNewsSuccess(boolean isCollect, String message);

    void onCollectNewsError(boolean isCollect, String message);

    void onGetCommentListSuccess(NewsDetailModel data);

    void onGetCommentListError(String message);

    void onLikeCommentSuccess(boolean isLike, ServiceCode data);

    void onLikeCommentError(boolean isLike, String s);

    void onCommentNewsSuccess(String msg);

    void onCommentNewsError(String message);

    void showToast(Throwable ex);
}
