/*
 * Shows one advert card of a shop window: tag flag, title, picture, source, optional play icon and
 * optional "more" strip. The host passes in the advert, news item, position and more-visibility
 * through setters. All binding and listener setup happen in onResume, so the setters must run
 * before then. A tap opens the advert through the Router, logs the click, and records the advert
 * as read under the key newsId_advertId. bindTitle checks that same key to grey out titles already
 * read.
 */
package com.cmic.mmnews.logic.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.advert.tracking.ClickTrackingTouchListener;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.SubAdvert;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.router.RouterUtils;
import com.cmic.mmnews.common.ui.fragment.BaseFragment;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.LogUtils;
import com.cmic.mmnews.common.utils.ScreenUtils;
import com.cmic.mmnews.log.ClickLogger;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image item in shopping window.
 */

public class ShopWindowItemFragment extends BaseFragment {
    private SimpleDraweeView picView;
    private TextView titleView;
    private TextView flagView;

    private TextView sourceView;
    private ImageView playIcon;

    /**
     * Needed by every bind step. If it is unset, the exception is caught in onResume and the click
     * listeners are not attached.
     */
    private SubAdvert advert;
    private NewsInfo newsInfo;
    /**
     * Controls only the "more" view's visibility, applied in bindPicAndMore.
     */
    private boolean moreVisible;
    private TextView moreView;
    /**
     * Sent to ClickLogger as the card's index when it is clicked.
     */
    private int position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_shop_window_item, container, false);
        picView = (SimpleDraweeView) v.findViewById(R.id.shop_window_pic);
        sourceView = (TextView) v.findViewById(R.id.shop_window_source);
        playIcon = (ImageView) v.findViewById(R.id.shop_window_play);
        titleView = (TextView) v.findViewById(R.id.shop_window_title);
        flagView = (TextView) v.findViewById(R.id.shop_window_flag);
        moreView = (TextView) v.findViewById(R.id.shop_window_more);

        return v;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding repeats on every resume, so read state and layout sizes are refreshed each time
        // the fragment returns.
        try {
            bindTitle();
            bindFlag();
            bindPicAndMore();

            // Content type 4 with tracking data adds a touch listener that reports to the advert's
            // click URLs. This is in addition to the click listener set below.
            if (advert.contentType == 4
                    && advert.aohaiTracking != null) {

                getView().setOnTouchListener(new
                        ClickTrackingTouchListener(advert.ahreportid, advert.aohaiTracking.clickUrls));
            }

            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContainerClick(v);
                }
            });
        } catch (Exception e) {
            LogUtils.logException(ShopWindowItemFragment.class, e);
        }
    }

    /**
     * Final, so the container click always leads straight to openAdvert.
     */
    final void onContainerClick(View v) {
        openAdvert();
    }

    public void setNewsInfo(NewsInfo newsInfo1) {
        newsInfo = newsInfo1;
    }

    public void setAdvert(SubAdvert advert1) {
        advert = advert1;
    }

    public void setMoreVisible(boolean visible) {
        moreVisible = visible;
    }

    private void bindTitle() {
        // Without newsInfo the title, its colour and the tag flag are left unbound.
        if (newsInfo != null) {
            int colorId;
            // The read key joins the news id and advert id with "_", the same key openAdvert
            // records.
            if (ReadRecorder.getInstance().isAdvRead(newsInfo.id + "_" + advert.getId())) {
                colorId = R.color.font_color_grey;
            } else {
                colorId = R.color.color_212121;
            }

            titleView.setTextColor(getResources().getColor(colorId));

            String tag = advert.getTagName();
            if (TextUtils.isEmpty(tag)) {
                flagView.setVisibility(View.GONE);
                titleView.setText(advert.getTitle());
            } else {
                flagView.setVisibility(View.VISIBLE);
                flagView.setText(advert.getTagName());

                // Pad the title with spaces so it starts after the tag
                int tagWidth = (int) (ScreenUtils.measureText(flagView.getPaint(), advert.getTagName())
                        + ScreenUtils.dpToPx(getContext(), 18f));
                float blankWidth = ScreenUtils.measureText(titleView.getPaint(), " ");
                // The space count is rounded up so the padding always covers the tag. For example,
                // a 40 px tag plus 18 dp at density 3 (54 px) gives 94 px, and with 8 px spaces
                // ceil(11.75) gives 12 spaces.
                int blankCount = (int) Math.ceil(1f * tagWidth / blankWidth);

                String insert = "";
                for (int i = 0; i < blankCount; i++) {
                    insert += " ";
                }
                titleView.setText(insert + advert.getTitle());
            }
        }
    }

    private void bindFlag() {
        int colorId;
        int lineId;
        int type = advert.getObjectType();
        // Object types 4, 1 and 7 give red, types 10, 14 and 5 give blue, and any other type gives
        // orange.
        if (type == 4
                        || type == 1
                        || type == 7) {

            colorId = R.color.red_f81111;
            lineId = R.drawable.bg_shop_window_vertical_line_red;
        } else if (type == 10
                || type == 14
                || type == 5) {

            colorId = R.color.blue_5899f3;
            lineId = R.drawable.bg_shop_window_vertical_line_blue;
        } else {
            colorId = R.color.orange_f65913;
            lineId = R.drawable.bg_shop_window_vertical_line_orange;
        }

        flagView.setTextColor(getResources().getColor(colorId));
        Drawable line = getResources().getDrawable(lineId);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to the
        // minimum size first, or the line would not show.
        line.setBounds(0, 0, line.getMinimumWidth(), line.getMinimumHeight());
        flagView.setCompoundDrawables(null, null, line, null);
    }

    private void bindPicAndMore() {
        // Object type 6 is the only type that shows the play icon.
        if (advert.getObjectType() == 6) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }

        sourceView.setText(advert.getSource());

        ImageLoader.loadImage((DraweeView) picView, advert.getImage());
        RoundingParams roundingParams = picView.getHierarchy().getRoundingParams();
        roundingParams.setBorder(getResources().getColor(R.color.white_f1f1f1), (int) ScreenUtils.dpToPx(getContext(), 0.5f));
        picView.getHierarchy().setRoundingParams(roundingParams);

        // The content width is the screen width less 28 dp. For example, on a 1080 px screen at
        // density 3 it is 996 px.
        double contentWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 28f);
        ViewGroup.LayoutParams picParams = picView.getLayoutParams();
        // The picture takes 291/333 of the content width, and its height is width × 163/293. With
        // 996 px this gives 870 px by 483 px.
        picParams.width = (int) (contentWidth * 1.0 / 333 * 291);
        picParams.height = (int) (picParams.width * 1f / 293 * 163);
        picView.setLayoutParams(picParams);

        ViewGroup.LayoutParams moreParams = moreView.getLayoutParams();
        // The "more" strip takes 42/333 of the content width (125 px for 996) and matches the
        // picture's height.
        moreParams.width = (int) (contentWidth * 1.0 / 333 * 42);
        moreParams.height =  picParams.height;
        moreView.setLayoutParams(moreParams);

        moreView.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
    }

    private void openAdvert() {
        // Nothing happens on click when newsInfo is unset.
        if (newsInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("lastpagevar", newsInfo.pageVar);
            intent.putExtra("lastpagetxt", newsInfo.pageTxt);
            intent.putExtra("lastpageid", newsInfo.pageId);
            intent.putExtra("lastpagenumber", newsInfo.inPage);
            intent.putExtra("objtype", advert.getObjectType());
            // A non-empty objectId is parsed as a long and used as adv_id. Otherwise the advert's
            // numeric id is sent.
            intent.putExtra("adv_id", TextUtils.isEmpty(advert.objectId) ? advert.id : Long.valueOf(advert.objectId).longValue());

            String url = RouterUtils.toRouterUrl(advert.getUrl());
            Router.getInstance().navigate(getActivity(), url, intent);

            ClickLogger.logClick(getContext(), newsInfo.channelType, newsInfo.channelName,
                    advert.getId(), advert.contentType, position);

            // Records the read so later bindTitle calls show the title in grey. The next line
            // greys it at once, without waiting for a rebind.
            ReadRecorder.getInstance().recordAdvRead(newsInfo.id + "_" + advert.getId());

            int colorId = R.color.font_color_grey;
            titleView.setTextColor(getResources().getColor(colorId));
        }
    }
}
