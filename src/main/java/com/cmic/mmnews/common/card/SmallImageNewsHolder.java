/*
 * Binds a news item to a card with one small picture, tag, source, free-flow and read-count labels
 * and a delete control, and opens the detail page on tap. bind runs super.bind first, then reads
 * the inherited newsInfo; the top tag is bound before the hot label so the two never show
 * together. While binding it sums the widths of the bottom-line labels and hides the read count
 * when the line would overflow. Items of view type 16 also show a picture count and use their own
 * photo-style navigation; other types use the inherited openDetail.
 */
package com.cmic.mmnews.common.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.PicsInfo;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.BitmapSpan;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SmallImageNewsHolder extends NewsCardViewHolder {

    private TextView titleText, topTagText, sourceText, readNumText, commentText, pubTimeText, hotText, picNumText,
            hotNoText, freeFlowLogoText;
    private SimpleDraweeView imageView;

    /**
     * Type of the last bound wrapper; bind sets it, and the picture count and openDetail compare
     * it with 16.
     */
    private int viewType;

    public SmallImageNewsHolder(View itemView, int type) {
        super(itemView, type);
        hotNoText = (TextView) itemView.findViewById(R.id.hot_no_tv);
        titleText = (TextView) itemView.findViewById(R.id.title_tv);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.img_show);
        topTagText = (TextView) itemView.findViewById(R.id.set_top_tv);
        sourceText = (TextView) itemView.findViewById(R.id.news_src_tv);
        readNumText = (TextView) itemView.findViewById(R.id.news_read_num_tv);
        commentText = (TextView) itemView.findViewById(R.id.comment_tv);
        pubTimeText = (TextView) itemView.findViewById(R.id.pub_time_tv);
        hotText = (TextView) itemView.findViewById(R.id.be_hot_tv);
        picNumText = (TextView) itemView.findViewById(R.id.pic_num);
        freeFlowLogoText = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);
    }


    @Override
    public void bind(int position, ItemInfoWrapper<NewsInfo> data) {
        super.bind(position, data);
        viewType = data.getType();
        // Running width in px of the bottom-line labels and their gaps, used to decide whether the
        // read count still fits.
        int wh = 0;

        if (bindTopTag(newsInfo)) {
            // Top tag width plus 16 dp of spacing, counted only when the tag is shown.
            wh = (int) (topTagText.getPaint().measureText(topTagText.getText().toString()) + DisplayUtils.dpToPx(context, 16));
            bindHotTag(newsInfo, false);
        } else {
            if (bindHotTag(newsInfo, true)) {
            }
        }
        bindTitle(newsInfo, position);
        bindSource(newsInfo);
        // The source width is added whatever its visibility, plus another 16 dp.
        wh = (int) (wh + sourceText.getPaint().measureText(sourceText.getText().toString()) + DisplayUtils.dpToPx(context, 16));
        bindFreeFlowLogo(newsInfo);

        bindImage(newsInfo);
        // Bound before the width check so the label is visible again and holds this item's text
        // when it is measured.
        bindReadNum(newsInfo.readNum);

        // Non-top items with channelType -1 get the delete control, which takes another 17 dp of
        // the line.
        if (newsInfo.isTop == 0 && newsInfo.channelType == -1){

            setDeleteVisible(true);
            wh = (int) (wh + DisplayUtils.dpToPx(context, 17));
        } else
            setDeleteVisible(false);

        // 一行放不下时隐藏阅读数
        if (readNumText.getVisibility()==View.VISIBLE) {
            // At 1080 px wide and 3 px per dp the limit is 1080 - 471 = 609 px; a 108 px tag, 198
            // px source, 51 px delete and 200 px read count sum to 557, so the count stays.
            wh = (int) (wh + readNumText.getPaint().measureText(readNumText.getText().toString()));
            if (wh > (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 157)))
                readNumText.setVisibility(View.GONE);
        }

        // Only type 16 cards show how many pictures the item has, e.g. four pictures show 4.
        if (viewType == 16) {
            if (newsInfo.pics.size() > 0) {
                picNumText.setVisibility(View.VISIBLE);
                picNumText.setText("" + newsInfo.pics.size());
            } else {
                picNumText.setVisibility(View.GONE);
            }
        } else {
            picNumText.setVisibility(View.GONE);
        }
    }

    private void bindFreeFlowLogo(NewsInfo news) {
        if (freeFlowLogoText != null) {
            // The logo follows isFreeNews alone and is removed from layout when it is false.
            boolean isShowFreeFlowLogo = isFreeNews(news);
            freeFlowLogoText.setVisibility(isShowFreeFlowLogo ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After the inherited click handling, a container click greys the title unless the item is
        // on the myfav page.
        if (v.getId() == R.id.container) {
            if (!"myfav".equals(newsInfo.pageVar)) {
                titleText.setTextColor(context.getResources().getColor(R.color.font_color_grey));
            }
        }
    }

    @Override
    protected void openDetail() {
        // Type 16 builds its own route: newsMode 0 goes to photo detail, any other mode to the web
        // page with the title and URL, and lastpageid carries pageId. Every other type defers to
        // the inherited openDetail.
        if (viewType == 16) {
            Intent intent = new Intent();
            intent.putExtra("photoid", newsInfo.id);
            // fromTag is passed as fromrow only when it is non-empty.
            if (!TextUtils.isEmpty(fromTag)) {
                intent.putExtra("fromrow", fromTag);
            }
            intent.putExtra("lastpagevar", newsInfo.pageVar);
            intent.putExtra("lastpagetxt", newsInfo.pageTxt);
            intent.putExtra("lastpageid", newsInfo.pageId);
            intent.putExtra("lastpagenumber", newsInfo.inPage);
            if (newsInfo.newsMode == 0) {
                Router.getInstance().navigate(context, "mmnews://photodetail", intent);
            } else {
                intent.putExtra("INTENT_WEBVIEW_TITLE", newsInfo.title);
                intent.putExtra("urlstring", newsInfo.newsUrl);
                Router.getInstance().navigate(context, "mmnews://activity/newsthird", intent);
            }

        } else {
            super.openDetail();
        }
    }

    /**
     * 0 hides the label; 1 to 10000 print as is; larger counts are cut to whole ten-thousands,
     * e.g. 123456 / 10000 = 12 gives 12万+ 阅读; a negative count prints 0阅读.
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

    private void bindImage(NewsInfo newsInfo) {
        List<PicsInfo> pics = newsInfo.pics;
        // With null or empty pics, or a picture without a URL, the small placeholder is shown.
        if (null != pics && pics.size() > 0) {
            {
                // Only the first picture is shown, loaded through ImageLoader.loadImageDefault
                // when it has a URL.
                PicsInfo picInfo = pics.get(0);
                if (null != picInfo && !TextUtils.isEmpty(picInfo.getImgUrl())) {
                    ImageLoader.loadImageDefault(imageView, picInfo.getImgUrl());
                } else {
                    Uri uri = Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_s);
                    imageView.setImageURI(uri);
                }
            }
        } else {
            imageView.setImageURI(Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_s));
        }
    }

    private void bindSource(NewsInfo newsInfo) {
        if (!TextUtils.isEmpty(newsInfo.source)) {
            sourceText.setVisibility(View.VISIBLE);
            sourceText.setText(newsInfo.source);
        } else {
            sourceText.setVisibility(View.GONE);
        }
    }

    private void bindTitle(NewsInfo news, int position) {
        String title = news.title;
        // Read items turn grey except on the myfav page; both branches set a color so none carries
        // over from an earlier bind.
        if (!"myfav".equals(news.pageVar) && ReadRecorder.getInstance().isNewsRead(news.id)) {
            titleText.setTextColor(context.getResources().getColor(R.color.font_color_grey));
        } else {
            titleText.setTextColor(context.getResources().getColor(R.color.font_color));
        }
        if (TextUtils.isEmpty(title)) {
            title = news.sTitle;
        }
        // With both title and sTitle empty the method stops after setting the color and leaves the
        // text as it was.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        // Rows 0 to 9 of an item with a hotTitle get the ranked style; other rows render the title
        // as HTML.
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
            // Width-to-height ratio that keeps the rank image undistorted at text height, e.g.
            // 60x40 scaled to a 30 px line gives 45 by 30.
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
            // One-based rank, e.g. row 7 shows 8, then two spaces and the title.
            String colorTitle = "<b><i><font color='#f65913'>" + (titleNo + 1) + "</i></b></font>  " + title;
            titleText.setText(Html.fromHtml(colorTitle));
        }
    }
}
