/*
 * Inflates the tag line layout for a news detail list. bind adds nothing to the base holder, so
 * the row shows the layout exactly as inflated.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.hot.R;

public class TagLineViewHolder extends BaseViewHolder<Object> {
    public TagLineViewHolder(View itemView) {
        super(itemView);
    }

    public static View inflate(Context context, ViewGroup parent) {
        View uiView = BaseViewHolder
                .inflateViewWithParent(context, R.layout.item_news_detail_tag_line, parent);
        return uiView;
    }


    @Override
    public void bind(int currentPosition, Object uiObject) {
        super.bind(currentPosition, uiObject);
    }
}
