/*
 * Holds a member-list row with nothing to fill: bind only passes the item to the base holder and
 * sets no views.
 */
package com.cmic.mmnews.member;

import android.view.View;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.model.MemberBean;

public class EmptyMemberHolder extends BaseViewHolder<MemberBean> {

    public EmptyMemberHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int pos, MemberBean item) {
        super.bind(pos, item);

    }

}
