/*
 * Extends the base list adapter so every holder it creates carries a delete callback. Type 16 gets
 * a SmallImageNewsHolder inflated from card_news_one with the view style, and other types take the
 * base CardFactory path. A tap registered under "delete" passes the holder's position to the
 * DeleteListener.
 */
package com.cmic.mmnews.hot.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.card.NewsCardViewHolder;
import com.cmic.mmnews.common.card.SmallImageNewsHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.hot.R;

import java.util.List;

/**
 * 带删除按钮的列表页
 */
public class DeletableItemAdapter extends BaseItemAdapter {

    /**
     * Holds the same value as the base class's private viewStyle, which this subclass cannot read.
     */
    private int viewStyle;
    private DeleteListener deleteListener;

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public DeletableItemAdapter(List<ItemInfoWrapper> items, int newsType) {
        super(items, newsType);
        this.viewStyle = newsType;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        BaseViewHolder holder;
        if (type == 16)  {
            holder = new SmallImageNewsHolder(NewsCardViewHolder.inflateCard(parent.getContext(), R.layout.card_news_one, parent), viewStyle);
        } else {
            holder = super.createHolder(parent,  type);
        }

        // The listener field is read at tap time, so setDeleteListener works even after holders
        // exist; with no listener set, the tap is ignored.
        holder.registerListener("delete", new ItemCallback() {
            @Override
            public void onSelect(int pos) {
                if (deleteListener != null)
                    deleteListener.onDelete(pos);
            }
        });
        return  holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public interface DeleteListener {
        /**
         * Receives the adapter position reported by the holder; removing the row is left to the
         * implementer, for example through removeItem.
         */
        void onDelete(int position);
    }
}
