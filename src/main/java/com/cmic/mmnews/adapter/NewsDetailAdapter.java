/*
 * Lists news detail cells (loading footer, no-more-comments tip, type titles and comment rows) and
 * turns clicks inside comment rows into outside callbacks. Each comment holder registers two
 * internal ItemCallbacks under the COMMENT_LIKE and COMMENT_TAG keys. When one fires with a
 * position, it looks up that cell and, if it is a comment cell, forwards its data to the like or
 * tag listener. Listeners are read at click time, so they can be set after rows exist, and a click
 * with no listener set is dropped.
 */
package com.cmic.mmnews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.card.CommentHolder;
import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.card.TypeTitleHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.logic.R;

import java.util.List;

public class NewsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Resolves the clicked position to its cell at click time, so it reads the list's current
     * contents; cells that are not comments are ignored.
     */
    private ItemCallback likeClickListener = new ItemCallback() {
        @Override
        public void onSelect(int position) {
            NewsDetailUICellInfo.BaseCellInfo baseCellInfo = cells.get(position);
            if (baseCellInfo instanceof NewsDetailUICellInfo.CommentCellInfo) {
                NewsDetailUICellInfo.CommentCellInfo commentCellInfo = (NewsDetailUICellInfo.CommentCellInfo)baseCellInfo;
                if (likeListener != null) {
                    likeListener.onLikeClick(commentCellInfo.isLike, commentCellInfo.id);
                }
            }
        }
    };

    /**
     * Same lookup as the like callback, but it reports the comment's news id and comment id to the
     * tag listener.
     */
    private ItemCallback tagClickListener = new ItemCallback() {
        @Override
        public void onSelect(int position) {
            NewsDetailUICellInfo.BaseCellInfo baseCellInfo = cells.get(position);
            if (baseCellInfo instanceof NewsDetailUICellInfo.CommentCellInfo) {
                NewsDetailUICellInfo.CommentCellInfo commentCellInfo = (NewsDetailUICellInfo.CommentCellInfo)baseCellInfo;
                if (tagListener != null) {
                    tagListener.onTagClick(commentCellInfo.newsId, commentCellInfo.id);
                }
            }
        }
    };

    private List<NewsDetailUICellInfo.BaseCellInfo> cells;
    /**
     * Holds the most recently created comment holder; each new comment row overwrites it.
     */
    private CommentHolder likeHolder;

    private OnCommentLikeListener likeListener;
    private OnCommentTagListener tagListener;


    public NewsDetailAdapter(Context context, List<NewsDetailUICellInfo.BaseCellInfo> cells) {
        this.context = context;
        this.cells = cells;
    }

    public void setLikeListener(OnCommentLikeListener listener) {
        this.likeListener = listener;
    }

    public void setTagListener(OnCommentTagListener listener) {
        this.tagListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder = null;

        // View types 13, 12, 25 and 26 are built here; the no-more row uses a comment-specific tip
        // layout.
        switch (viewType) {
            case 13:
                holder = new LoadingHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.card_load_more, parent));
                break;
            case 12:
                holder = new TipViewHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.card_no_more_comment, parent));
                break;
            case 25:
                holder = new TypeTitleHolder(context, TypeTitleHolder.createView(context, parent));
                break;
            case 26:
                // Both callbacks are registered once, when the holder is created, not on each
                // bind.
                likeHolder = new CommentHolder(context, CommentHolder.createView(context, parent));
                likeHolder.registerListener("COMMENT_LIKE", likeClickListener);
                likeHolder.registerListener("COMMENT_TAG", tagClickListener);
                holder = likeHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof test also rejects null, so such holders are left unbound.
        if (holder != null && holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position, cells.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return cells == null ? 0 : cells.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end, or a null or empty list, give view type -1 instead of throwing.
        if (cells != null && !cells.isEmpty() && position < cells.size()) {
            return cells.get(position).cellType;
        } else {
            return -1;
        }
    }

    /**
     * Receives the comment's stored like flag and its id when the like control is tapped.
     */
    public interface OnCommentLikeListener {
        void onLikeClick(boolean isLike, int commentId);
    }

    /**
     * Receives the news id and the comment id when a comment's tag is tapped.
     */
    public interface OnCommentTagListener {
        void onTagClick(int newId, int commentId);
    }

}
