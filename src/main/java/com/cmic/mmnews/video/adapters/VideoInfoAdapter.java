/*
 * Shows a list of VideoCellInfo items for the video feed, reading each row's view type from the
 * item's type field. Types 12, 13 and 15 get the no-more tip, load-more and network-error holders.
 * Any other type becomes a VideoInfoHolder over the item_video layout, which binds the player and
 * the like, comment and share controls. The adapter keeps the caller's list, so that list must be
 * non-null and changes to it need the usual adapter notifications.
 */
package com.cmic.mmnews.video.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.card.BlankHolder;
import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.viewholders.VideoInfoHolder;

import java.util.List;

public class VideoInfoAdapter extends RecyclerView.Adapter {

	private List<VideoCellInfo> videoCellInfos;

	public VideoInfoAdapter(List<VideoCellInfo> videoCellInfos) {
		this.videoCellInfos = videoCellInfos;
	}
	
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every branch of createHolder builds a BaseViewHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
	
	
    @Override
	public int getItemViewType(int position) {
        return videoCellInfos.get(position).type;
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
            // Unlike in VideoCellAdapter, the fallback row here takes no page id.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            holder = new VideoInfoHolder(view);
        }
        return holder;
    }
    
    public void bindHolder(BaseViewHolder holder, int position) {
        // The holder keeps this same item and changes its like fields when tapped, so the list
        // entry reflects the change.
        holder.bind(position, videoCellInfos.get(position));
    }
	
	@Override
	public int getItemCount() {
		return videoCellInfos.size();
	}

}
