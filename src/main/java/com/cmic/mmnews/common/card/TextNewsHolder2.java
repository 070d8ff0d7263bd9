/*
 * Binds a text-only news item to a card with tag, source, free-flow and read-count labels and a
 * delete control. bind runs super.bind first and then reads the inherited newsInfo; the top tag is
 * bound before the hot label so a shown top tag keeps the hot label hidden. Titles of hot items in
 * rows 0 to 9 get a rank image or number in front. A container click greys the title after the
 * inherited click handling.
 */
package com.cmic.mmnews.common.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.ui.view.BitmapSpan;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;

public class TextNewsHolder2 extends NewsCardViewHolder {

    private TextView titleText, topTagText, sourceText, readNumText, commentText, pubTimeText, hotText, hotNoText,
            freeFlowLogoText;

    public TextNewsHolder2(View itemView, int type) {
        super(itemView, type);
        // Gives the row view a minimum width of 400 px.
        itemView.setMinimumWidth(400);
        hotNoText = (TextView) itemView.findViewById(R.id.hot_no_tv);
        titleText = (TextView) itemView.findViewById(R.id.title_tv);
        topTagText = (TextView) itemView.findViewById(R.id.set_top_tv);
        sourceText = (TextView) itemView.findViewById(R.id.news_src_tv);
        readNumText = (TextView) itemView.findViewById(R.id.news_read_num_tv);
        commentText = (TextView) itemView.findViewById(R.id.comment_tv);
        pubTimeText = (TextView) itemView.findViewById(R.id.pub_time_tv);
        hotText = (TextView) itemView.findViewById(R.id.be_hot_tv);
        freeFlowLogoText = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);
    }

    @Override
    public void bind(int position, ItemInfoWrapper<NewsInfo> data) {
        super.bind(position, data);
        // A shown top tag passes false so the hot label stays hidden; otherwise the hot label may
        // show.
        if (bindTopTag(newsInfo)) {
            bindHotTag(newsInfo, false);
        } else if (bindHotTag(newsInfo, true)) {
        }
        bindTitle(newsInfo, position);
        bindSource(newsInfo);
        bindFreeFlowLogo(newsInfo);
        bindReadNum(newsInfo.readNum);
        // Only non-top items with channelType -1 get the delete control.
        if (newsInfo.isTop == 0 && newsInfo.channelType == -1)
            setDeleteVisible(true);
        else
            setDeleteVisible(false);
    }

    private void bindFreeFlowLogo(NewsInfo news) {
        if (freeFlowLogoText != null) {
            // Visibility follows isFreeNews alone; GONE leaves no gap.
            boolean isShowFreeFlowLogo = isFreeNews(news);
            freeFlowLogoText.setVisibility(isShowFreeFlowLogo ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.container) {
            if (!"myfav".equals(newsInfo.pageVar)) {
                titleText.setTextColor(context.getResources().getColor(R.color.font_color_grey));
            }
        }
    }

    /**
     * 0 hides the label; 1 to 10000 print as is; larger counts become whole ten-thousands, e.g.
     * 56789 / 10000 = 5 gives 5万+ 阅读; a negative count prints 0阅读.
     */
    private void bindReadNum(int readnum) {
        if (readnum == 0) {
            readNumText.setVisibility(View.GONE);
        } else {
            readNumText.setVisibility(View.VISIBLE);
            String _readnum = "0";
            if ((readnum > 0) && (readnum <= 10000)) {
                _readnum = String.valueOf(readnum);
            }
            else if (readnum > 10000) {
                _readnum = String.valueOf(readnum / 10000) + "万+ ";
            }
            readNumText.setText(_readnum + "阅读");
        }
    }

    private void bindSource(NewsInfo news) {
        if (!TextUtils.isEmpty(news.source)) {
            sourceText.setVisibility(View.VISIBLE);
            sourceText.setText(news.source);
        } else {
            sourceText.setVisibility(View.GONE);
        }
    }

    private void bindTitle(NewsInfo news, int position) {
        String title = news.title;
        // Read items are grey except on the myfav page; both branches set a color so none carries
        // over.
        if (!"myfav".equals(news.pageVar) && ReadRecorder.getInstance().isNewsRead(news.id)) {
            titleText.setTextColor(context.getResources().getColor(R.color.font_color_grey));
        } else {
            titleText.setTextColor(context.getResources().getColor(R.color.font_color));
        }
        // An empty title falls back to sTitle.
        if (TextUtils.isEmpty(title)) {
            title = news.sTitle;
        }
        // The ranked style applies only to rows 0 to 9 when the item has a hotTitle; otherwise the
        // title renders as HTML.
        if (!TextUtils.isEmpty(news.hotTitle) && position >= 0 && position < 10) {
            bindHotTitle(title, position);

        } else {
            titleText.setText(Html.fromHtml(title));
        }

    }

    /**
     * Returns whether the top tag is shown: top items always show topNewsTag or the default 置顶;
     * other items show ordinTag, or hide the tag and return false when it is empty.
     */
    private boolean bindTopTag(NewsInfo newsInfo) {
        String topMark = "";
        boolean shouldShowTop;
        if (newsInfo.isTop == 1) {
            if (!TextUtils.isEmpty(newsInfo.topNewsTag)) {
                topMark = newsInfo.topNewsTag;
            } else {
                topMark = "置顶";
            }
        } else {
            if (TextUtils.isEmpty(newsInfo.ordinTag)) {
                topTagText.setVisibility(View.GONE);
                return false;
            } else {
                topMark = newsInfo.ordinTag;
            }

        }
        shouldShowTop = !TextUtils.isEmpty(topMark);
        if (shouldShowTop) {
            topTagText.setVisibility(View.VISIBLE);
            topTagText.setText(topMark);
        }

        return shouldShowTop;
    }

    /**
     * The hot label shows only when checkIsTop is true, isHot is 1 and hotTitle is empty; each
     * path sets its visibility.
     */
    private boolean bindHotTag(NewsInfo newsInfo, boolean checkIsTop) {
        boolean shouldShowHot;
        if (newsInfo.isHot == 1 && checkIsTop) {
            if (TextUtils.isEmpty(newsInfo.hotTitle)) {
                shouldShowHot = true;
                hotText.setVisibility(View.VISIBLE);
            } else {
                shouldShowHot = false;
                hotText.setVisibility(View.GONE);
            }
        } else {
            shouldShowHot = false;
            hotText.setVisibility(View.GONE);
        }
        return shouldShowHot;
    }

    /**
     * 热点栏目标题样式
     *
     * @param title   标题
     * @param titleNo 热点栏目编号
     */
    private void bindHotTitle(String title, int titleNo) {
        // Rows 0 to 2 get an inline rank image; rows 3 to 9 get an orange rank number; other
        // values leave the title untouched.
        if (titleNo <= 2) {
            int hotNoId;
            switch (titleNo) {
                case 0:
                    hotNoId = R.drawable.hot_no_one;
                    break;
                case 1:
                    hotNoId = R.drawable.hot_no_two;
                    break;
                case 2:
                    hotNoId = R.drawable.hot_no_three;
                    break;
                default:
                    hotNoId = 0;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), hotNoId);
            // Width-to-height ratio that keeps the rank image undistorted when scaled to the
            // title's text height.
            float decLimit = 1.0f * bitmap.getWidth() / bitmap.getHeight();
            Rect bound = new Rect();
            titleText.getPaint().getTextBounds(title, 0, title.length(), bound);
            int height = bound.height();
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (decLimit * height), height, true);
            BitmapSpan bitmapSpan = new BitmapSpan(context, newBitmap);
            SpannableString spChar = new SpannableString("icon");
            spChar.setSpan(bitmapSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(spChar);
            // Appended as plain text, so HTML in the title is not parsed on this path.
            titleText.append(" " + title);

        } else if (titleNo < 10) {
            // Shows the rank one-based, e.g. row 3 shows 4.
            String colorTitle = "<b><i><font color='#f65913'>" + (titleNo + 1) + "</i></b></font>  " + title;
            titleText.setText(Html.fromHtml(colorTitle));
        }
    }
}
