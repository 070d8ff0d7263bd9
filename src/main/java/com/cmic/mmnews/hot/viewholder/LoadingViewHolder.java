/*
 * A list row with no data of its own: bind only calls the base holder, so the row shows the
 * inflated loading layout unchanged.
 */
package com.cmic.mmnews.hot.viewholder;

import android.view.View;

import com.cmic.mmnews.common.holder.BaseViewHolder;

public class LoadingViewHolder extends BaseViewHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int currentPosition, Object uiObject) {
        super.bind(currentPosition, uiObject);
    }
}
