/*
 * Row shown when a video has no comments. Binding ignores both position and data, sizes the
 * ErrorPageView to a square as wide as the screen, then asks it to show error state 5.
 */
package com.cmic.mmnews.video.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.logic.view.ErrorPageView;
import com.cmic.mmnews.video.R;

public class CommentNullHolder extends BaseViewHolder<Object> {
    private ErrorPageView errorPageView;

    public CommentNullHolder(Context context, View itemView) {
        super(itemView);
        errorPageView=(ErrorPageView) itemView.findViewById(R.id.comment_null);
    }

    public static View inflateView(Context context, ViewGroup parent){
        return inflateViewWithParent(context, R.layout.item_video_comment_null, parent);
    }
    @Override
    public void bind(int position, Object t) {
        // The cast requires the view's parent in item_video_comment_null to be a RelativeLayout.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) errorPageView.getLayoutParams();
        params.width=DisplayUtils.getScreenWidth(context);
        // Height equals width; for example, a 1080-pixel-wide screen gives a 1080 by 1080 view.
        params.height=params.width*1;
        errorPageView.setLayoutParams(params);
        errorPageView.showError(5);
    }
}
