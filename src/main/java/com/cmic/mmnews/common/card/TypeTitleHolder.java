/*
 * Shows a section heading row in the news detail list. createView inflates the heading layout, the
 * constructor finds its single text view, and bind copies a type cell's text into it.
 */
package com.cmic.mmnews.common.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.logic.R;

public class TypeTitleHolder extends BaseViewHolder<Object> {
    private TextView titleTv;
    public TypeTitleHolder(Context context, View itemView) {
        super(itemView);
        titleTv = (TextView)itemView.findViewById(R.id.type_title);
    }

    /**
     * Inflates against the parent, and the resulting view is handed to the constructor.
     */
    public static View createView(Context context, ViewGroup viewGroup) {
        return inflateViewWithParent(context, R.layout.item_news_detail_type_title, viewGroup);
    }

    @Override
    public void bind(int position, Object itemInfo) {
        if(itemInfo instanceof NewsDetailUICellInfo.TypeCellInfo){
            NewsDetailUICellInfo.TypeCellInfo typeInfo = (NewsDetailUICellInfo.TypeCellInfo) itemInfo;
            // Empty text clears the heading, and other item types are ignored.
            if(!StringUtils.isEmpty(typeInfo.text)){
                titleTv.setText(typeInfo.text);
            } else {
                titleTv.setText("");
            }
        }
    }
}
