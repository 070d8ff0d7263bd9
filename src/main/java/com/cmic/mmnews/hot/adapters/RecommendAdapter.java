/*
 * Lists recommended items for an image detail page, each bound into a RecommendImageViewHolder
 * inflated with the adapter's Context. A null list from the caller is replaced by an empty one, so
 * counting and binding never see null.
 */
package com.cmic.mmnews.hot.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.hot.model.ImgDetailModel;
import com.cmic.mmnews.hot.viewholder.RecommendImageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ImgDetailModel.RecommentItem> items;
    private Context context;

    public RecommendAdapter(Context context, List<ImgDetailModel.RecommentItem> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        this.context = context;
    }
    private RecommendClickListener listener;

    public void setOnRecommendClickListener(RecommendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new RecommendImageViewHolder(
                RecommendImageViewHolder.inflate(context, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // Binding runs only for BaseViewHolder instances, and the instanceof test already rejects
        // a null holder.
        if(holder != null && holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list and the list size otherwise.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    public interface RecommendClickListener {

    }
}
