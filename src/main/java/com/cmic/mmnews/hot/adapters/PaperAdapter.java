/*
 * Shows a list of PaperCellInfo entries and uses each entry's type field directly as the
 * RecyclerView view type. createHolder maps type 12 to a TipViewHolder on the no-more card, 13 to
 * a LoadingHolder on the load-more card, and any other value to a PaperHolder. bindHolder then
 * passes the position and the entry to that holder's own bind method.
 */
package com.cmic.mmnews.hot.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.viewholder.PaperHolder;
import com.cmic.mmnews.hot.model.PaperCellInfo;

import java.util.List;

public class PaperAdapter extends RecyclerView.Adapter {
    private List<PaperCellInfo> papers;

    public PaperAdapter(List<PaperCellInfo> papers) {
        this.papers = papers;
    }

    @Override
    public int getItemViewType(int position) {
        return papers.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds TipViewHolder, LoadingHolder or
        // PaperHolder, and all of them are assigned to a BaseViewHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        // 12: "no more" footer, 13: "load more" footer, anything else: a paper item
        if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_no_more, parent, false);
            holder = new TipViewHolder(view);
        } else if (viewType == 13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_load_more, parent, false);
            holder = new LoadingHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paper, parent, false);
            holder = new PaperHolder(view);
        }

        return holder;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The entry at the same position that chose the view type is the one given to the holder.
        holder.bind(position, papers.get(position));
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }
}
