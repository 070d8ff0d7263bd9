/*
 * Binds a row holding a refresh button; tapping it posts a RefreshEvent on the app event bus for
 * whichever listener handles the reload.
 */
package com.cmic.mmnews.hot.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.events.RefreshEvent;

public class RefreshHolder extends BaseViewHolder {
    private TextView refreshButton;

    public RefreshHolder(View itemView) {
        super(itemView);
        this.refreshButton = (TextView) itemView.findViewById(R.id.refresh_btn);
        // The listener is attached once in the constructor because it carries no per-item data.
        // Binding therefore only passes the item to the base holder.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusManager.getInstance().post(new RefreshEvent());
            }
        });
    }

    @Override
    public void bind(int position, Object o) {
        super.bind(position, o);
    }
}
