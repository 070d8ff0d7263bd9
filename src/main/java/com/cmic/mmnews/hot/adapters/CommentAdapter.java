/*
 * Shows comment-detail cells in a RecyclerView, choosing a holder from each cell's cellType: 13
 * loading, 12 no-more tip, 3 empty reply, 1 comment, and anything else a CommentViewHolder.
 * Holders report taps by position. The shared callbacks look the cell up in the cells list and
 * forward it to the like or reply listener. The callbacks read the listener fields when a tap
 * happens, so listeners set after holders exist still take effect.
 */
package com.cmic.mmnews.hot.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.card.CommentHolder;
import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.viewholder.CommentViewHolder;
import com.cmic.mmnews.hot.viewholder.EmptyHolder;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<NewsDetailUICellInfo.BaseCellInfo> cells;
    /**
     * The listener types come from NewsCellAdapter, so one implementation can serve both adapters.
     */
    private NewsCellAdapter.LikeListener likeListener;
    private NewsCellAdapter.ReplyListener replyListener;
    /**
     * Used as the news id for every onReply from this adapter, whatever comment is tapped.
     */
    private int newsId;

    public CommentAdapter(Context context, int newsId, ArrayList<NewsDetailUICellInfo.BaseCellInfo> cells) {
        this.context = context;
        this.cells = cells;
        this.newsId = newsId;
    }

    public void setLikeListener(NewsCellAdapter.LikeListener listener) {
        likeListener = listener;
    }

    public void setReplyListener(NewsCellAdapter.ReplyListener listener) {
        replyListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == 13) {
            holder = new LoadingHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.card_load_more, parent));
        } else if (viewType == 12) {
            holder = new TipViewHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.card_no_more_comment_detail, parent));
        } else if (viewType == 3) {
            holder = new EmptyHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.reply_null_more, parent));
        } else if (viewType == 1) {
            // Type 1 holders get both the like and the tag callback. The fallback
            // CommentViewHolder registers only the like callback.
            holder = new CommentHolder(context, CommentHolder.createView(context, parent));
            ((CommentHolder) holder).registerListener("COMMENT_LIKE", likeCallback);
            ((CommentHolder) holder).registerListener("COMMENT_TAG", tagCallback);
        } else {
            holder = new CommentViewHolder(context, CommentViewHolder.inflate2(context, parent));
            ((CommentViewHolder) holder).registerListener("COMMENT_LIKE", likeCallback);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not BaseViewHolder are left unbound.
        if (holder == null || !(holder instanceof BaseViewHolder)) {
            return;
        }
        ((BaseViewHolder) holder).bind(position, cells.get(position));
    }

    @Override
    public int getItemCount() {
        return cells != null ? cells.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        NewsDetailUICellInfo.BaseCellInfo cell = cells.get(position);
        // A null cell reports type 1, so it gets a CommentHolder and is bound with null.
        if (cell == null) {
            return 1;
        }
        return cell.cellType;
    }

    private ItemCallback likeCallback = new ItemCallback() {

        @Override
        public void onSelect(int position) {
            NewsDetailUICellInfo.BaseCellInfo cell = cells.get(position);
            // ReplySubModel stores isLike as an int, where 1 counts as liked; CommentCellInfo
            // already holds a boolean.
            if (cell instanceof CommentModel.ReplySubModel) {
                if (likeListener != null) {
                    likeListener.onLike(((CommentModel.ReplySubModel) cell).isLike == 1, ((CommentModel.ReplySubModel) cell).id);
                }
            } else if (cell instanceof NewsDetailUICellInfo.CommentCellInfo) {
                if (likeListener != null) {
                    likeListener.onLike(((NewsDetailUICellInfo.CommentCellInfo) cell).isLike, ((NewsDetailUICellInfo.CommentCellInfo) cell).id);
                }
            }
        }
    };

    private ItemCallback tagCallback = new ItemCallback() {

        @Override
        public void onSelect(int pos) {
            // Only CommentCellInfo cells lead to a reply; the comment id comes from the cell and
            // the news id from this adapter.
            NewsDetailUICellInfo.BaseCellInfo cellInfo = cells.get(pos);
            if (cellInfo instanceof NewsDetailUICellInfo.CommentCellInfo) {
                if (replyListener != null) {
                    replyListener.onReply(newsId, ((NewsDetailUICellInfo.CommentCellInfo) cellInfo).id);
                }
            }
        }
    };

}
