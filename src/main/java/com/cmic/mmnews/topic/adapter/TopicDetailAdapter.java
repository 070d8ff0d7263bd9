/*
 * Renders topic-detail cells in a RecyclerView by mapping each cell's cellType to a holder: 100,
 * 101 and 102 are three news card layouts, 130 is a load-more row, 131 is a no-more row, and any
 * other type gets an empty View. Only news holders are bound, and only with the newsInfo of a
 * NewsCellInfo cell; footer rows are created and never bound. addItems appends to the same list
 * the adapter reads from.
 */
package com.cmic.mmnews.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.NewsCardViewHolder;
import com.cmic.mmnews.common.card.NewsItemHolder;
import com.cmic.mmnews.common.card.SmallImageNewsHolder;
import com.cmic.mmnews.common.card.TextNewsHolder2;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;

import java.util.ArrayList;

public class TopicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The constructor replaces this initial list with the caller's list, held by reference.
     */
    private ArrayList<TopicDetailCell.BaseCellInfo> items = new ArrayList<>();
    private Context context;


    public TopicDetailAdapter(Context context, ArrayList<TopicDetailCell.BaseCellInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends without notifying, so the caller must refresh the view; a null argument is ignored.
     */
    public void addItems(ArrayList<TopicDetailCell.BaseCellInfo> items) {
        if (items != null)
            this.items.addAll(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logs each holder creation along with its type.
        Logger.info(TopicDetailAdapter.class, "onCreateViewHolder viewType = " + viewType);
        BaseViewHolder holder = null;
        switch (viewType) {

            case 100:
                holder = new SmallImageNewsHolder(NewsCardViewHolder.inflateCard(context,
                        R.layout.card_news_one, parent), 0);
                break;
            case 101:
                holder = new NewsItemHolder(NewsCardViewHolder.inflateCard(context,
                        R.layout.card_news_two, parent), 0);
                break;
            case 102:
                holder = new TextNewsHolder2(NewsCardViewHolder.inflateCard(context,
                        R.layout.card_news_three, parent), 0);
                break;
            case 130:
                holder = new LoadingHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.item_load_more, parent));
                break;
            case 131:
                holder = new TipViewHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.card_no_more, parent));
                break;
            default:
                // Returns at once with a bare View, so unknown types, including -1, still get a
                // non-null holder. That holder is not a BaseViewHolder and is skipped in
                // onBindViewHolder.
                return new RecyclerView.ViewHolder(new View(context)) {};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null || !(viewHolder instanceof BaseViewHolder)) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        TopicDetailCell.BaseCellInfo cellInfo = items.get(position);

        // A news holder paired with a non-news cell is left unbound, and so are the loading and
        // tip holders.
        if ((holder instanceof SmallImageNewsHolder
                || holder instanceof NewsItemHolder
                || holder instanceof TextNewsHolder2)
                && cellInfo instanceof TopicDetailCell.NewsCellInfo) {
            // News holders receive the nested newsInfo, not the cell itself.
            holder.bind(position, ((TopicDetailCell.NewsCellInfo) cellInfo).newsInfo);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item maps to -1, which gets an empty placeholder holder.
        if (items != null) {
            TopicDetailCell.BaseCellInfo cellInfo = items.get(position);
            if (cellInfo != null) {
                Logger.info(TopicDetailAdapter.class, "getItemViewType cellInfo = " + cellInfo + ", celltype = " + cellInfo.cellType);
                return cellInfo.cellType;
            }
        }
        return -1;
    }

}
