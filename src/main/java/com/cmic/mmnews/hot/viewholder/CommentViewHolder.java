/*
 * Displays one comment reply in a row and lets the user toggle a like on it. bind accepts only
 * CommentModel.ReplySubModel values and keeps the reply and its adapter position. It fills the
 * name, URL-decoded content, date, like icon, like count and a review marker from that reply.
 * Tapping the like area, when the network is up and the reply's state is not 0, flips isLike and
 * the count on the shared reply object and updates the views. It then passes the position to the
 * listener registered under COMMENT_LIKE.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.bean.CommentModel;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.hot.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommentViewHolder extends BaseViewHolder<Object> implements View.OnClickListener {

    private CommentModel.ReplySubModel reply;
    private ImageView logoView;
    private TextView userNameView;
    private TextView contentView;
    private TextView checkView;
    private TextView dateView;
    private ImageView likeImageView;
    private TextView likeCountView;
    /**
     * Stays -1 until a reply is bound, which keeps onClick from notifying the listener without a
     * position.
     */
    private int position = -1;

    public CommentViewHolder(Context context, View itemView) {

        super(itemView);

        logoView = (ImageView) itemView.findViewById(R.id.comment_logo);
        userNameView = (TextView) itemView.findViewById(R.id.comment_user_name);
        dateView = (TextView) itemView.findViewById(R.id.comment_date);
        contentView = (TextView) itemView.findViewById(R.id.comment_content);
        likeImageView = (ImageView) itemView.findViewById(R.id.comment_like_image);
        likeCountView = (TextView) itemView.findViewById(R.id.comment_like_sum);
        checkView = (TextView) itemView.findViewById(R.id.comment_check);
        // Only the like area is wired to this holder, so onClick acts only on that id.
        ViewUtils.findViewAndSetClick(itemView, R.id.comment_like_layout, this);
    }

    public static View inflate2(Context context, ViewGroup parent) {
        return inflateViewWithParent(context, R.layout.item_comment_detail, parent);
    }

    @Override
    public void bind(int position, Object val) {
        super.bind(position, val);
        // Values of any other type leave the views and the previously bound reply unchanged.
        if (val instanceof CommentModel.ReplySubModel) {
            reply = (CommentModel.ReplySubModel) val;
            this.position = position;

            if (!StringUtils.isEmpty(reply.nickname)) {
                userNameView.setText(reply.nickname);
            }

            if (!StringUtils.isEmpty(reply.content)) {
                contentView.setVisibility(View.VISIBLE);
                try {
                    // Content is stored URL-encoded; for example a%20b becomes a b. A malformed
                    // percent sequence throws IllegalArgumentException, and the raw text is shown
                    // instead.
                    String data = URLDecoder.decode(reply.content, "UTF-8");
                    contentView.setText(data);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    contentView.setText(reply.content);
                    Logger.logException(CommentViewHolder.class, e);
                }
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The logo shows only at position 1; INVISIBLE keeps its space on the other rows.
            if (position == 1) {
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.INVISIBLE);
            }

            // A dateline of zero or less hides the date.
            if (reply.dateline > 0) {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(DateUtils.formatMonthDay(reply.dateline));
            } else {
                dateView.setVisibility(View.GONE);
            }

            if (reply.isLike == 1) {
                likeImageView.setImageResource(R.drawable.good_bright);
            } else {
                likeImageView.setImageResource(R.drawable.good_gray);
            }

            // Zero and negative counts are both shown as 0.
            if (reply.like > 0) {
                likeCountView.setText("" + reply.like);
            } else {
                likeCountView.setText("0");
            }

            // State 1 hides the marker and every other state shows it; state 0 also blocks liking
            // in onClick.
            if (reply.state == 1) {
                checkView.setVisibility(View.GONE);
            } else {
                checkView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        ToastManager.getInstance().cancel();
        // Offline taps only show the network error text, taken from the logic module's resources,
        // and leave the like untouched.
        if (!ApiUtils.isNetworkConnected(context)) {
            ToastManager.getInstance().show(context.getResources().getString(com.cmic.mmnews.logic.R.string.error_network));
        } else {
            if (v.getId() == R.id.comment_like_layout) {
                if (reply.state == 0){
                    return;
                }

                // Unliking lowers the count but never below zero, so 0 stays 0; liking raises it,
                // so 3 becomes 4.
                if (reply.isLike == 1) {
                    reply.isLike = 0;
                    likeImageView.setImageResource(R.drawable.good_gray);
                    if (reply.like > 0) {
                        reply.like = reply.like - 1;
                    }
                    likeCountView.setText(reply.like + "");
                } else {
                    reply.isLike = 1;
                    likeImageView.setImageResource(R.drawable.good_bright);
                    reply.like = reply.like + 1;
                    likeCountView.setText(reply.like + "");
                }

                // The reply is already updated before the listener runs, and the listener receives
                // only the position.
                if (listeners.get("COMMENT_LIKE") != null && position != -1) {
                    listeners.get("COMMENT_LIKE").onSelect(position);
                }
            }
        }
    }
}
