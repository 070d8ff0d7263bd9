/*
 * Shows one comment row in a topic detail list and turns taps on it into callbacks or navigation.
 * bindData copies a TopicDetailCell.CommentCellInfo into the views and keeps the model, its
 * position and a reply flag in fields that onClick reads later, so a row has to be bound before
 * its taps can act on data. The comment text and up to two reply previews arrive URL-encoded and
 * are decoded as UTF-8 before display. Reply and like taps go out with the bound position through
 * the "COMMENT_TAG" and "COMMENT_LIKE" entries of the listeners map. Taps on the body, the row or
 * the read-more link open the comment screen through the router.
 */
package com.cmic.mmnews.topic.viewholder;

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

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.item.base.BaseItemHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.model.NewsDetailModel;
import com.cmic.mmnews.topic.mvp.model.TopicDetailCell;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommentViewHolder extends BaseItemHolder<Object> implements View.OnClickListener{

    //View 绑定
    private RelativeLayout layout;

    private ImageView userLogo;
    private ImageView hotIcon;

    private TextView userName;
    private TextView likeCount;
    private TextView content;
    private TextView dateText;
    private TextView checkView;
    private TextView replyView;
    private View replyLayout;

    private TextView replyFirst;
    private TextView replySecond;
    private TextView replyRead;

    private ImageView likeImage;
    private LinearLayout likeLayout;

    //Data 绑定
    private TopicDetailCell.CommentCellInfo comment;
    /**
     * -1 means the row has not been bound yet, and onClick skips both listener calls while it
     * stays -1.
     */
    private int position = -1;

    /**
     * Set from model.state in bindData; it decides whether taps on the comment body or the whole
     * row open the comment screen.
     */
    private boolean replyable;     //是否可回复

    /**
     * Only the row layout, content, reply button, read-more link and like layout are registered
     * with this holder, so these are the only views whose taps reach onClick; the context argument
     * is not stored here.
     */
    public CommentViewHolder(Context context, View view) {
        super(view);

    //View 绑定
        layout = (RelativeLayout) ViewUtils.findViewAndSetClick(view, R.id.comment_layout, this);

        userLogo = (ImageView) view.findViewById(R.id.comment_user_logo);
        hotIcon = (ImageView) view.findViewById(R.id.comment_hot);

        userName = (TextView) view.findViewById(R.id.comment_user_name);
        likeCount = (TextView) view.findViewById(R.id.comment_like_sum);
        content = (TextView) ViewUtils.findViewAndSetClick(view, R.id.comment_content, this);
        dateText = (TextView) view.findViewById(R.id.comment_date);
        checkView = (TextView) view.findViewById(R.id.comment_check);
        replyView = (TextView) ViewUtils.findViewAndSetClick(view, R.id.comment_reply, this);

        replyLayout = view.findViewById(R.id.comment_reply_layout);
        replyFirst = (TextView) view.findViewById(R.id.comment_reply_first);
        replySecond = (TextView) view.findViewById(R.id.comment_reply_second);
        replyRead = (TextView) ViewUtils.findViewAndSetClick(view, R.id.comment_reply_read, this);

        //点赞
        likeImage = (ImageView) view.findViewById(R.id.comment_like_image);
        likeLayout = (LinearLayout) ViewUtils.findViewAndSetClick(view, R.id.comment_like_layout, this);
    }

    public static View inflateCommentItem(Context context, ViewGroup container) {
        return inflateViewWithParent(context, R.layout.item_news_detail_comment, container);
    }

    @Override
    public void bindData(int position, Object data) {

        // Any other data type is ignored, so the views keep whatever an earlier bind put into
        // them.
        if (data instanceof TopicDetailCell.CommentCellInfo) {
            TopicDetailCell.CommentCellInfo model = (TopicDetailCell.CommentCellInfo) data;
            this.comment = model;
            this.position = position;
            if (model != null && !StringUtils.isEmpty(model.username)) {
                userName.setText(model.username);
            }else {
                userName.setText("");
            }
            // A negative count leaves likeCount unchanged rather than showing the negative number.
            if (model.sum >= 0){

                likeCount.setText(model.sum+"");
            }

            boolean isHot = model.isHot;
            if (isHot) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }

            if(model.isLike) {
                likeImage.setImageResource(R.drawable.good_bright);
            }else {
                likeImage.setImageResource(R.drawable.good_gray);
            }

            if (!StringUtils.isEmpty(model.content)){
                try {
                    // Decoding turns '+' into a space and %XX escapes into UTF-8 characters, for
                    // example "hi%20there" becomes "hi there"; a malformed escape throws
                    // IllegalArgumentException, which is logged, and the text view keeps its
                    // previous text.
                    String commentContent = URLDecoder.decode(model.content, "UTF-8");
                    content.setText(commentContent);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    Logger.logException(CommentViewHolder.class, e);
                }
            }else {
                content.setText("");
            }

            if (!StringUtils.isEmpty(model.date)){
                dateText.setText(model.date);
            }else {
                dateText.setText("");
            }

            // A state of 1 shows the reply button; every other value hides it and shows checkView
            // in its place.
            if (model.state == 1){
                replyable = true;
                replyView.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
            } else{
                replyable = false;
                replyView.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
            }

            // The preview block needs both a positive total and a non-empty list; if either is
            // missing, the whole reply area is hidden.
            if (null != model.replyModel && model.replyModel.total > 0 && null !=model.replyModel.list && !model.replyModel.list.isEmpty()) {
                replyLayout.setVisibility(View.VISIBLE);
                if (model.replyModel.list.size() > 0) {
                    NewsDetailModel.CommentReplyItem one = model.replyModel.list.get(0);
                    if (null != one) {
                        try {
                            // The " : " separator belongs to name, so the grey span from 0 to
                            // name.length() covers the nickname and separator but not the reply
                            // text; for the nickname "Amy", name is "Amy : " and the span covers
                            // characters 0 to 6.
                            String name = one.nickname + " : ";
                            String content = one.content;
                            String s1 = URLDecoder.decode(content,"UTF-8");
                            String replyContent = name + s1;
                            SpannableString spannableString = new SpannableString(replyContent);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.detail_font_color_gray));
                            spannableString.setSpan(colorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            replyFirst.setText(spannableString);
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            Logger.logException(CommentViewHolder.class, e);
                        }

                        // The line is shown even when decoding failed, in which case it shows the
                        // text from an earlier bind.
                        replyFirst.setVisibility(View.VISIBLE);
                    }else {
                        replyFirst.setVisibility(View.GONE);
                    }

                    if(model.replyModel.list.size() > 1) {
                        NewsDetailModel.CommentReplyItem two = model.replyModel.list.get(1);
                        if(null != two) {
                            String name = two.nickname + " : ";
                            String content = two.content;
                            try {
                                String s1 = URLDecoder.decode(content,"UTF-8");
                                String replyContent = name + s1;
                                SpannableString spannableString = new SpannableString(replyContent);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.detail_font_color_gray));
                                spannableString.setSpan(colorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                replySecond.setText(spannableString);
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                Logger.logException(CommentViewHolder.class, e);
                            }
                            replySecond.setVisibility(View.VISIBLE);
                        }else {
                            replySecond.setVisibility(View.GONE);
                        }
                    }else {
                        replySecond.setVisibility(View.GONE);
                    }

                    // The decision uses the list size, not total: two items hide the read-more
                    // link and three or more show it.
                    if (model.replyModel.list.size() > 2){
                        //回复查看更多
                        replyRead.setVisibility(View.VISIBLE);
                    }else {
                        replyRead.setVisibility(View.GONE);
                    }
                }
            }else {
                replyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every tap first cancels the toast currently showing; with no network it shows the error text
     * and drops the tap, so no branch runs offline, including the like toggle.
     */
    @Override
    public void onClick(View v) {

        ToastManager.getInstance().cancel();
        if (!ApiUtils.isNetworkConnected(context)) {
            ToastManager.getInstance().show(context.getResources().getString(R.string.error_network));
            return;
        }

        if (v.getId() == R.id.comment_reply) {           //回复
            if (listeners.get("COMMENT_TAG") != null && position != -1) {
                listeners.get("COMMENT_TAG").onSelect(position);
            }
        }else if(v.getId() == R.id.comment_content) {
            if(replyable) {
                openComments();
            }
        }else if(v.getId() == R.id.comment_reply_read) {
            openComments();
        }else if(v.getId() == R.id.comment_layout) {
            if(replyable) {
                openComments();
            }
        }else if(v.getId() == R.id.comment_like_layout) {
            // The like state and count are changed on the bound model itself and on the views
            // before the listener is called; for example, an unliked comment with sum 5 becomes
            // liked with sum 6 and the bright icon.
            boolean isLike = comment.isLike;
            isLike = !isLike;
            comment.isLike = isLike;
            if(comment.isLike) {
                comment.sum++;
                likeImage.setImageResource(R.drawable.good_bright);
                likeCount.setText(comment.sum+"");
            } else {
                comment.sum--;
                likeImage.setImageResource(R.drawable.good_gray);
                likeCount.setText(comment.sum+"");
            }

            // The listener receives only the position, so it has to look up the liked state in its
            // own copy of the data.
            if (listeners.get("COMMENT_LIKE") != null && position != -1) {
                listeners.get("COMMENT_LIKE").onSelect(position);
            }
        }
    }

    /**
     * Opens the comment screen for the bound comment's topicId and id with editing off and type
     * 101; the context is cast to Activity, so the holder has to be built with an Activity
     * context.
     */
    private void openComments(){
        Intent intent = new Intent();
        intent.putExtra("INTENT_COMMON_ID", comment.topicId);
        intent.putExtra("commentid", comment.id);
        intent.putExtra("INTENT_COMMENT_EDIT",false);
        intent.putExtra("NEWS_TOPIC_TYPE", 101);
        Router.getInstance().navigate((Activity) this.context, "mmnews://newscomment", intent);
    }
}
