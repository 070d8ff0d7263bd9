/*
 * Shows share items in a RecyclerView, inflating every row from the same image layout into a
 * NewsViewHolder whatever the view type, and binding each to the item at its position. A null list
 * passed to the constructor becomes an empty list, so counting and binding never meet null.
 */
package com.cmic.mmnews.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.model.ShareModel;
import com.cmic.mmnews.share.NewsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareImageAdapter extends RecyclerView.Adapter {

    private List<ShareModel.NewList> shares;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ShareImageAdapter(List<ShareModel.NewList> shares) {
        if (shares == null) {
            this.shares = new ArrayList<>();
        } else {
            this.shares = shares;
        }
    }


    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, RecyclerView attaches the row itself while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_image, parent, false);
        return new NewsViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, shares.get(position));
    }

    @Override
    public int getItemCount() {
        return shares != null && shares.size() > 0 ? shares.size() : 0;
    }
}
