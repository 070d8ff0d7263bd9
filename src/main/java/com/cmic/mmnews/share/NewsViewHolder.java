/*
 * Binds one ShareModel.NewList item to a list row with a title and a type label. Each bind sets
 * both views' text, so recycled rows do not keep earlier values.
 */
package com.cmic.mmnews.share;

import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.model.ShareModel;

public class NewsViewHolder extends BaseViewHolder<ShareModel.NewList> {

    public TextView titleView;
    public TextView typeView;

    public NewsViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        typeView = (TextView) itemView.findViewById(R.id.tv_typename);
    }

    @Override
    public void bind(int pos, ShareModel.NewList newList) {
        super.bind(pos, newList);
        // Null or empty values clear the text, so a recycled view shows nothing from its previous item.
        if(!StringUtils.isNullOrEmpty(newList.typename)){
            // The type name is wrapped in corner brackets; for example "Sports" becomes
            // "【Sports】".
            typeView.setText("【"+newList.typename+"】");
        } else {
            typeView.setText("");
        }

        if(!StringUtils.isNullOrEmpty(newList.title)){
            titleView.setText(newList.title);
        } else {
            titleView.setText("");
        }
    }
}
