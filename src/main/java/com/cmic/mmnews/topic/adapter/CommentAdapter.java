/*
 * Feeds a RecyclerView of topic-detail cells and picks a holder from each cell's cellType: 110
 * gives a comment row, 130 a load-more row and 131 a no-more-comments row. Each comment row gets a
 * reply callback and a like callback. A tap looks up the cell at the adapter position and passes
 * its ids to the ReplyListener or LikeListener set by the host. The host reports the like outcome
 * back through updateLike, which edits the shared list in place and redraws.
 */
package com.cmic.mmnews.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;
import com.cmic.mmnews.topic.viewholder.CommentViewHolder;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, which may be null;
     * getItemCount, getItemViewType and updateLike check for that.
     */
    private ArrayList<TopicDetailCell.BaseCellInfo> items = new ArrayList<>();

    /**
     * Only the most recently created comment holder is kept; each new type-110 holder overwrites
     * this field.
     */
    private CommentViewHolder commentHolder;
    private LikeListener likeListener;
    private ReplyListener replyListener;

    public CommentAdapter(Context context, ArrayList<TopicDetailCell.BaseCellInfo> items) {
        this.context = context;
        // The list is held by reference, so changes the caller makes to it later show up here
        // after a notify.
        this.items = items;
    }

    /**
     * Applies the like result to the comment with this id; other ids are ignored. The count
     * moves by one: sum 4 becomes 5 on like, 3 on unlike.
     */
    public void updateLike(boolean isLike, int commentId) {
        // With a null list the method returns before notifying, so nothing is redrawn.
        if (items == null) return;

        for (TopicDetailCell.BaseCellInfo info : items) {
            // The loop does not stop at the first match, so every comment cell with this id is
            // updated; non-comment cells are skipped.
            if (!(info instanceof TopicDetailCell.CommentCellInfo)
                    || ((TopicDetailCell.CommentCellInfo) info).id != commentId) continue;
            TopicDetailCell.CommentCellInfo commentCellInfo = (TopicDetailCell.CommentCellInfo) info;
            commentCellInfo.isLike = isLike;
            if (commentCellInfo.isLike)
                commentCellInfo.sum ++;
            else
                commentCellInfo.sum --;
        }
        // The whole list is redrawn even when no id matched.
        notifyDataSetChanged();
    }

    /**
     * Sends the cell's current isLike, from before any change, together with its id; the count is
     * not touched here and is left to updateLike once the host answers.
     */
    private ItemCallback likeCallback = new ItemCallback() {
        @Override
        public void onSelect(int position) {
            TopicDetailCell.BaseCellInfo info = items.get(position);
            if (info instanceof TopicDetailCell.CommentCellInfo) {
                TopicDetailCell.CommentCellInfo commentCellInfo = (TopicDetailCell.CommentCellInfo) info;
                if (likeListener != null) {
                    likeListener.onLike(commentCellInfo.isLike, commentCellInfo.id);
                }
            }
        }
    };

    /**
     * Passes the comment's topicId first and its own id second; taps on non-comment cells are
     * ignored.
     */
    private ItemCallback replyCallback = new ItemCallback() {
        @Override
        public void onSelect(int position) {
            TopicDetailCell.BaseCellInfo info = items.get(position);
            if (info instanceof TopicDetailCell.CommentCellInfo) {
                TopicDetailCell.CommentCellInfo commentCellInfo = (TopicDetailCell.CommentCellInfo) info;
                if (replyListener != null) {
                    replyListener.onReply(commentCellInfo.topicId, commentCellInfo.id);
                }
            }
        }
    };

    public interface LikeListener {
        void onLike(boolean isLike, int commentId);
    }

    public interface ReplyListener {
        void onReply(int topicId, int commentId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        switch (viewType) {
            // The view types here must match the cellType values that getItemViewType returns.
            case 110:
                commentHolder = new CommentViewHolder(context, CommentViewHolder.inflateCommentItem(context, parent));
                commentHolder.registerListener("COMMENT_TAG", replyCallback);
                commentHolder.registerListener("COMMENT_LIKE", likeCallback);
                holder = commentHolder;
                break;
            case 130:
                holder = new LoadingHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.item_load_more, parent));
                break;
            case 131:
                holder = new TipViewHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.item_no_more_comment, parent));
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holders created above are all BaseViewHolder, so each one receives the whole cell at
        // its position, not a field of it.
        if (holder == null || !(holder instanceof BaseViewHolder)) return ;
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            TopicDetailCell.BaseCellInfo info = items.get(position);
            if (info != null) {
                // This logs on every lookup, which happens for each position RecyclerView lays
                // out.
                Logger.info(CommentAdapter.class, "getItemViewType cellInfo = " + info + ", celltype = " + info.cellType);
                return info.cellType;
            }
        }
        return -1;
    }

    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }
}
