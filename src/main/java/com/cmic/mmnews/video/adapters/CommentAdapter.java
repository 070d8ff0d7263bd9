/*
 * Feeds a RecyclerView of comment-section rows from a list of cell infos, choosing each row's
 * holder by the cell's cellType and binding it with the item at the same position. Comment rows
 * (type 26) get two ItemCallbacks registered. When such a holder reports a like or tag tap with a
 * position, the callback looks that position up in the same list and, for comment cells only,
 * forwards the comment's fields to whichever outer listener is set at that moment. Listeners may
 * be set before or after holders exist, since the callbacks read the fields on each tap.
 */
package com.cmic.mmnews.video.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.card.CommentHolder;
import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.viewholders.CommentNullHolder;
import com.cmic.mmnews.video.viewholders.CommentTitleHolder;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Holds only the most recently created comment holder; each new type-26 holder overwrites it.
     */
    private CommentHolder cardHolder;
    private List<NewsDetailUICellInfo.BaseCellInfo> cellInfos;
    private CommentLikeListener likeListener;
    private CommentTagListener tagListener;
    /**
     * The position comes from the holder and indexes cellInfos directly; cells that are not
     * CommentCellInfo are ignored, and nothing is sent when no like listener is set.
     */
    private ItemCallback likeClickListener=new ItemCallback() {
        @Override
        public void onSelect(int position) {
        NewsDetailUICellInfo.BaseCellInfo cellInfo=cellInfos.get(position);
        if (cellInfo instanceof NewsDetailUICellInfo.CommentCellInfo) {
            NewsDetailUICellInfo.CommentCellInfo commentInfo=(NewsDetailUICellInfo.CommentCellInfo) cellInfo;
            if (likeListener!=null) {
                likeListener.onLikeChanged(commentInfo.isLike,commentInfo.id);
            }
        }
        }
    };
    /**
     * Uses the same lookup as the like callback, but forwards the comment's newsId and id to the
     * tag listener.
     */
    private ItemCallback tagClickListener=new ItemCallback() {
        @Override
        public void onSelect(int position) {
            NewsDetailUICellInfo.BaseCellInfo cellInfo=cellInfos.get(position);
            if (cellInfo instanceof NewsDetailUICellInfo.CommentCellInfo) {
                NewsDetailUICellInfo.CommentCellInfo commentInfo=(NewsDetailUICellInfo.CommentCellInfo) cellInfo;
                if (tagListener!=null) {
                    tagListener.onTagClick(commentInfo.newsId,commentInfo.id);
                }
            }
        }
    };
    /**
     * Keeps the caller's list itself rather than a copy of it, so changes made there appear once
     * the adapter is notified.
     */
    public CommentAdapter(Context context, List<NewsDetailUICellInfo.BaseCellInfo> cellInfos) {
        this.context=context;
        this.cellInfos=cellInfos;
    }

    public void setLikeListener(CommentLikeListener listener){
        this.likeListener=listener;
    }

    public void setTagListener(CommentTagListener listener){
        this.tagListener=listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as null; any type not listed below, including -1 from getItemViewType, gets an
        // empty placeholder holder.
        BaseViewHolder holder=null;
        View view;
        Logger.info(CommentAdapter.class,"onCreateViewHolder viewType = " + viewType);
        // Types map as follows: 13 is load-more, 12 is the no-more-comments tip, 27 is the
        // empty-comments page, 25 is the section title and 26 is a comment row.
        switch (viewType){
            case 13:
                view= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_load_more, parent, false);
                holder=new LoadingHolder(view);
                break;
            case 12:
                view= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_no_more_comment, parent, false);
                holder=new TipViewHolder(view);
                break;
            case 27:
                holder=new CommentNullHolder(context, CommentNullHolder.inflateView(context,parent));
                break;
            case 25:
                holder=new CommentTitleHolder(context, CommentTitleHolder.inflateView(context,parent));
                break;
            case 26:
                cardHolder=new CommentHolder(context,CommentHolder.createView(context,parent));
                // Both callbacks are registered on every comment holder, so taps on any comment
                // row reach this adapter.
                cardHolder.registerListener("COMMENT_LIKE",likeClickListener);
                cardHolder.registerListener("COMMENT_TAG",tagClickListener);
                holder=cardHolder;
                break;
            default:
                break;
        }
        return holder!=null?holder:new RecyclerView.ViewHolder(new View(parent.getContext())){};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards a null holder.
        if (holder==null) {
            return;
        }
        // The anonymous placeholder from onCreateViewHolder is not a BaseViewHolder, so rows of
        // unknown type are created but never bound.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position,cellInfos.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return cellInfos!=null?cellInfos.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list, or an out-of-range position, returns -1, which onCreateViewHolder
        // turns into an empty placeholder row.
        if (cellInfos==null||cellInfos.isEmpty()||position>=cellInfos.size()) {
            return -1;
        }
        NewsDetailUICellInfo.BaseCellInfo cellInfo=cellInfos.get(position);
        if (cellInfo==null) {
            return -1;
        }
        Logger.info(CommentAdapter.class,"getItemViewType cellInfo = " + cellInfo + ", celltype = " + cellInfo.cellType);
        return cellInfo.cellType;
    }

    public interface CommentTagListener{
        void onTagClick(int newsId,int commentId);
    }
    public interface CommentLikeListener{
        void onLikeChanged(boolean isLike,int comId);
    }
}
