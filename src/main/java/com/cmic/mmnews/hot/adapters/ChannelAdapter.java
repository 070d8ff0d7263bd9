/*
 * Lists news channels as "+ name" tiles in a RecyclerView. Names of five or more characters get
 * smaller text, and new channels show a badge. addChannel inserts at the front and keeps that tile
 * invisible through the highlight pair until clearHighlight runs. addChannel and removeChannel
 * each animate a single change first, then rebind the whole list 500 ms later through the
 * adapter's Handler, so the positions captured by click listeners match the list again. The owning
 * RecyclerView is taken from the first parent seen in onCreateViewHolder and passed back to the
 * ItemClickListener.
 */
package com.cmic.mmnews.hot.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.model.NewsChannel;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    /**
     * Set once, from the parent of the first onCreateViewHolder call, and null until a holder has
     * been created.
     */
    private RecyclerView recyclerView;
    private ItemClickListener listener;
    private List<NewsChannel> channels;

    // Position of the freshly inserted item, hidden until the insert animation has run
    private Pair<Integer, Boolean> highlight;

    /**
     * Created with the adapter, so the delayed full rebinds posted by addChannel and removeChannel
     * run on the looper of the thread that built it.
     */
    private Handler handler = new Handler();

    /**
     * The list is kept by reference, and addChannel and removeChannel change this same list in
     * place.
     */
    public ChannelAdapter(List<NewsChannel> channels) {
        this.channels = channels;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_item, null);
        return new ChannelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        //根据名称的长度来简单的做适应
        if(channels.get(position).getName().length() >= 5) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        } else {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }
        holder.title.setText("+ " + channels.get(position).getName());

        // The position handed to the listener is the one captured at bind time, so it stays
        // correct only because every insert or removal is later followed by a full rebind.
        holder.itemView.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(recyclerView, holder.itemView, position);
                }
            }
        }));

        if (channels.get(position).isNew) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // Only the highlighted position is hidden, and every other tile is set visible again,
        // because a recycled view may still carry INVISIBLE from an earlier bind.
        if (highlight != null && highlight.first == position) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever tiles are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public void addChannel(NewsChannel mEntity) {
        channels.add(0, mEntity);

        if (highlight != null) {
            highlight = null;
        }
        // Any earlier highlight is replaced, so only the newest tile inserted at position 0 stays
        // hidden.
        highlight = new Pair<>(0, false);
        notifyItemInserted(0);

        // After 500 ms the full rebind refreshes the shifted tiles, and the new front tile stays
        // invisible because highlight is still set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    public NewsChannel getChannel(int position) {
        return channels.get(position);
    }

    //移除
    public void removeChannel(final int position) {
        channels.remove(position);
        notifyItemRemoved(position);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the removed tile was the last one (for example removing index 4 of 5 leaves a
                // count of 4), no later tiles shifted, so the rebind is skipped.
                if (position != getItemCount()) {
                    notifyDataSetChanged();
                }
            }
        }, 500);
    }

    /**
     * Rebinds only when a highlight was set, which makes the hidden front tile visible again.
     */
    public void clearHighlight() {
        if (highlight != null) {
            highlight = null;
            notifyDataSetChanged();
        }
    }

    public void setItemListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView newBadge;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_item);
            newBadge = (ImageView) itemView.findViewById(R.id.is_new);
        }
    }
    
}
