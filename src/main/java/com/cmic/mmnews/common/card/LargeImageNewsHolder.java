/*
 * Binds a news item to a card with one large cover picture, a picture count, and tag, source,
 * free-flow and read-count labels, and opens the item's detail page on tap. bind takes the
 * NewsInfo out of the wrapper and keeps it with the wrapper's tag, so onClick and openDetail later
 * act on the last bound item. The top tag is bound before the hot label, and its result decides
 * whether the hot label may show, so the two are never visible together. On a container click the
 * item is first recorded as read and its title greyed, then openDetail routes by newsMode to a
 * photo detail screen or a web page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.BitmapSpan;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.facebook.drawee.view.SimpleDraweeView;

public class LargeImageNewsHolder extends BaseViewHolder<ItemInfoWrapper<NewsInfo>> {

    /**
     * Last bound item; onClick and openDetail read it, so they act on whatever bind stored most
     * recently.
     */
    private NewsInfo newsInfo;
    private SimpleDraweeView coverImage;
    private TextView titleText, topTagText, sourceText, readNumText, commentText, pubTimeText, hotText, imageCountText,
            freeFlowLogoText;
    private RelativeLayout imageCountLayout;
    /**
     * Wrapper tag from the last bind, passed to the detail page as the fromrow extra only when it
     * is non-empty.
     */
    protected String fromRow;

    public LargeImageNewsHolder(View itemView) {
        super(itemView);
        coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
        titleText = (TextView) itemView.findViewById(R.id.title_tv);
        topTagText = (TextView) itemView.findViewById(R.id.set_top_tv);
        sourceText = (TextView) itemView.findViewById(R.id.news_src_tv);
        freeFlowLogoText = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);
        readNumText = (TextView) itemView.findViewById(R.id.news_read_num_tv);
        commentText = (TextView) itemView.findViewById(R.id.comment_tv);
        pubTimeText = (TextView) itemView.findViewById(R.id.pub_time_tv);
        hotText = (TextView) itemView.findViewById(R.id.be_hot_tv);
        imageCountText = (TextView) itemView.findViewById(R.id.tv_image_size);
        imageCountLayout = (RelativeLayout) itemView.findViewById(R.id.rl_image_size);
    }


    @Override
    public void bind(int position, ItemInfoWrapper<NewsInfo> data) {
        // The tag is cast to String, so a wrapper whose tag has another type fails here with a
        // ClassCastException.
        fromRow = (String) data.getTag();
        newsInfo = data.get();
        if (null != newsInfo.pics && newsInfo.pics.size() > 0) {
            ImageLoader.loadImage(coverImage, newsInfo.imageUrl);
        }

        // A shown top tag forces the hot label off by passing false; otherwise the hot label gets
        // its own chance to show.
        if (bindTopTag(newsInfo)) {
            bindHotTag(newsInfo, false);
        } else if (bindHotTag(newsInfo, true)) {
        }
        bindTitle(newsInfo, position);
        bindSource(newsInfo);
        bindFreeFlowLogo(newsInfo);

        // Cover source: the first picture's URL when it has one, else the bundled large
        // placeholder, which also covers a null or empty picture list.
        if (newsInfo.pics != null && newsInfo.pics.size() > 0) {
            if (!TextUtils.isEmpty(newsInfo.pics.get(0).getImgUrl())) {
                ImageLoader.loadImage(coverImage, newsInfo.pics.get(0).getImgUrl());
            } else {
                Uri uri = Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_l);
                coverImage.setImageURI(uri);
            }
        } else {
            Uri uri = Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_l);
            coverImage.setImageURI(uri);
        }

        // The badge shows the full size of pics, e.g. three pictures show 3, and is removed from
        // layout when there are none.
        if (newsInfo.pics != null && newsInfo.pics.size() > 0) {
            imageCountLayout.setVisibility(View.VISIBLE);
            imageCountText.setText("" + newsInfo.pics.size());
        } else {
            imageCountLayout.setVisibility(View.GONE);
        }

        bindReadNum(newsInfo.readNum);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Recording the read before greying keeps the title grey on later binds, since bindTitle
        // asks ReadRecorder about the same id.
        if (v.getId() == R.id.container) {
            ReadRecorder.getInstance().recordNewsRead(newsInfo.id);
            titleText.setTextColor(context.getResources().getColor(R.color.font_color_grey));
            openDetail();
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

    private void bindFreeFlowLogo(NewsInfo news) {
        // The layout may have no logo view, in which case this step does nothing.
        if (freeFlowLogoText != null) {
            boolean isShowFreeFlowLogo;
            // Both branches apply one rule: the logo shows only when isFreeNews holds, isFree is 1
            // and the free settings have the image tip set to 1.
            switch (news.objType) {
                case 4:
                    isShowFreeFlowLogo = isFreeNews(news) && news.isFree == 1
                            && FreeSettings.getInstance().getFreeInfo().showFreeTipByImage == 1;
                    break;
                default:
                    isShowFreeFlowLogo = isFreeNews(news) && news.isFree == 1
                            && FreeSettings.getInstance().getFreeInfo().showFreeTipByImage == 1;
                    break;
            }

            freeFlowLogoText.setText(context.getString(R.string.img_card_free_flow_logo_text));
            // GONE rather than INVISIBLE, so a hidden logo leaves no gap in the row.
            freeFlowLogoText.setVisibility(isShowFreeFlowLogo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A count of 0 hides the label; 1 to 10000 print as is (10000 gives 10000阅读); larger counts
     * are cut to whole ten-thousands, e.g. 25000 / 10000 = 2 gives 2万+ 阅读; a negative count keeps
     * the initial 0 and gives 0阅读.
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

    private void bindTitle(NewsInfo news, int position) {
        String title = news.title;
        // Read items turn grey except on the myfav page; the color is set in both branches so no
        // earlier color carries over.
        if (!"myfav".equals(news.pageVar) && ReadRecorder.getInstance().isNewsRead(news.id)) {
            titleText.setTextColor(context.getResources().getColor(R.color.font_color_grey));
        } else {
            titleText.setTextColor(context.getResources().getColor(R.color.font_color));
        }
        // An empty title falls back to sTitle.
        if (TextUtils.isEmpty(title)) {
            title = news.sTitle;
        }
        // The ranked hot style applies only to rows 0 to 9 of an item with a hotTitle; every other
        // row renders the title as HTML.
        if (!TextUtils.isEmpty(news.hotTitle) && position >= 0 && position < 10) {
            bindHotTitle(title, position);

        } else {
            titleText.setText(Html.fromHtml(title));
        }

    }

    /**
     * Returns whether the top tag is shown. A top item (isTop 1) uses topNewsTag or the default
     * 置顶, so it always shows; any other item shows its ordinTag, or hides the tag and returns
     * false when that is empty.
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
     * Shows the hot label only when checkIsTop is true, isHot is 1 and hotTitle is empty, since an
     * item with a hotTitle is marked by the ranked title instead. Every path sets the visibility,
     * so the label never keeps an earlier state.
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
        // Rows 0 to 2 get a rank image drawn inline before the title; rows 3 to 9 get the rank
        // number in orange HTML; any other value leaves the title text as it was.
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
            // Aspect ratio of the rank image, used to scale it to the title's text height without
            // distortion: a 60x40 image and a 30 px text height give (int)(1.5 * 30) = 45 by 30.
            float decLimit = 1.0f * bitmap.getWidth() / bitmap.getHeight();
            Rect bound = new Rect();
            titleText.getPaint().getTextBounds(title, 0, title.length(), bound);
            int height = bound.height();
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (decLimit * height), height, true);
            BitmapSpan bitmapSpan = new BitmapSpan(context, newBitmap);
            // The span covers all four characters of the placeholder text, so the image is drawn
            // in their place.
            SpannableString spChar = new SpannableString("icon");
            spChar.setSpan(bitmapSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(spChar);
            // The title is appended as plain text, so any HTML in it is not parsed on this path,
            // unlike the other title paths.
            titleText.append(" " + title);

        } else if (titleNo < 10) {
            // Shows the one-based rank, e.g. row 4 shows 5, then two spaces and the title.
            String colorTitle = "<b><i><font color='#f65913'>" + (titleNo + 1) + "</i></b></font>  " + title;
            titleText.setText(Html.fromHtml(colorTitle));
        }
    }

    private void openDetail(){
        Intent intent = new Intent();
        // These extras go to both routes; lastpageid carries the item's type.
        intent.putExtra("photoid", newsInfo.id);
        if (!TextUtils.isEmpty(fromRow)) {
            intent.putExtra("fromrow", fromRow);
        }
        intent.putExtra("lastpagevar", newsInfo.pageVar);
        intent.putExtra("lastpagetxt", newsInfo.pageTxt);
        intent.putExtra("lastpageid", newsInfo.type);
        intent.putExtra("lastpagenumber", newsInfo.inPage);
        intent.putExtra("show_close", false);
        // newsMode 0 opens the native photo detail screen; any other mode opens newsUrl in the web
        // page screen with the gallery flag set.
        if(newsInfo.newsMode == 0){
            Router.getInstance().navigate(context, "mmnews://photodetail", intent);
        }else{
            intent.putExtra("INTENT_WEBVIEW_TITLE", newsInfo.title);
            intent.putExtra("urlstring", newsInfo.newsUrl);
            intent.putExtra("INTENT_WEBVIEW_TUKU_FLAG", true);
            Router.getInstance().navigate(context, "mmnews://activity/newsthird", intent);

        }
    }
}
