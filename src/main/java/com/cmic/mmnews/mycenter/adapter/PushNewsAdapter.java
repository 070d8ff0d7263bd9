/*
 * Maps each wrapper's type to a layout and binds the news rows through bindNews, which subclasses
 * extend. data is the same list the presenter edits, so getItemCount follows its size and refresh
 * only has to redraw.
 */
package com.cmic.mmnews.mycenter.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.item.NewsFooterViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.mycenter.R;

import java.util.List;

/**
 * News rows with their day header, then the footer row: 13 loads more, 12 ends the list. The list
 * is the presenter's own, so refresh shows whatever it holds now.
 */
public class PushNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<ItemInfoWrapper<NewsInfo>> data;

    public PushNewsAdapter(List<ItemInfoWrapper<NewsInfo>> data) {
        this.data = data;
    }

    /**
     * Redraws every row, which also covers the footer the presenter removes and re-adds on each
     * page.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Positions outside the list, such as RecyclerView.NO_POSITION, give -1.
     */
    @Override
    public int getItemViewType(int position) {
        return position >= 0 && position < data.size() ? data.get(position).type : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 13) {
            return new NewsFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_load_more, parent, false));
        }
        // Any type other than 12 and 13, including news type 0 and -1, gets the news row layout;
        // the empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        int layout = viewType == 12 ? R.layout.card_no_more : R.layout.item_history_news;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer wrappers carry no news, so their rows stay as inflated.
        if (data.get(position).t != null) {
            bindNews(holder.itemView, data.get(position).t);
        }
    }

    protected void bindNews(View item, final NewsInfo news) {
        TextView dateText = (TextView) item.findViewById(R.id.tv_history_date);
        // The day header is hidden when showDate is null or empty, as the presenter sets it for
        // every news after the first of its day.
        dateText.setVisibility(TextUtils.isEmpty(news.showDate) ? View.GONE : View.VISIBLE);
        dateText.setText(news.showDate);
        ((TextView) item.findViewById(R.id.tv_history_title)).setText(news.title);
        ((TextView) item.findViewById(R.id.tv_history_source)).setText(news.source);
        // Hidden here so a row recycled from edit mode does not keep its checkbox;
        // HistoryNewsAdapter shows it again after this call.
        item.findViewById(R.id.cb_history_delete).setVisibility(View.GONE);
        // Opens the detail page by route, passing the news id under "newsid".
        item.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("newsid", news.id);
            Router.getInstance().navigate(v.getContext(), "mmnews://newsdetailinfo", intent);
        });
    }
}
