/*
 * Binds a comment cell from the news detail list into its row view and handles taps on that row.
 * bind caches the comment and adapter position, then fills in the name, like count and icon,
 * decoded content, date, moderation state and up to two reply previews. onClick later reads those
 * cached values to toggle likes, to forward reply and like taps to the listeners keyed
 * "COMMENT_TAG" and "COMMENT_LIKE", or to open the comment thread through the router. Several
 * paths depend on the simple class name of the host context, so the same row renders and reacts
 * differently on detail, video, hot comment and comment detail screens.
 */
package com.cmic.mmnews.common.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.event.FlagCountEvent;
import com.cmic.mmnews.logic.model.NewsDetailModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Registers itself as the click listener for the row, content, reply button, read-more link and
 * like area; the other child views only display data.
 */
public class CommentHolder extends BaseViewHolder<Object> implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private ImageView userLogo;
    private ImageView hotIcon;
    private TextView userNameTv;
    private TextView likeSumTv;
    private TextView contentTv;
    private TextView dateTv;
    private TextView replyTv;

    private View replyLayout;
    private TextView replyFirstTv;
    private TextView replySecondTv;
    private TextView replyReadTv;

    /**
     * True only when the bound comment's state is 1; it gates opening the comment thread from
     * content or row taps.
     */
    private boolean canOpenDetail;

    /**
     * The comment bound last. onClick changes its like flag and count directly, so the toggled
     * values live in the cell object and survive a rebind.
     */
    private NewsDetailUICellInfo.CommentCellInfo commentInfo;

    private ImageView likeImage;
    private TextView checkTv;
    private LinearLayout likeLayout;
    private TextView detailDivider;
    private TextView marginDivider;
    /**
     * Adapter position from the last bind. It stays -1 until bound, and listener callbacks are
     * skipped while it is -1.
     */
    private int position=-1;

    public CommentHolder(Context context, View itemView) {
        super(itemView);
        // findViewAndSetClick attaches this holder as the listener of the views it returns; views
        // looked up with plain findViewById get no click handling here.
        rootLayout = (RelativeLayout) ViewUtils.findViewAndSetClick(itemView, R.id.comment_layout,this);
        userLogo=(ImageView) itemView.findViewById(R.id.comment_user_logo);
        hotIcon=(ImageView) itemView.findViewById(R.id.comment_hot);
        userNameTv=(TextView) itemView.findViewById(R.id.comment_user_name);
        likeSumTv=(TextView)itemView.findViewById(R.id.comment_like_sum);
        contentTv=(TextView) ViewUtils.findViewAndSetClick(itemView,R.id.comment_content,this);
        dateTv=(TextView)itemView.findViewById(R.id.comment_date);
        replyTv=(TextView)ViewUtils.findViewAndSetClick(itemView,R.id.comment_reply,this);
        replyLayout=itemView.findViewById(R.id.comment_reply_layout);
        replyFirstTv=(TextView)itemView.findViewById(R.id.comment_reply_first);
        replySecondTv=(TextView)itemView.findViewById(R.id.comment_reply_second);
        replyReadTv=(TextView)ViewUtils.findViewAndSetClick(itemView,R.id.comment_reply_read,this);
        likeImage=(ImageView)itemView.findViewById(R.id.comment_like_image);
        checkTv=(TextView)itemView.findViewById(R.id.comment_check);
        detailDivider=(TextView)itemView.findViewById(R.id.comment_detail_divider);
        marginDivider=(TextView)itemView.findViewById(R.id.comment_margin_divider);
        likeLayout=(LinearLayout)ViewUtils.findViewAndSetClick(itemView,R.id.comment_like_layout,this);
    }

    /**
     * Inflates the comment row against the parent, and the caller then passes the result into the
     * constructor.
     */
    public static View createView(Context context, ViewGroup viewGroup) {
        return inflateViewWithParent(context, R.layout.item_news_detail_comment, viewGroup);
    }

    @Override
    public void bind(int position, Object itemInfo) {
        // Items of any other type leave the row showing whatever it last displayed.
        if(itemInfo  instanceof NewsDetailUICellInfo.CommentCellInfo){
            NewsDetailUICellInfo.CommentCellInfo commentCellInfo = (NewsDetailUICellInfo.CommentCellInfo) itemInfo;
            commentInfo=commentCellInfo;
            this.position=position;
            if(commentInfo ==null ||  StringUtils.isEmpty(commentInfo.username)){
                userNameTv.setText("");
            }else{
                userNameTv.setText(commentInfo.username);
            }
            // Negative counts are not written, so the view keeps the count it last showed.
            if(commentInfo.sum>=0){
                likeSumTv.setText(""+commentInfo.sum);
            }
            if(commentInfo.isHot){
                hotIcon.setVisibility(View.VISIBLE);
            }else{
                hotIcon.setVisibility(View.GONE);
            }
            if(commentInfo.isLike){
                likeImage.setImageResource(R.drawable.good_bright);
            }else{
                likeImage.setImageResource(R.drawable.good_gray);
            }
            if(!StringUtils.isEmpty(commentCellInfo.content)) {
                try {
                    // Content arrives URL-encoded, so "a%20b" or "a+b" both become "a b". A
                    // malformed escape throws IllegalArgumentException, and the raw string is
                    // shown instead.
                    String s = URLDecoder.decode(commentCellInfo.content, "UTF-8");
                    contentTv.setText(s);
                } catch (UnsupportedEncodingException e) {
                    contentTv.setText(commentCellInfo.content);
                    Logger.logException(CommentHolder.class, e);
                } catch (IllegalArgumentException e) {
                    contentTv.setText(commentCellInfo.content);
                    Logger.logException(CommentHolder.class, e);
                }
            } else{
                contentTv.setText("");
            }
            if(!StringUtils.isEmpty(commentCellInfo.date)){
                dateTv.setText(commentCellInfo.date);
            }else{
                dateTv.setText("");
            }
            // Only state 1 enables replying and opening the thread; any other state swaps the
            // reply button for the check label.
            if(commentCellInfo.state==1){
                canOpenDetail=true;
                replyTv.setVisibility(View.VISIBLE);
                checkTv.setVisibility(View.GONE);
            }else{
                canOpenDetail=false;
                replyTv.setVisibility(View.GONE);
                checkTv.setVisibility(View.VISIBLE);
            }

            // The reply block needs both a positive total and a non-empty list. The size checks
            // below then decide how many preview lines appear and whether the read-more link
            // shows.
            if(commentCellInfo.replyModel!=null&&commentCellInfo.replyModel.total>0&& commentCellInfo.replyModel.list!=null
                    && !commentCellInfo.replyModel.list.isEmpty()){
                replyLayout.setVisibility(View.VISIBLE);
                if(commentCellInfo.replyModel.list.size()>0){
                    NewsDetailModel.CommentReplyItem replyItem = commentCellInfo.replyModel.list.get(0);
                    if(replyItem!=null){
                        try {
                            // The nickname plus separator is coloured gray by a span covering
                            // exactly its length. For example, "ab : " spans characters 0 to 5,
                            // and the decoded reply keeps the default colour.
                            String userName=replyItem.nickname+" : ";
                            String content = URLDecoder.decode(replyItem.content, "UTF-8");
                            SpannableString spanIsClickable = new SpannableString(userName+content);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().
                                    getColor(R.color.detail_font_color_gray));
                            spanIsClickable.setSpan(colorSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            replyFirstTv.setText(spanIsClickable);
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            Logger.logException(CommentHolder.class, e);
                        }
                        replyFirstTv.setVisibility(View.VISIBLE);
                    }else{
                        replyFirstTv.setVisibility(View.GONE);
                    }
                    // The second preview follows the same nickname-span pattern, using list index
                    // 1.
                    if(commentCellInfo.replyModel.list.size()>1){
                        NewsDetailModel.CommentReplyItem secondReplyItem = commentCellInfo.replyModel.list.get(1);
                        if(secondReplyItem!=null){
                            SpannableString spanIsClickable;
                            String userName=secondReplyItem.nickname+" : ";
                            try {
                                String content = URLDecoder.decode(secondReplyItem.content, "UTF-8");
                                spanIsClickable = new SpannableString(userName+content);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.detail_font_color_gray));
                                spanIsClickable.setSpan(colorSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                replySecondTv.setText(spanIsClickable);
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                Logger.logException(CommentHolder.class, e);
                            }
                            replySecondTv.setVisibility(View.VISIBLE);
                        }else{
                            replySecondTv.setVisibility(View.GONE);
                        }
                    }else{
                        replySecondTv.setVisibility(View.GONE);
                    }
                    // Read-more appears only when the list holds more items than the two previews
                    // show, that is three or more, regardless of the total field.
                    if(commentCellInfo.replyModel.list.size()>2){
                        replyReadTv.setVisibility(View.VISIBLE);
                    }else{
                        replyReadTv.setVisibility(View.GONE);
                    }
                }
            }else{
                replyLayout.setVisibility(View.GONE);
            }
            // Detail, video detail and hot comment screens get the margin divider instead of the
            // full divider. Matching uses contains on the simple class name, so any class name
            // holding one of these strings qualifies.
            if(context.getClass()!=null && context.getClass().getSimpleName()!=null &&
                    (context.getClass().getSimpleName().contains("NewsDetailActivity")||
                            context.getClass().getSimpleName().contains("VideoDetailActivity")||
                            (context.getClass().getSimpleName().contains("HotCommentActivity")))){
                detailDivider.setVisibility(View.GONE);
                marginDivider.setVisibility(View.VISIBLE);
            } else{
                detailDivider.setVisibility(View.VISIBLE);
                marginDivider.setVisibility(View.GONE);
            }



        }
    }

    @Override
    public void onClick(View view) {
        // Any toast currently shown is cancelled before this tap shows its own message or runs its
        // action.
        ToastManager.getInstance().cancel();
        // Without a network connection no branch runs, including the local like toggle.
        if (!ApiUtils.isNetworkConnected(context)) {
            ToastManager.getInstance().show(context.getResources().getString(R.string.error_network));
        } else {
            if(view.getId()==R.id.comment_reply){
                // State 0 shows the check message. Any other state forwards the tap to the
                // COMMENT_TAG listener with the stored position.
                if(commentInfo.state==0){
                    ToastManager.getInstance().show(context.getString(R.string.detail_comment_check));
                }else {
                    if(listeners.get("COMMENT_TAG")!=null && position!=-1){
                        listeners.get("COMMENT_TAG").onSelect(position);
                    }
                }
            }else if(view.getId()==R.id.comment_content){
                // On the comment detail screen content taps do nothing; elsewhere they open the
                // thread only if bind allowed it.
                if(context.getClass()!=null && context.getClass().getSimpleName()!=null && context.getClass().getSimpleName().contains("CommentDetailActivity")){
                }else if(canOpenDetail){
                    jumpToComment();
                }
            }else if(view.getId()==R.id.comment_reply_read){
                // Read-more opens the thread without checking canOpenDetail or the host screen.
                jumpToComment();
            }
            else if(view.getId()==R.id.comment_layout){
                // Row taps compare the screen name with equals, where the content branch uses
                // contains.
                if(canOpenDetail && !context.getClass().getSimpleName().equals("CommentDetailActivity")){
                    jumpToComment();
                }
            }else if(view.getId()==R.id.comment_like_layout){
                // Comments in state 0 cannot be liked.
                if(commentInfo.state==0) return;
                // Flips the like locally and moves the count by one, so 5 unliked becomes 6 liked,
                // and a second tap returns it to 5. The listener call and a FlagCountEvent
                // carrying the new flag and comment id follow.
                commentInfo.isLike=!commentInfo.isLike;
                if(commentInfo.isLike){
                    commentInfo.sum++;
                    likeImage.setImageResource(R.drawable.good_bright);
                    likeSumTv.setText(""+commentInfo.sum);
                }else{
                    commentInfo.sum--;
                    likeImage.setImageResource(R.drawable.good_gray);
                    likeSumTv.setText(""+commentInfo.sum);
                }
                if(listeners.get("COMMENT_LIKE")!=null && position!=-1){
                    listeners.get("COMMENT_LIKE").onSelect(position);
                }
                EventBusManager.getInstance().post(new FlagCountEvent(commentInfo.isLike,commentInfo.id));
            }
        }
    }

    /**
     * Opens the comment thread through the router with the news id, comment id and editing turned
     * off. The topic type is 102 from video detail screens and 100 elsewhere. The cast requires
     * the holder's context to be an Activity.
     */
    private void jumpToComment() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_COMMON_ID", commentInfo.newsId);
        intent.putExtra("commentid", commentInfo.id);
        intent.putExtra("INTENT_COMMENT_EDIT", false);
        if (context.getClass().getSimpleName().contains("VideoDetailActivity")) {
            intent.putExtra("NEWS_TOPIC_TYPE", 102);
        } else {
            intent.putExtra("NEWS_TOPIC_TYPE", 100);
        }
        Router.getInstance().navigate((Activity)context, "mmnews://newscomment", intent);
    }
}
