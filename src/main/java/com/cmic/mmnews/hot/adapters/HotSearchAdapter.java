/*
 * RecyclerView adapter that shows hot search words, each in a plain single-line TextView created
 * in code. setData copies the given beans into the adapter's own list and refreshes the whole
 * list. Binding puts each bean's word into the text and adds a click listener that passes the view
 * and that word to the AdapterItemClickListener.
 */
package com.cmic.mmnews.hot.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.hot.model.HotSearchModel.HotlistBean.HotSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot search words, one text per item; a tap hands the word to the listener.
 */
public class HotSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface AdapterItemClickListener {
        void onItemClick(View view, String searchTag);
    }

    /**
     * The adapter's own copy of the data. Later changes to the caller's list are not shown until
     * setData is called again.
     */
    private final List<HotSearchBean> data = new ArrayList<>();
    private AdapterItemClickListener listener;

    public HotSearchAdapter(List<HotSearchBean> data) {
        setData(data);
    }

    public void setData(List<HotSearchBean> list) {
        data.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setSingleLine(true);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The word is read at bind time and kept by the click listener, so a tap reports the word
        // that was bound to that view.
        final String word = data.get(position).word;
        ((TextView) holder.itemView).setText(word);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set after binding still
                // receives clicks.
                if (listener != null) {
                    listener.onItemClick(v, word);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
