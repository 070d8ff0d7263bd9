/*
 * Shows the placeholder for a news detail page with no comments. On every bind, whatever object is
 * passed, it sizes the error page view to a square as wide as the screen and asks it to show error
 * mode 5.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.logic.view.ErrorPageView;

public class CommentEmptyViewHolder extends BaseViewHolder<Object> {

    private ErrorPageView errorView;

    public CommentEmptyViewHolder(Context context, View itemView) {
        super(itemView);
        errorView = (ErrorPageView) itemView.findViewById(R.id.comment_null);
    }

    public static View inflate(Context context, ViewGroup parent) {
        View uiView = BaseViewHolder
                .inflateViewWithParent(context, R.layout.item_news_detail_comment_null, parent);
        return uiView;
    }

    @Override
    public void bind(int currentPosition, Object uiObject) {
        // The cast requires the error view's parent in item_news_detail_comment_null to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth(context);
        // Height equals width, e.g. a 1080 px wide screen gives a 1080 × 1080 view.
        params.height = 1 * params.width;
        errorView.setLayoutParams(params);
        errorView.showError(5);
    }
}
