/*
 * Shows a recommended topic card: a background image, an optional badge image, a title cut to fit
 * one width and ended with " #", either an intro text or a vote widget, the follower count and
 * follow state, and one rotating hot comment. bindData stores the position and topic id that the
 * click handlers use later. Tapping the card or the vote widget's title opens topic detail. The
 * follow button calls the "RECOMMEND_ATTENTION" listener when LoginGate has a phone number and
 * opens the validation screen otherwise. Vote taps call the "RECOMMEND_LIKE_LEFT" or
 * "RECOMMEND_LIKE_RIGHT" listener.
 */
package com.cmic.mmnews.topic.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.HotTopicTextView;
import com.cmic.mmnews.common.ui.view.VoteScoreView;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.model.RecommendModel;
import com.cmic.mmnews.topic.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecommendViewHolder extends BaseViewHolder<RecommendModel.RecommendList> implements VoteScoreView.VoteScoreListener {

    private RelativeLayout container;

    private SimpleDraweeView bgImage;
    private SimpleDraweeView leftHotImage;

    private RelativeLayout hotBgLayout;
    private TextView title;
    private TextView attentionButton;
    private TextView introText;
    private TextView recomNumber;

    private HotTopicTextView hotTopicText;
    private VoteScoreView voteView;

    private Context context;

    private int position;
    private int topicId;

    public RecommendViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        container = (RelativeLayout) itemView.findViewById(R.id.layout_item_recommend);
        hotTopicText = (HotTopicTextView) itemView.findViewById(R.id.tv_hot_recomment);
        voteView = (VoteScoreView) itemView.findViewById(R.id.votescoreview);
        bgImage = (SimpleDraweeView) itemView.findViewById(R.id.drawee_bg_img);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        attentionButton = (TextView) itemView.findViewById(R.id.tv_attention_topic);
        introText = (TextView) itemView.findViewById(R.id.tv_detail_topic);
        recomNumber = (TextView) itemView.findViewById(R.id.tv_recom_number);
        leftHotImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_left_hot);
        hotBgLayout = (RelativeLayout) itemView.findViewById(R.id.layout_bg_hot);

        // Only the card and the follow button reach onClick; the vote widget reports through the
        // VoteScoreListener methods instead.
        container.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        voteView.setOnVoteScoreClickListener(this);

    }

    public static View inflateRecommendItem(Context context, ViewGroup parent) {
        return BaseViewHolder.inflateView(context, R.layout.item_topic_recommend, parent);
    }

    @Override
    public void bindData(int position, RecommendModel.RecommendList data) {

        if (data != null) {

            this.position = position;
            topicId = data.id;

            //绑定背景图片
            if (!StringUtils.isEmpty(data.imgUrl)) {
                ImageLoader.loadImage(bgImage, data.imgUrl);
            } else {
                bgImage.setImageResource(R.drawable.bg_recom_item);
            }

            //热度图标
           if (StringUtils.isEmpty(data.imgjb)){
               leftHotImage.setVisibility(View.GONE);
           }else {
               leftHotImage.setVisibility(View.VISIBLE);
               ImageLoader.loadImage(leftHotImage, data.imgjb);
           }
            //title
            if (StringUtils.isEmpty(data.name)) {
                title.setText("");
            } else {
                title.setVisibility(View.VISIBLE);
                // The width available to the title is the screen width minus 99dp.
                float screenWidth = DisplayUtils.getScreenWidth(context);
                float padding = DisplayUtils.dpToPx(context, 99.0F);
                float totalWidth = screenWidth - padding;
                String originName = data.name;
                Paint paint = title.getPaint();
                // The name is measured together with the " #" ending it will carry, so the test
                // matches the text that is actually set.
                float measureText = paint.measureText(originName + " #");
                if (measureText > totalWidth) {
                    // keep the longest prefix that still fits together with the ellipsis
                    int newLength = 0;
                    // Prefix length i grows from 0 and the first prefix whose "... #" form is too
                    // wide ends the loop with i - 1; for example, if 7 characters fit and 8 do
                    // not, the title becomes the first 7 characters plus "... #".
                    for (int i = 0; i < originName.length(); i++) {
                        String newName = originName.substring(0, i);
                        newName = newName + "... #";
                        float newMeasureText = paint.measureText(newName);
                        if (newMeasureText > totalWidth) {
                            newLength = i - 1;
                            break;
                        }

                        newLength = i;
                    }

                    String newName = originName.substring(0, newLength) + "... #";
                    title.setText(newName);


                } else {
                    String newName = originName + " #";
                    title.setText(newName);
                }
            }
            //简介
            bindContent(data);

            int attention = data.attention;
            // From 10000 upward the count is shown in whole 万, so 25000 gives "2万关注".
            if (attention < 10000) {
                recomNumber.setText(attention + "关注 ");
            } else {
                int count = attention / 10000;
                recomNumber.setText(count + "万关注 ");
            }

            //关注
            int isAttention = data.isguanzhu;
            // 0 gives the unfollowed look; any other value gives the followed look.
            if (isAttention == 0) {
                attentionButton.setText("关注");
                attentionButton.setGravity(Gravity.CENTER);
                attentionButton.setTextColor(Color.parseColor("#212121"));
                attentionButton.setBackgroundResource(R.drawable.btn_attention);
            } else {
                attentionButton.setText("已关注");
                attentionButton.setGravity(Gravity.CENTER);
                attentionButton.setTextColor(Color.parseColor("#bdbdbd"));
                attentionButton.setBackgroundResource(R.drawable.btn_attention_unselected);
            }
            //热门评论
            if (data.hotcomment != null && data.hotcomment.size() > 0) {
                hotBgLayout.setVisibility(View.VISIBLE);
                // commentIndex is kept on the model, so each rebind of the same item shows the
                // next hot comment and an index out of range starts again at 0; with 3 comments
                // and index 2, item 2 is shown, the index becomes 3, and the next bind resets it
                // to 0.
                if (data.commentIndex >= data.hotcomment.size() || data.commentIndex < 0) {
                    data.commentIndex = 0;
                }
                // The comment is prefixed with nine spaces before it is handed to the view.
                String hotTopicName = "         " + data.hotcomment.get(data.commentIndex).content;
                hotTopicText.setText(hotTopicName);
                data.commentIndex++;
            } else {
                hotBgLayout.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_item_recommend) {
            openTopic(topicId);

        } else if (id == R.id.tv_attention_topic) {
            // Without a phone number no listener is called; the validation route is opened with a
            // null intent instead.
            boolean hasPhoneNumber = LoginGate.hasPhoneNumber();
            if (hasPhoneNumber) {
                if (listeners.get("RECOMMEND_ATTENTION") != null && position > -1) {
                    listeners.get("RECOMMEND_ATTENTION").onSelect(position);
                }
            } else {
                Activity activity = (Activity) context;
                Router.getInstance().navigate(activity, "mmnews://validateviewcontroller", null);
            }
        }
    }

    /**
     * Opens topic detail with "topicrec" as the previous page; the context is cast to Activity, so
     * the holder has to be built with an Activity context.
     */
    public void openTopic(int topicId) {
        Activity activity = (Activity) this.context;
        Intent intent = new Intent();
        intent.putExtra("topicid",topicId);
        intent.putExtra("lastpagevar","topicrec");
        intent.putExtra("lastpageid",0);

        Router.getInstance().navigate(activity, "mmnews://topicdetail", intent);
    }

    /**
     * module 2 shows the vote widget, modules 0 and 1 show the intro text when it is non-empty,
     * and any other module hides both.
     */
    private void bindContent(RecommendModel.RecommendList data) {
        if (data.module == 2) {
            introText.setVisibility(View.GONE);
            voteView.setVisibility(View.VISIBLE);
            // The two counts are passed negative first, while setSides below receives the p side
            // first.
            voteView.setSupportNumbers(data.n_support_num, data.p_support_num);
            // is_support 0, 1 and 2 map to the state pairs (true, true), (false, true) and (false,
            // false); any other value leaves the widget's earlier state in place.
            if (data.is_support == 0) {
                voteView.setVoteState(true, true);
            } else if (data.is_support == 1) {
                voteView.setVoteState(false, true);
            } else if (data.is_support == 2) {
                voteView.setVoteState(false, false);
            }

            voteView.setSides(data.p_side, data.n_side);
        } else if (data.module == 1 || data.module == 0) {
            if (StringUtils.isEmpty(data.intro)){
                introText.setVisibility(View.GONE);
                voteView.setVisibility(View.GONE);
            }else {
                introText.setVisibility(View.VISIBLE);
                introText.setText(data.intro);
                voteView.setVisibility(View.GONE);
            }
        } else {
            introText.setVisibility(View.GONE);
            voteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeftVoteClick() {
        sendVote("RECOMMEND_LIKE_LEFT");
    }

    @Override
    public void onRightVoteClick() {
        sendVote("RECOMMEND_LIKE_RIGHT");
    }

    @Override
    public void onTitleClick() {
        openTopic(topicId);
    }

    /**
     * The listener under the given key receives only the bound position.
     */
    private void sendVote(String key) {
        if (listeners.get(key) != null && position > -1) {
            listeners.get(key).onSelect(position);
        }
    }
}
