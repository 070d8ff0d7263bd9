/*
 * Callbacks a video detail screen receives: the video info, the comment list and header/footer
 * dismissal, plus paired success and error results for liking the video, liking a comment and
 * posting a comment, where each error carries a message string.
 */
package com.cmic.mmnews.video.view;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.ui.mvp.view.BaseView;
import com.cmic.mmnews.logic.model.ServiceCode;

import java.util.List;

public interface VideoDetailView extends BaseView {
    void dismissHeaderOrFooter();

    void setUpVideoInfo(VideoCellInfo videoInfo);

    void updateCommentList(List<NewsDetailUICellInfo.BaseCellInfo> cellInfos);

    void onLikeVideoSuccess(boolean isFavored, ServiceCode serviceCode);

    void onLikeVideoError(boolean isFavored, String msg);

    void onLikeCommentSuccess(boolean isFavored, ServiceCode serviceCode);

    void onLikeCommentError(boolean isFavored, String msg);

    void onCommentVideoSuccess(String code);

    void onCommentVideoError(String errorMsg);
}
