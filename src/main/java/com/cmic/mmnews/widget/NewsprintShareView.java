/*
 * Shows a full-screen popup that renders a shareable newsletter card inside a ScrollView, with a
 * cancel action and three share actions. The card holds a header image, an edition logo, the date,
 * the lunar date, a QR image and a news list. The constructor inflates the layout and finds the
 * views. bindShareData then fills the card, and captureBitmap snapshots the ScrollView, so binding
 * must come first for the image to show current data. show records the anchor and toggles
 * visibility. Cancel taps dismiss the popup, while share taps only hand the popup, the ScrollView
 * and the anchor to the OnShareClickListener.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmic.mmnews.adapter.NewsprintAdapter;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.widget.SpaceItemDecoration;
import com.cmic.mmnews.common.utils.AppContextHolder;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.QrCodeUtils;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.utils.ScreenshotUtils;
import com.cmic.mmnews.logic.model.ShareModel;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

/**
 * @Description 快报分享
 */
@SuppressWarnings("all")
public class NewsprintShareView extends PopupWindow implements View.OnClickListener {


    private Context context;
    /**
     * Set by each show call and passed to every share callback; it stays null until show has run
     * once.
     */
    public View anchorView;
    private RelativeLayout containerLayout;
    private LinearLayout shareContainer;
    private View cancelPopupView;
    private TextView cancelText, shareImageText, shareWechatFriendText, shareWechatMomentsText;
    private ScrollView contentScrollView;
    private SimpleDraweeView headerImage;
    private ImageView logoImage;
    private TextView yearWeekText;
    private TextView lunarCalendarText;
    private ImageView appLogo;
    private ImageView appDownloadImage;
    private RecyclerView newsRecyclerView;
    private NewsprintAdapter newsAdapter;

    /**
     * Receives the three share actions; when it is null, share taps do nothing and the popup stays
     * open.
     */
    private OnShareClickListener shareListener;

    public NewsprintShareView(Context context) {
        this(context, null);
    }

    public NewsprintShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @SuppressWarnings("ResourceType")
    private void initViews() {
        // Inflated without a parent; the popup's own MATCH_PARENT width and height set below
        // decide its size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.newsprint_share_view_layout, null);

        setContentView(contentView);
        // Lets the content lay out behind the status bar, so together with the MATCH_PARENT size
        // the popup covers the whole screen.
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(null);
        // A focusable popup takes input focus, so key and touch input go to it instead of the
        // window beneath.
        setFocusable(true);

        // The outer container, the cancel view and the cancel text all get this as click listener,
        // and onClick treats a tap on any of them as dismiss.
        containerLayout = (RelativeLayout) ViewUtils.findViewAndSetClick(contentView, R.id.rl_container, this);
        shareContainer = (LinearLayout) ViewUtils.findViewAndSetClick(contentView, R.id.ll_share_container, null);

        cancelPopupView = ViewUtils.findViewAndSetClick(contentView, R.id.v_cancle_popup, this);
        cancelText = (TextView) ViewUtils.findViewAndSetClick(contentView, R.id.tv_cancle, this);
        // Each share label is wired to onClick, which forwards the tap to shareListener.
        shareImageText = (TextView) ViewUtils.findViewAndSetClick(contentView, R.id.tv_share_to_image, this);
        shareWechatFriendText = (TextView) ViewUtils.findViewAndSetClick(contentView, R.id.tv_share_to_wechat_friend, this);
        shareWechatMomentsText = (TextView) ViewUtils.findViewAndSetClick(contentView, R.id.tv_share_to_wechat_moments, this);

        contentScrollView = (ScrollView) contentView.findViewById(R.id.sv_newsprint_container);
        headerImage = (SimpleDraweeView) contentView.findViewById(R.id.sdv_header_image);
        logoImage = (ImageView) contentView.findViewById(R.id.iv_newsprint_logo);
        yearWeekText = (TextView) contentView.findViewById(R.id.tv_year_week);
        lunarCalendarText = (TextView) contentView.findViewById(R.id.tv_lunar_calendar);
        appLogo = (ImageView) contentView.findViewById(R.id.iv_app_logo);
        appDownloadImage = (ImageView) contentView.findViewById(R.id.iv_app_download);
        newsRecyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_newsprint_news);
    }

    /**
     * Acts as a toggle: a call while showing dismisses instead, and the anchor is updated either
     * way. It shows at bottom-start with zero offsets, which with the full-screen size fills the
     * window. It returns this so it can chain with setShareListener.
     */
    public NewsprintShareView show(View parent) {
        anchorView = parent;
        if (isShowing()) {
            dismissPopup();
        } else {
            showAtLocation(parent, Gravity.BOTTOM | Gravity.START, 0, 0);
        }
        return this;
    }

    public void dismissPopup() {
        dismiss();
    }

    public void bindShareData(ShareModel.SharePaperImg shareImg) {

        // Every branch below assigns header, so the starting 0 never reaches setImageResource.
        int header = 0;
        // Precondition: name must not be null, since a switch on a null String throws
        // NullPointerException.
        switch (shareImg.name) {
            case "早间快报":
                header = R.drawable.newsprint_share_morning;
                break;
            case "午间快报":
                header = R.drawable.newsprint_share_midday;
                break;
            case "晚间快报":
                header = R.drawable.newsprint_share_evening;
                break;
            default:
                // Unknown edition name: pick the header by the current hour
                Time time = new Time();
                time.setToNow();
                int currentHour = time.hour;
                // Hours 6 to 11 pick morning. Hours 12 to 17 reach midday, because 11 is already
                // taken by the first test. Hours 18 to 23 and 0 to 5 fall to evening. For example,
                // 11 gives morning, 14 gives midday and 3 gives evening.
                if (currentHour < 12 && currentHour >= 6) {
                    header = R.drawable.newsprint_share_morning;
                } else if (currentHour >= 11 && currentHour < 18) {
                    header = R.drawable.newsprint_share_midday;
                } else {
                    header = R.drawable.newsprint_share_evening;
                }
                break;
        }
        ImageLoader.loadImage((DraweeView) headerImage, shareImg.headImg);
        logoImage.setImageResource(header);
        yearWeekText.setText(StringUtils.formatDate(shareImg.date, "-"));
        // Strips the keyword from ldate and appends it in brackets, so "农历腊月初八" and "腊月初八" both
        // show as "腊月初八(农历)"; an empty ldate shows nothing.
        lunarCalendarText.setText(String.format(Locale.getDefault(), "%s%s", !TextUtils.isEmpty(shareImg.ldate) && shareImg.ldate.contains(lunarKeyword) ?
                shareImg.ldate.replace(lunarKeyword, "") : shareImg.ldate, TextUtils.isEmpty(shareImg.ldate) ? "" : "(农历)"));
        // With no moreurl, a bundled QR image is shown. Otherwise a QR code is built from moreurl
        // with the app logo bitmap passed in. Each call decodes the resource bitmaps anew.
        appDownloadImage.setImageBitmap(TextUtils.isEmpty(shareImg.moreurl) ? BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.icon_share_qr) :
                QrCodeUtils.createQrCode(shareImg.moreurl, BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.logo)));
        setupNewsList(shareImg.newslist);
    }

    /**
     * Declared after bindShareData, but as an instance field with an initializer it is set before
     * any method can run.
     */
    private final String lunarKeyword = "农历";

    /**
     * The list setup is done only once. Later calls put a new adapter for the given list in place, and nested
     * scrolling is disabled so the list scrolls with the outer ScrollView.
     */
    private void setupNewsList(List<ShareModel.NewList> newslist) {
        if (newsAdapter == null) {
            newsAdapter = new NewsprintAdapter(newslist);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            newsRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 6));
            newsRecyclerView.setLayoutManager(linearLayoutManager);
            newsRecyclerView.setAdapter(newsAdapter);
            newsRecyclerView.setNestedScrollingEnabled(false);
        } else {
            // Only the adapter is replaced. The layout manager, the nested-scrolling setting and
            // the spacing decoration from the first call stay, and re-adding the decoration would
            // stack the spacing on every bind.
            newsAdapter = new NewsprintAdapter(newslist);
            newsRecyclerView.setAdapter(newsAdapter);
        }
    }

    public Bitmap captureBitmap() {
        // Captures the ScrollView that holds the card, so the result shows whatever bindShareData
        // last bound.
        return ScreenshotUtils.capture(contentScrollView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The isShowing check keeps a late tap from dismissing a popup that is already closed.
        // Share taps never dismiss here, so closing is left to the listener through dismissPopup.
        if ((id == R.id.tv_cancle || id == R.id.rl_container || id == R.id.v_cancle_popup) && isShowing()) {
            dismissPopup();
        } else if (id == R.id.tv_share_to_image) {
            if (shareListener != null) {
                shareListener.doClickShareToImage(this, contentScrollView, anchorView);
            }
        } else if (id == R.id.tv_share_to_wechat_friend) {
            if (shareListener != null) {
                shareListener.doClickShareToWechatFriend(this, contentScrollView, anchorView);
            }
        } else if (id == R.id.tv_share_to_wechat_moments) {
            if (shareListener != null) {
                shareListener.doClickShareToWechatMoments(this, contentScrollView, anchorView);
            }
        }
    }

    public NewsprintShareView setShareListener(OnShareClickListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    /**
     * Each callback gets this popup (to dismiss it or call captureBitmap), the card's ScrollView
     * and the view last passed to show.
     */
    public interface OnShareClickListener {

        void doClickShareToImage(NewsprintShareView view, ScrollView contentView, View anchorView);

        void doClickShareToWechatFriend(NewsprintShareView view, ScrollView contentView, View anchorView);

        void doClickShareToWechatMoments(NewsprintShareView view, ScrollView contentView, View anchorView);
    }
}
