/*
 * Binds a list row that shows nothing of its own; binding passes the position and item to the base
 * holder and does nothing more.
 */
package com.cmic.mmnews.hot.viewholder;

import android.view.View;

import com.cmic.mmnews.common.holder.BaseViewHolder;

public class EmptyHolder extends BaseViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position, Object o) {
        super.bind(position, o);
    }
}
