/*
 * Binds a picture-news card in a feed. It shows the first picture, a picture count, the title, the
 * source, a read count, and either a top tag or a hot tag; rows ranked 0 to 9 get a rank marker
 * before the title. The news item is held in the inherited newsInfo field, and this holder
 * overrides openDetail to route to the photo detail page or a third-party page. It also overrides
 * onClick to grey the title once the card is tapped.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.card.NewsCardViewHolder;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.BitmapSpan;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.facebook.drawee.view.SimpleDraweeView;

public class PicNewsHolder extends NewsCardViewHolder {
    private TextView setTopView;
    private TextView beHotView;
    private TextView titleView;
    private TextView newsSourceView;
    private SimpleDraweeView picView;
    private TextView readNumView;
    private TextView picNumView;
    private TextView freeFlowLogoView;

    public PicNewsHolder(View itemView, int hostMode) {
        super(itemView, hostMode);

        this.picView = (SimpleDraweeView) itemView.findViewById(R.id.r_pic);
        this.titleView = (TextView) itemView.findViewById(R.id.title_tv);
        this.picNumView = (TextView) itemView.findViewById(R.id.pic_num);
        this.setTopView = (TextView) itemView.findViewById(com.cmic.mmnews.logic.R.id.set_top_tv);
        this.newsSourceView = (TextView) itemView.findViewById(com.cmic.mmnews.logic.R.id.news_src_tv);
        this.readNumView = (TextView) itemView.findViewById(com.cmic.mmnews.logic.R.id.news_read_num_tv);
        this.beHotView = (TextView) itemView.findViewById(com.cmic.mmnews.logic.R.id.be_hot_tv);
        this.freeFlowLogoView = (TextView)itemView.findViewById(R.id.free_flow_logo_tv);
    }

    @Override
    public void bind(int position, ItemInfoWrapper<NewsInfo> wrapper) {
        super.bind(position, wrapper);
        // A visible top tag suppresses the hot tag (canHot is false). Only when no top tag is
        // shown may the hot tag appear.
        if (updateTopTag(newsInfo)) {
            updateHotTag(newsInfo, false);
        } else {
            if (updateHotTag(newsInfo, true)) {

            }
        }
        updateTitle(newsInfo, position);
        updateSource(newsInfo);
        updateFreeFlowLogo(newsInfo);

        // The first picture must have a non-empty URL; otherwise the bundled default image is
        // loaded from resources.
        if (newsInfo.pics != null && newsInfo.pics.size() > 0 && !TextUtils.isEmpty(newsInfo.pics.get(0).getImgUrl())) {
            ImageLoader.loadImage(picView, newsInfo.pics.get(0).getImgUrl());
        } else {
            picView.setImageURI(Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_l));
        }

        // The badge shows the total picture count, for example "3" for three pictures.
        if (newsInfo.pics != null && newsInfo.pics.size() >= 1) {
            picNumView.setVisibility(View.VISIBLE);
            picNumView.setText("" + newsInfo.pics.size());
        } else {
            picNumView.setVisibility(View.GONE);
        }

        updateReadNum(newsInfo.readNum);

        setDeleteVisible(true);
    }

    private void updateFreeFlowLogo(NewsInfo info) {
        // The null check lets layouts without a free_flow_logo_tv view still bind.
        if (freeFlowLogoView != null) {
            freeFlowLogoView.setVisibility(isFreeNews(info) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The title turns grey at once to mark the item as read, except on the "myfav" page. This
        // matches the colouring that updateTitle applies on later binds.
        if (id == com.cmic.mmnews.logic.R.id.container && !"myfav".equals(newsInfo.pageVar)) {
            titleView.setTextColor(context.getResources().getColor(com.cmic.mmnews.logic.R.color.font_color_grey));
        }
    }

    @Override
    protected void openDetail() {
        Intent intent = new Intent();
        intent.putExtra("photoid", newsInfo.id);
        // fromrow is only sent when a row tag exists; show_close is always false.
        if (!TextUtils.isEmpty(fromTag)) {
            intent.putExtra("fromrow", fromTag);
        }
        intent.putExtra("lastpagevar", newsInfo.pageVar);
        intent.putExtra("lastpagetxt", newsInfo.pageTxt);
        intent.putExtra("lastpageid", newsInfo.pageId);
        intent.putExtra("lastpagenumber", newsInfo.inPage);
        intent.putExtra("show_close", false);

        // Mode 0 opens the native photo page. Every other mode opens the web page with the tuku
        // flag set.
        if (newsInfo.newsMode == 0) {
            Router.getInstance().navigate(context, "mmnews://photodetail", intent);
        } else {
            // 其他模式在第三方页面中打开
            intent.putExtra("INTENT_WEBVIEW_TITLE", newsInfo.title);
            intent.putExtra("urlstring", newsInfo.newsUrl);
            intent.putExtra("INTENT_WEBVIEW_TUKU_FLAG", true);
            Router.getInstance().navigate(context, "mmnews://activity/newsthird", intent);
        }
    }

    private void updateSource(NewsInfo newsInfo) {
        if (!TextUtils.isEmpty(newsInfo.source)) {
            newsSourceView.setVisibility(View.VISIBLE);
            newsSourceView.setText(newsInfo.source);
        } else {
            newsSourceView.setVisibility(View.GONE);
        }
    }

    /**
     * Zero hides the count. Values from 1 to 10000 are shown as they are. Larger values are
     * divided by 10000, truncating, and suffixed: 25300 becomes "2万+ 阅读" and 10000 stays
     * "10000阅读". A negative count keeps the initial "0".
     */
    private void updateReadNum(int readNum) {
        if (readNum == 0) {
            readNumView.setVisibility(View.GONE);
        } else {
            readNumView.setVisibility(View.VISIBLE);
            String readNumStr = "0";
            if (readNum > 0 && readNum <= 10000) {
                readNumStr = String.valueOf(readNum);
            } else if (readNum > 10000) {
                int num = readNum / 10000;
                readNumStr = String.valueOf(num) + "万+ ";
            }
            readNumStr += "阅读";
            readNumView.setText(readNumStr);
        }
    }

    private void updateTitle(NewsInfo newsInfo, int position) {
        String title = newsInfo.title;

        // Read items are greyed on every page except "myfav". The colour is set in both branches
        // so recycled rows do not keep the previous row's colour.
        if (!"myfav".equals(newsInfo.pageVar) && ReadRecorder.getInstance().isNewsRead(newsInfo.id)) {
            titleView.setTextColor(context.getResources().getColor(com.cmic.mmnews.logic.R.color.font_color_grey));
        } else {
            titleView.setTextColor(context.getResources().getColor(com.cmic.mmnews.logic.R.color.font_color));
        }

        // An empty title falls back to the short title sTitle.
        if (TextUtils.isEmpty(title)) {
            title = newsInfo.sTitle;
        }

        // Rank markers only appear for items with a hotTitle in the first ten positions; every
        // other title is parsed as HTML.
        if (!TextUtils.isEmpty(newsInfo.hotTitle) && position >= 0 && position < 10) {
            setHotRankIcon(title, position);
        } else {
            titleView.setText(Html.fromHtml(title));
        }
    }

    /**
     * Returns true when the top view ends up visible. Top items use topNewsTag, or the default
     * "置顶" when it is empty. Other items use ordinTag and are hidden, returning false, when that
     * is empty.
     */
    private boolean updateTopTag(NewsInfo newsInfo) {
        String setTopTag = "";
        if (newsInfo.isTop == 1) {
            if (!TextUtils.isEmpty(newsInfo.topNewsTag)) {
                setTopTag = newsInfo.topNewsTag;
            } else {
                setTopTag = "置顶";
            }
        } else {
            if (TextUtils.isEmpty(newsInfo.ordinTag)) {
                setTopView.setVisibility(View.GONE);
                return false;
            } else {
                setTopTag = newsInfo.ordinTag;
            }
        }

        boolean updateHotTag = false;
        if (!TextUtils.isEmpty(setTopTag)) {
            setTopView.setVisibility(View.VISIBLE);
            setTopView.setText(setTopTag);
            updateHotTag = true;
        }
        return updateHotTag;
    }

    private boolean updateHotTag(NewsInfo newsInfo, boolean canHot) {
        boolean isUpdate = true;
        // Items with a hotTitle get a rank marker instead, so the hot tag stays hidden for them
        // even when isHot is 1.
        if (newsInfo.isHot == 1 && canHot && TextUtils.isEmpty(newsInfo.hotTitle)) {
            beHotView.setVisibility(View.VISIBLE);
        } else {
            beHotView.setVisibility(View.GONE);
            isUpdate = false;
        }
        return isUpdate;
    }

    private void setHotRankIcon(String title, int position) {
        // Positions 0 to 2 use an image badge; positions 3 to 9 use a coloured number.
        if (position <= 2) {
            int resId = 0;
            switch (position) {
                case 0:
                    resId = com.cmic.mmnews.logic.R.drawable.hot_no_one;
                    break;
                case 1:
                    resId = com.cmic.mmnews.logic.R.drawable.hot_no_two;
                    break;
                case 2:
                    resId = com.cmic.mmnews.logic.R.drawable.hot_no_three;
                    break;
                default:
                    break;
            }

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // The badge is scaled to the title's text height and keeps its aspect ratio. A 60x40
            // bitmap with text bounds 30 px high becomes 45x30.
            float aspectRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            Rect bounds = new Rect();
            TextPaint paint = titleView.getPaint();
            paint.getTextBounds(title, 0, title.length(), bounds);
            int height = bounds.height();
            int width = (int) (aspectRatio * height);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            BitmapSpan span = new BitmapSpan(context, bitmap);
            SpannableString spannableString = new SpannableString("icon");
            spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The badge replaces the placeholder "icon", then the title is appended as plain text
            // after a space, without HTML parsing.
            titleView.setText(spannableString);
            titleView.append(" " + title);
        } else if (position < 10) {
            // The number shown is position + 1, so position 4 displays "5".
            String htmlD = "<b><i>" +
                    "<font color='#f65913'>" + (position + 1) + "</i></b></font>" +
                    "  " + title;
            titleView.setText(Html.fromHtml(htmlD));
        }
    }
}
