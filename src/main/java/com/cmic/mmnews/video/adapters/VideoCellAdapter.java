/*
 * Shows a list of VideoCell items, taking each row's view type from the cell's type field. Types
 * 12, 13 and 15 get a no-more tip, a loading row and a network-error blank row. Every other type
 * gets a VideoCellHolder built with the page id passed to the constructor. Create and bind are
 * both public so callers can reuse them, and bind hands the cell at the position to its holder.
 */
package com.cmic.mmnews.video.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.VideoCell;
import com.cmic.mmnews.common.card.BlankHolder;
import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.viewholders.VideoCellHolder;

import java.util.List;

public class VideoCellAdapter extends RecyclerView.Adapter {

	private List<VideoCell> videoCells;

	private int pageId;

	public VideoCellAdapter(int pageId, List<VideoCell> videoCells) {
		this.videoCells = videoCells;
		this.pageId = pageId;
	}
	
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns BaseViewHolder subclasses.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
	
	
    @Override
	public int getItemViewType(int position) {
        return videoCells.get(position).type;
    }
	
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View view;
        if (viewType == 12) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_no_more, parent, false);
            holder = new TipViewHolder(view);
        } else if (viewType == 13) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_load_more, parent, false);
            holder = new LoadingHolder(view);
        } else if (viewType == 15){
            view = BaseViewHolder.inflateViewWithParent(parent.getContext(), R.layout.card_net_exception, null);
            holder = new BlankHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_other, parent, false);
            // Any type not listed above, including an unknown one, falls through to a video row.
            holder = new VideoCellHolder(pageId, view);
        }
        return holder;
    }
    
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position, videoCells.get(position));
    }
	
	@Override
	public int getItemCount() {
		// The list must be non-null; because the adapter keeps the caller's list, adds and removes
		// made there change this count.
		return videoCells.size();
	}

}
