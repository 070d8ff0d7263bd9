/*
 * Static header row above the comment list; it inflates video_comment_title, keeps the base class
 * binding and adds no data of its own.
 */
package com.cmic.mmnews.video.viewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.video.R;

public class CommentTitleHolder extends BaseViewHolder<Object> {
    public CommentTitleHolder(Context context, View itemView) {
        super(itemView);
    }

    public static View inflateView(Context context, ViewGroup parent){
        return inflateViewWithParent(context, R.layout.video_comment_title, parent);
    }

}
