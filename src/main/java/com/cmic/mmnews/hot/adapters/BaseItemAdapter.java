/*
 * Binds a list of ItemInfoWrapper items to a RecyclerView. Each item's type picks a card built by
 * CardFactory with the adapter's view style, and the holder's bind receives the position and the
 * item. Subclasses override createHolder to change how cards are made. The list is kept by
 * reference, so edits by the caller or by removeItem show up in the adapter.
 */
package com.cmic.mmnews.hot.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.hot.viewholder.CardFactory;

import java.util.List;

/**
 * 列表页
 */

public class BaseItemAdapter extends RecyclerView.Adapter {


    private List<ItemInfoWrapper> items;
    /**
     * Stays 0 when the one-argument constructor is used, and is passed to every card that
     * createHolder builds.
     */
    private int viewStyle = 0;
    private Handler handler;

    public BaseItemAdapter(List<ItemInfoWrapper> items) {
        // The Handler binds to the constructing thread's looper, and removeItem posts its delayed
        // refresh there.
        handler = new Handler();
        this.items = items;
    }

    public BaseItemAdapter(List<ItemInfoWrapper> items, int newsType) {
        handler = new Handler();
        this.items = items;
        this.viewStyle = newsType;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list map to type -1 instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position).getType() : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        return  CardFactory.createCard(parent, type, viewStyle);
    }

    public void bindViewHolder(BaseViewHolder h, int position) {
        h.bind(position, items.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItem(final int position) {
        items.remove(position);
        // notifyItemRemoved animates only the removed row, so later rows keep their old positions
        // until the full refresh below.
        notifyItemRemoved(position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 500 ms a full refresh rebinds the remaining rows so positions match. For
                // example, removing index 2 of 5 leaves 4 items and refreshes, while removing
                // index 4 of 5 leaves a count of 4, equal to the position, and skips the refresh.
                if (position != getItemCount()) { //如果移除的是最后一个，忽略
                    notifyDataSetChanged();
                }
            }
        }, 500);
    }

}
