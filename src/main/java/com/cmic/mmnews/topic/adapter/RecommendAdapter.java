/*
 * Shows recommended topics in a RecyclerView and handles follow and support taps on them. Each
 * card holder gets three callbacks. A tap finds the item by adapter position and calls the
 * AttentionListener or SupportListener set by the host. Follow taps only compute the proposed
 * state and store the position in clickedPosition; the host applies the result later with
 * updateAttention, or with the id-based update methods. Support taps change the item's counts at
 * once and also notify the listener.
 */
package com.cmic.mmnews.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.logic.model.RecommendModel;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.event.TripleParam;
import com.cmic.mmnews.topic.viewholder.BaseViewHolder;
import com.cmic.mmnews.topic.viewholder.RecommendViewHolder;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RecommendModel.RecommendList> recommendations;
    private RecommendViewHolder cardHolder;
    private AttentionListener attentionListener;
    private SupportListener supportListener;
    /**
     * Position of the last follow tap that had a listener. updateAttention writes to this index,
     * so it must follow an attentionCallback while the list is unchanged. Before any tap it is 0.
     */
    private int clickedPosition;

    public RecommendAdapter(Context context, List<RecommendModel.RecommendList> recommendations) {
        this.context = context;
        this.recommendations = recommendations;
    }

    public interface AttentionListener {
        void onAttention(int isFollowed, int recommendId, int attention);
    }

    public interface SupportListener {
        void onSupport(int recommendId);
        void onUnsupport(int recommendId);
    }

    /**
     * Page 0 replaces the contents and later pages append. A null list or a null argument does
     * nothing. No notify is fired here, so the view shows the new data only after the caller
     * refreshes it.
     */
    public void setData(List<RecommendModel.RecommendList> list, int pageNum) {
        if (recommendations != null && list != null) {
            if (pageNum == 0)
                this.recommendations.clear();
            this.recommendations.addAll(list);
        }
    }

    /**
     * Applies the result to the item at clickedPosition instead of searching by id; an empty list
     * returns early.
     */
    public void updateAttention(int isFollowed, int attention) {
        if (recommendations == null || recommendations.size() <= 0) return;
        recommendations.get(clickedPosition).isguanzhu = isFollowed;
        recommendations.get(clickedPosition).attention = attention;
        notifyDataSetChanged();
    }

    /**
     * Updates every item with this id and redraws once for each match.
     */
    public void updateAttentionById(int topicId, int isFollowed, int attention) {
        if (recommendations == null || recommendations.size() <= 0) return;
        for (int i = 0; i < recommendations.size(); i ++) {
            if (recommendations.get(i).id == topicId) {
                recommendations.get(i).isguanzhu = isFollowed;
                recommendations.get(i).attention = attention;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the comment count to the given value, not a delta, on each item with this id.
     */
    public void updateComment(int id, int comment) {
        if (recommendations == null || recommendations.size() <= 0) return;
        for (int i = 0; i < recommendations.size(); i ++) {
            if (recommendations.get(i).id == id) {
                recommendations.get(i).comment = comment;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * param.first is matched against the item id, second is stored in module and mode in
     * is_support. Mode 1 adds one to p_support_num and mode 2 adds one to n_support_num; for
     * example, TripleParam(5, 2, false) sets is_support to 2 and raises n_support_num on item 5.
     */
    public void updateSupport(TripleParam param) {
        if (recommendations == null || recommendations.size() <= 0) return;
        for (int i = 0; i < recommendations.size(); i ++) {
            if (recommendations.get(i).id == param.first) {
                recommendations.get(i).module = param.second;
                recommendations.get(i).is_support = param.mode;
                switch (param.mode) {
                    case 1:
                        recommendations.get(i).p_support_num ++;
                        break;
                    case 2:
                        recommendations.get(i).n_support_num ++;
                        break;
                    default:
                        break;
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 130 and 131 are footer rows; any other loadType gets a recommendation card.
        switch (viewType) {
            case 130:
                holder = new LoadingHolder(RecommendViewHolder.inflateView(context, R.layout.card_load_more, parent));
                break;
            case 131:
                holder = new TipViewHolder(RecommendViewHolder.inflateView(context, R.layout.item_no_more, parent));
                break;
            default:
                // cardHolder keeps only the latest card holder; each card is given the same three
                // callbacks.
                cardHolder = new RecommendViewHolder(context, RecommendViewHolder.inflateRecommendItem(context, parent));
                cardHolder.addListener("RECOMMEND_ATTENTION", attentionCallback);
                cardHolder.addListener("RECOMMEND_LIKE_LEFT", likeLeftCallback);
                cardHolder.addListener("RECOMMEND_LIKE_RIGHT", likeRightCallback);
                holder = cardHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof BaseViewHolder))
            return;
        BaseViewHolder vh = (BaseViewHolder) holder;
        vh.bindData(position, recommendations.get(position));
    }

    @Override
    public int getItemCount() {
        return recommendations == null ? 0 : recommendations.size();
    }


    @Override
    public int getItemViewType(int position) {
        // loadType is the view type that onCreateViewHolder switches on.
        return recommendations.get(position).loadType;
    }


    public void setAttentionListener(AttentionListener listener) {
        this.attentionListener = listener;
    }

    public void setSupportListener(SupportListener listener) {
        this.supportListener = listener;
    }

    /**
     * Computes the toggled follow state and the count after it, without changing the item. For
     * example, isguanzhu 0 with attention 10 sends (1, id, 11), while isguanzhu 1 with attention
     * 10 sends (0, id, 9). Any non-zero isguanzhu counts as followed.
     */
    private ItemCallback attentionCallback = new ItemCallback() {
        @Override
        public void onSelect(int position) {
            RecommendModel.RecommendList recommendItem = recommendations.get(position);
            if (attentionListener != null){
                clickedPosition = position;
                int isfollow = recommendItem.isguanzhu == 0 ? 1 : 0;
                int atten = recommendItem.attention;
                // isfollow is only ever 0 or 1 here, so exactly one branch runs.
                if (isfollow == 0) atten = atten - 1;
                else if (isfollow == 1) atten = atten + 1;
                attentionListener.onAttention(isfollow, recommendItem.id, atten);
            }
        }
    };

    /**
     * Calls the listener first if one is set, then raises p_support_num and sets is_support to 1
     * whether or not a listener is set; no redraw is fired here.
     */
    private ItemCallback likeLeftCallback = new ItemCallback() {
        @Override
        public void onSelect(int position) {
            RecommendModel.RecommendList recommendItem = recommendations.get(position);
            if (supportListener != null)
                supportListener.onSupport(recommendItem.id);
            recommendItem.p_support_num ++ ;
            recommendItem.is_support = 1;
        }
    };

    /**
     * Works like likeLeftCallback on the other side: onUnsupport is called, n_support_num goes up
     * by one and is_support becomes 2.
     */
    private ItemCallback likeRightCallback = new ItemCallback() {
        @Override
        public void onSelect(int position) {
            RecommendModel.RecommendList recommendItem = recommendations.get(position);
            if (supportListener != null)
                supportListener.onUnsupport(recommendItem.id);
            recommendItem.n_support_num ++;
            recommendItem.is_support = 2;
        }
    };
}
