/*
 * Builds the news-detail screen as a RecyclerView of cells, where each cell's cellType picks a
 * holder. The holders cover article title, web content, images, tags, announcements, related-news
 * cards, section titles, comments, an empty-comment view and tips. appendCells extends the shared
 * list in place. Comment holders report like and tag taps by position, and the two callbacks look
 * the cell up and forward its data to the listener fields. Binding unwraps NewsCellInfo for three
 * news card holder classes.
 */
package com.cmic.mmnews.hot.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.card.CommentHolder;
import com.cmic.mmnews.common.card.TypeTitleHolder;
import com.cmic.mmnews.common.card.NewsItemHolder;
import com.cmic.mmnews.common.card.SmallImageNewsHolder;
import com.cmic.mmnews.common.card.TextNewsHolder2;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.viewholder.AnnounceViewHolder;
import com.cmic.mmnews.hot.viewholder.CardFactory;
import com.cmic.mmnews.hot.viewholder.CommentEmptyViewHolder;
import com.cmic.mmnews.hot.viewholder.ContentImageViewHolder;
import com.cmic.mmnews.hot.viewholder.NewsDetailTitleHolder;
import com.cmic.mmnews.hot.viewholder.TagLineViewHolder;
import com.cmic.mmnews.hot.viewholder.TagViewHolder;
import com.cmic.mmnews.hot.viewholder.WebContentViewHolder;

import java.util.ArrayList;

/**
 * 新闻详情的
 */
public class NewsCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<NewsDetailUICellInfo.BaseCellInfo> cells;
    /**
     * Holds the LikeListener given to setCommentAdapter; likeCallback forwards to it.
     */
    private LikeListener commentAdapter;
    private ReplyListener replyListener;
    /**
     * Holds only the most recently created type-26 holder.
     */
    private CommentHolder commentHolder;

    public NewsCellAdapter(Context context, ArrayList<NewsDetailUICellInfo.BaseCellInfo> cells) {
        this.context = context;
        this.cells = cells;

    }

    /**
     * Ignores null input and an adapter built with a null list. No notify is sent, so the caller
     * must notify the RecyclerView before the new rows appear.
     */
    public void appendCells(ArrayList<NewsDetailUICellInfo.BaseCellInfo> cells) {
        if (cells != null && this.cells != null) {
            this.cells.addAll(cells);
        }
    }

    public void setCommentAdapter(LikeListener listener) {
        this.commentAdapter = listener;
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.info(NewsCellAdapter.class, "onCreateViewHolder viewType = " + viewType);
        BaseViewHolder holder;
        // Types 2, 3, 4 and 13 come from CardFactory, and 24 and 25 share TypeTitleHolder.
        // Unknown types, including -1 from getItemViewType, fall back to a title holder.
        switch (viewType) {
            case 2:
                holder = CardFactory.createCard(parent, 2);
                break;
            case 3:
                holder = CardFactory.createCard(parent, 3);
                break;
            case 4:
                holder = CardFactory.createCard(parent, 4);
                break;
            case 12:

                holder = new TipViewHolder(BaseViewHolder.inflateViewWithParent(context, R.layout.card_no_more_comment, parent));
                break;
            case 13:
                holder = CardFactory.createCard(parent, 13);
                break;
            case 20:
                holder = new NewsDetailTitleHolder(context, NewsDetailTitleHolder.createView(context, parent));
                break;
            case 21:
                holder = new WebContentViewHolder(context, WebContentViewHolder.inflate(context, parent));
                break;
            case 22:
                holder = new ContentImageViewHolder(context, ContentImageViewHolder.inflate(context, parent));
                break;
            case 23:
                holder = new TagViewHolder(context, TagViewHolder.inflate(context, parent));
                break;
            case 24:
                holder = new TypeTitleHolder(context, TypeTitleHolder.createView(context, parent));
                break;
            case 25:
                holder = new TypeTitleHolder(context, TypeTitleHolder.createView(context, parent));
                break;
            case 26:
                holder = new CommentHolder(context, CommentHolder.createView(context, parent));
                // Each new type-26 holder replaces commentHolder. All comment holders share the
                // same two callback objects, which route by the position the holder reports.
                commentHolder = (CommentHolder) holder;
                commentHolder.registerListener("COMMENT_LIKE", likeCallback);
                commentHolder.registerListener("COMMENT_TAG", tagCallback);

                break;
            case 27:

                holder = new CommentEmptyViewHolder(context, CommentEmptyViewHolder.inflate(context, parent));
                break;
            case 28:

                holder = new AnnounceViewHolder(context, AnnounceViewHolder.inflate(context, parent));
                break;
            case 29:
                holder = new TagLineViewHolder(TagLineViewHolder.inflate(context, parent));
                break;
            default:
                holder = new NewsDetailTitleHolder(context, NewsDetailTitleHolder.createView(context, parent));
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof BaseViewHolder)) {
            return;
        }
        Logger.info(NewsCellAdapter.class, "onCreateViewHolder onBindViewHolder");
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        NewsDetailUICellInfo.BaseCellInfo info = cells.get(position);
        // The inner newsInfo is passed only when the holder is a SmallImageNewsHolder,
        // NewsItemHolder or TextNewsHolder2 and the cell is a NewsCellInfo. Any other pairing,
        // such as a NewsCellInfo bound to a TipViewHolder, receives the cell itself.
        if ((baseHolder instanceof SmallImageNewsHolder
                || baseHolder instanceof NewsItemHolder
                || baseHolder instanceof TextNewsHolder2)
                && (info instanceof NewsDetailUICellInfo.NewsCellInfo)) {
            baseHolder.bind(position, ((NewsDetailUICellInfo.NewsCellInfo) info).newsInfo);
        } else {
            baseHolder.bind(position, cells.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return cells != null ? cells.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an empty list or a position past the end returns -1, which
        // onCreateViewHolder's default turns into a title holder.
        if (cells == null || cells.isEmpty() || position >= cells.size()) {
            return -1;
        }
        NewsDetailUICellInfo.BaseCellInfo cell = cells.get(position);
        if (cell != null) {
            Logger.info(NewsCellAdapter.class, "getItemViewType cellInfo = " + cell + ", celltype = " + cell.cellType);
            return cell.cellType;
        }
        // A null cell also gives -1, so it is shown with the fallback title holder.
        return -1;
    }

    public interface ReplyListener {
        /**
         * In this adapter the news id comes from each comment cell, whereas CommentAdapter passes
         * its own constructor value.
         */
        void onReply(int newsId, int commentId);
    }

    public interface LikeListener {
        /**
         * isLike is the flag stored on the cell at tap time; this adapter never changes it.
         */
        void onLike(boolean isLike, int commentId);
    }

    private ItemCallback likeCallback = new ItemCallback() {
        @Override
        public void onSelect(int pos) {
            NewsDetailUICellInfo.BaseCellInfo cellInfo = cells.get(pos);
            // Taps on cells that are not CommentCellInfo are ignored, and so are taps when no
            // LikeListener is set.
            if (cellInfo instanceof NewsDetailUICellInfo.CommentCellInfo) {
                NewsDetailUICellInfo.CommentCellInfo info = (NewsDetailUICellInfo.CommentCellInfo) cellInfo;
                if (commentAdapter != null) {
                    commentAdapter.onLike(info.isLike, info.id);
                }
            }
        }
    };

    private ItemCallback tagCallback = new ItemCallback() {

        @Override
        public void onSelect(int pos) {
            NewsDetailUICellInfo.BaseCellInfo cellInfo = cells.get(pos);
            // Reply taps are ignored unless the cell is a CommentCellInfo and a ReplyListener has
            // been set.
            if (cellInfo instanceof NewsDetailUICellInfo.CommentCellInfo) {
                NewsDetailUICellInfo.CommentCellInfo info = (NewsDetailUICellInfo.CommentCellInfo) cellInfo;
                if (replyListener != null) {
                    replyListener.onReply(info.newsId, info.id);
                }
            }
        }
    };
}
