/*
 * Lists the user's topics in a RecyclerView. Each entry's loadtype is its view type: 130 gives a
 * load-more row, 131 a no-more row, and any other value gives a MyTopicViewHolder. Topic rows are
 * then filled through bindData with the entry at their position. A null list shows as empty.
 */
package com.cmic.mmnews.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.mvp.model.MyTopicModel;
import com.cmic.mmnews.topic.viewholder.BaseViewHolder;
import com.cmic.mmnews.topic.viewholder.MyTopicViewHolder;

import java.util.List;

public class MyTopicAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MyTopicModel.MyTopicList> items;

    public MyTopicAdapter(Context context, List<MyTopicModel.MyTopicList> items) {
        this.context = context;
        // The list is held by reference, so the caller's later changes to it are read on the next
        // layout.
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 130:
                // Footer rows are inflated through MyTopicViewHolder's helper but wrapped in the
                // common loading holder.
                holder = new LoadingHolder(MyTopicViewHolder.inflateView(context, R.layout.card_load_more, parent));
                break;
            case 131:
                holder = new TipViewHolder(MyTopicViewHolder.inflateView(context, R.layout.item_no_more, parent));
                break;
            default:
                // Every loadtype other than 130 and 131 lands here, including the -1 returned for
                // a null entry, so a topic row is built for it.
                holder = new MyTopicViewHolder(context, MyTopicViewHolder.inflateMyTopicItem(context, parent));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading and tip holders are not BaseViewHolder and are skipped here.
        if (holder == null || !(holder instanceof BaseViewHolder))
            return;
        BaseViewHolder vh = (BaseViewHolder) holder;
        // The whole list entry is passed, and the holder receives its position as well.
        vh.bindData(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            MyTopicModel.MyTopicList myTopicList = items.get(position);
            if (myTopicList != null) {
                // loadtype doubles as the view type, so footer entries are ordinary list entries
                // that carry 130 or 131.
                return myTopicList.loadtype;
            }
        }
        return -1;
    }
}
