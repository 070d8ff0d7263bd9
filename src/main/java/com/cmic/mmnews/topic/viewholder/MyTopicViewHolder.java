/*
 * Shows one topic row that has a cover image, a title, follower and comment counts, and up to two
 * news headlines. bindData fills the views and keeps the topic id and the shown news items in
 * fields. onClick uses those fields to open the topic detail page or the matching news page
 * through the router. Counts of 10000 or more are shown in whole 万.
 */
package com.cmic.mmnews.topic.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.mvp.model.MyTopicModel;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyTopicViewHolder extends BaseViewHolder<MyTopicModel.MyTopicList> {

    private SimpleDraweeView cover;
    private TextView title;
    private TextView attentionText;
    private TextView commentText;

    private LinearLayout newsLayout;
    private TextView newsTime;
    private TextView newsTitle;

    private LinearLayout newsLayoutTwo;
    private TextView newsTimeTwo;
    private TextView newsTitleTwo;

    private ConstraintLayout container;

    /**
     * Kept from the constructor and cast to Activity when navigating, so it has to be an Activity.
     */
    private Context context;

    private int topicId;

    /**
     * Filled by bindFirstNews and bindSecondNews and read by onClick when a headline is tapped.
     */
    private MyTopicModel.NewsList firstNews;
    private MyTopicModel.NewsList secondNews;


    public MyTopicViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        bindViews(itemView);
    }

    /**
     * Bind view for Item
     */
    private void bindViews(View view) {

        cover = (SimpleDraweeView) view.findViewById(R.id.drawee_topic_mine);
        title = (TextView) view.findViewById(R.id.tv_title_mine);
        attentionText = (TextView) view.findViewById(R.id.tv_attention_mine);
        commentText = (TextView) view.findViewById(R.id.tv_comment_mine);

        newsLayout = (LinearLayout) view.findViewById(R.id.ll_news_mine);
        newsTime = (TextView) view.findViewById(R.id.tv_news_time);
        // The constructor passes itemView as view, so registering the click on itemView here
        // reaches the same layout.
        newsTitle = (TextView) ViewUtils.findViewAndSetClick(itemView, R.id.tv_news_title, this);

        newsLayoutTwo = (LinearLayout) view.findViewById(R.id.ll_news_two);
        newsTimeTwo = (TextView) view.findViewById(R.id.tv_news_time_two);
        newsTitleTwo = (TextView) ViewUtils.findViewAndSetClick(itemView, R.id.tv_news_title_two, this);

        container = (ConstraintLayout) ViewUtils.findViewAndSetClick(itemView, R.id.container_layout, this);


    }

    public static View inflateMyTopicItem(Context context, ViewGroup parent) {
        return BaseViewHolder.inflateView(context, R.layout.item_topic_mine, parent);
    }

    @Override
    public void bindData(int position, MyTopicModel.MyTopicList data) {

        if (null != data) {

            topicId = data.id;
            //image
            if (!StringUtils.isEmpty(data.imgUrl)) {
                ImageLoader.loadImage(cover, data.imgUrl);
            } else {
                cover.setImageResource(R.drawable.bg_mytopic_item);
            }
            //title,attention,comment
            if (StringUtils.isEmpty(data.title)) {
                title.setText("");
            } else {
                title.setText(data.title);
            }

            // Integer division drops the remainder: 9999 shows "9999关注" and 25000 shows "2万关注".
            if (data.attention < 10000) {
                String attention = data.attention + "关注";
                attentionText.setText(attention);
            } else {
                int attention = data.attention / 10000;
                attentionText.setText(attention + "万关注");
            }

            // Same threshold as the follower count but without a suffix below it: 12345 shows
            // "1万".
            if (data.comment < 10000) {
                String comment = data.comment + "";
                commentText.setText(comment);
            } else {
                int comment = data.comment / 10000;
                commentText.setText(comment + "万");
            }
            //name ,time
            if (data.news.newsList != null && data.news.newsList.size() > 0 && data.news.newsTotal > 0) {
                newsLayout.setVisibility(View.VISIBLE);
                // A single row is shown when newsTotal is 1 or the list holds fewer than two
                // items, so a total of 5 with one listed item still shows one row; the else branch
                // is reached only with total and list size both at least 2.
                if (data.news.newsTotal == 1 || data.news.newsList.size() < 2) {
                    newsLayoutTwo.setVisibility(View.GONE);
                    bindFirstNews(data);
                } else if (data.news.newsTotal >= 2) {
                    newsLayoutTwo.setVisibility(View.VISIBLE);
                    bindFirstNews(data);
                    bindSecondNews(data);
                }
            } else {
                newsLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindFirstNews(MyTopicModel.MyTopicList data) {

        firstNews = data.news.newsList.get(0);
        // The dateline is turned into relative text by DateUtils before display.
        String timeString = DateUtils.getRelativeTime(data.news.newsList.get(0).newsDateline);

        newsTime.setText(timeString);
        newsTitle.setText(data.news.newsList.get(0).newsTitle);
    }

    private void bindSecondNews(MyTopicModel.MyTopicList data) {

        secondNews = data.news.newsList.get(1);
        String timeString = DateUtils.getRelativeTime(data.news.newsList.get(1).newsDateline);
        newsTimeTwo.setText(timeString);
        newsTitleTwo.setText(data.news.newsList.get(1).newsTitle);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.container_layout) {
            openTopic(topicId);
        } else if (id == R.id.tv_news_title) {
            openNews(firstNews);
        } else if (id == R.id.tv_news_title_two) {
            openNews(secondNews);
        }
    }

    public void openTopic(int topicId) {
        Activity activity = (Activity) this.context;
        Intent intent = new Intent();
        intent.putExtra("topicid", topicId);
        intent.putExtra("lastpagevar", "mytopic");
        intent.putExtra("lastpageid", 0);

        Router.getInstance().navigate(activity, "mmnews://topicdetail", intent);

    }

    /**
     * newsMode 0 opens the in-app news detail, 1 opens a web page with the title and URL added to
     * the intent, and any other mode does nothing.
     */
    public void openNews(MyTopicModel.NewsList newsModel) {
        Intent intent = new Intent();
        intent.putExtra("newsid", newsModel.newsId);
        intent.putExtra("lastpagevar", "mytopic");
        intent.putExtra("lastpageid", 0);

        if (newsModel.newsMode == 0) {
            Router.getInstance().navigate((Activity) context, "mmnews://newsdetailinfo", intent);
        } else if (newsModel.newsMode == 1) {
            intent.putExtra("INTENT_WEBVIEW_TITLE", newsModel.newsTitle);
            intent.putExtra("urlstring", newsModel.newsUrl);
            Router.getInstance().navigate(context, "mmnews://activity/newsthird", intent);
        }
    }

}
