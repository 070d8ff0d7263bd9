/*
 * Binds a topic card with a background image, an optional corner mark, a title, an intro and a
 * delete button. Tapping the background opens the topic detail page for the last bound item. The
 * bound NewsInfo is kept in a field so that onClick can read its id and page id. Each text or
 * image part is shown or hidden on every bind, so recycled rows drop the previous item's content.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.hot.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicHolder extends BaseViewHolder<ItemInfoWrapper<NewsInfo>> {
    private TextView titleView;
    private TextView introView;
    private SimpleDraweeView bgImageView;
    private SimpleDraweeView cornerMarkView;
    private View deleteButton;
    /**
     * Replaced on each bind; onClick reads it, so a click before the first bind finds it null.
     */
    private NewsInfo newsInfo;

    public TopicHolder(View itemView) {
        super(itemView);
        cornerMarkView = (SimpleDraweeView) itemView.findViewById(R.id.drawee_corner_mark);
        // Clicks on the background image are routed to this holder's onClick.
        bgImageView = (SimpleDraweeView) ViewUtils.findViewAndSetClick(itemView, R.id.drawee_bg_img, this);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        introView = (TextView) itemView.findViewById(R.id.tv_intro);
        deleteButton = itemView.findViewById(com.cmic.mmnews.logic.R.id.del_btn);
    }

    @Override
    public void bind(int position, ItemInfoWrapper<NewsInfo> wrapper) {
        super.bind(position, wrapper);
        newsInfo = wrapper.get();
        if (!TextUtils.isEmpty(newsInfo.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(newsInfo.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(newsInfo.desc)) {
            introView.setVisibility(View.VISIBLE);
            introView.setText(newsInfo.desc);
        } else {
            introView.setVisibility(View.GONE);
        }

        // An empty imageUrl loads the bundled default picture instead.
        if (!TextUtils.isEmpty(newsInfo.imageUrl)) {
            ImageLoader.loadImage(bgImageView, newsInfo.imageUrl);
        } else {
            bgImageView.setImageURI(Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_l));
        }

        // The corner mark is hidden entirely when no icon URL is given.
        if (!TextUtils.isEmpty(newsInfo.imgIcon)) {
            cornerMarkView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(cornerMarkView, newsInfo.imgIcon);
        } else {
            cornerMarkView.setVisibility(View.GONE);
        }
        setDeleteVisible(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the background image opens the topic, passing "column" as the source page marker.
        if (id == R.id.drawee_bg_img) {
            Intent intent = new Intent();
            intent.putExtra("topicid", newsInfo.id);
            intent.putExtra("lastpagevar", "column");
            intent.putExtra("lastpageid", newsInfo.pageId);
            Router.getInstance().navigate(context, "mmnews://topicdetail", intent);
        }
    }

    /**
     * Does nothing when the layout has no del_btn view.
     */
    protected void setDeleteVisible(boolean vis) {
        if (deleteButton != null) {
            if (vis) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }
}
