/*
 * Displays news item wrappers in a RecyclerView, choosing a card holder from each item's type
 * code. onCreateViewHolder delegates to createHolder, which inflates the matching layout and gives
 * the news cards the shared style value. onBindViewHolder delegates to bindHolder, which hands the
 * position and item to that holder. The adapter keeps a reference to the caller's list rather than
 * a copy, so later changes to it show once the adapter is notified.
 */
package com.cmic.mmnews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.NewsCardViewHolder;
import com.cmic.mmnews.common.card.NewsItemHolder;
import com.cmic.mmnews.common.card.SmallImageNewsHolder;
import com.cmic.mmnews.common.card.TextNewsHolder2;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.family.R;

import java.util.List;

public class ItemCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ItemInfoWrapper> items;
    /**
     * Display style passed to every news card holder; the constructor sets it.
     */
    private int style = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemCardAdapter(Context context, List<ItemInfoWrapper> items, int style) {
        this.context = context;
        this.items = items;
        this.style = style;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type code is also the view type that createHolder switches on; for example,
        // types 2 and 16 both produce the small-image card.
        return items.get(position).getType();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;


        switch (viewType) {
            case 2:
            case 16:
                holder = new SmallImageNewsHolder(NewsCardViewHolder.inflateCard(context, R.layout.card_news_one, parent), style);
                break;
            case 3:
                holder = new NewsItemHolder(NewsCardViewHolder.inflateViewWithParent(
                        context, R.layout.card_sharenews_two, parent), style);
                break;
            case 4:
                holder = new TextNewsHolder2(NewsCardViewHolder.inflateViewWithParent(
                        context, R.layout.card_sharenews_three, parent), style);
                break;
            // The loading and end-of-list footer holders take no style, unlike the news cards
            // above.
            case 13://加载更多
                holder = new LoadingHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.card_load_more, parent));
                break;
            case 12://没有更多数据
                holder = new TipViewHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.card_no_more, parent));
                break;
        }
        return holder;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The cast in onBindViewHolder holds because createHolder's return type is BaseViewHolder.
        holder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never asks for a view type or a binding.
        return items == null ? 0 : items.size();
    }
}
