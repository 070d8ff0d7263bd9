/*
 * Declares the operations a news page exposes: its root view, a JSON config string, browser, web
 * and comment-page navigation, collect, like and share state, comment and like totals, an error
 * page by code, the comment input, and loading an H5 url with a load type.
 */
package com.cmic.mmnews.hot.detail.view;

import android.view.View;

import com.cmic.mmnews.common.ui.mvp.view.BaseView;

/**
 * 类的描述：NewsPageView接口
 */
public interface NewsPageView extends BaseView {

    View getRootView();

    void setNewsViewConfig(String jsonstring);

    void openBrowser(String url);

    void goToWebPage(String adUrl);

    void goToCommentPage(int newsId);

    void displayCollectView(boolean isFavorite);

    void displayLikeView(boolean isFavorite);

    /**
     * 当前评论总数
     *
     * @param SumCount 评论值总和
     */
    void displayCommentSumView(int SumCount);

    void displayLikeSumView(int likeSum);

    void displayErrorPage(int errorCode);

    void displayShareBtn(boolean isLike);

    void hideReportDailog();

    void showCommentInputView();

    /**
     * @param url      页面地址
     * @param loadType 加载方式
     */
    void loadH5(String url, int loadType);
}
