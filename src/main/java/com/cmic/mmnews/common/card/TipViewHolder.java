/*
 * Shows a tip in a list row: bind takes the tag of an ItemInfoWrapper item and puts it in the tip
 * view when it is a String. Any other item leaves the previous text in place.
 */
package com.cmic.mmnews.common.card;

import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.logic.R;

public class TipViewHolder extends BaseViewHolder {
    private TextView tipView;

    public TipViewHolder(View itemView) {
        super(itemView);
        tipView = (TextView) itemView.findViewById(R.id.tip_v);
    }

    @Override
    public void bind(int position, Object item) {
        super.bind(position, item);

        if(item instanceof ItemInfoWrapper) {
            Object t = ((ItemInfoWrapper) item).getTag();
            if(t != null && t instanceof String) {
                tipView.setText(t.toString());
            }
        }
    }
}
