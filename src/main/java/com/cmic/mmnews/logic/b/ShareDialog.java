/*
 * Shows a bottom share popup or shares directly, and logs each share. The show methods store the
 * content fields, inflate a layout and register this object as the click listener. onClick later
 * reads those fields to build a WeixinShare, MomentsShare or FamilyShareHandler and calls
 * shareLink, or shareBitmap on a capture of the paper image view. The shareTo methods skip the
 * popup and call one handler at once. Each share is reported through reportShare.
 */
package com.cmic.mmnews.logic.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmic.mmnews.adapter.ShareImageAdapter;
import com.cmic.mmnews.common.utils.QrCodeUtils;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ScrollViewCapture;
import com.cmic.mmnews.logic.model.ShareModel;

public class ShareDialog implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View anchorView;
    private View overlayView;
    /**
     * Context for inflating, sharing and logging; family shares use anchorView's context instead.
     */
    private Context context;

    private View wechatFriendLayout;
    private View familyLayout;
    private View wechatQuanLayout;
    private View cancelLayout;

    /**
     * Content fields from the last show or shareTo call, read by onClick.
     */
    private String contentType;
    private long contentId;
    private String title;
    private String desc;
    private String imageUrl;
    private String url;

    private Bitmap bitmap;

    /**
     * Replaced on every share; holds the handler last used.
     */
    private ShareHandler handler;
    private RecyclerView recyclerView;
    private ShareImageAdapter imageAdapter;
    private ScrollView scrollView;
    /**
     * Set by the latest show call; selects image capture over link sharing in onClick.
     */
    private boolean isPaperImage = false;

    public ShareDialog(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Shares straight to WeChat friends without any popup, then logs with share type 2.
     */
    public void shareToWeixin(String contentType, long contentId, String title, String desc, String imageUrl, String url) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.url = url;

        handler = new WeixinShare();
        handler.shareLink(context, title, desc, imageUrl, url);

        reportShare(contentType, contentId, 2);
    }

    /**
     * Uses the anchor view's context, not the stored one, for the family request along with its
     * progress dialog and navigation.
     */
    public void shareToFamily(String contentType, long contentId, String title, String desc, String imageUrl, String url) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.url = url;

        handler = new FamilyShareHandler(contentId);
        handler.shareLink(anchorView.getContext(), title, desc, imageUrl, url);

        reportShare(contentType, contentId, 1);
    }

    /**
     * Same flow for moments, logged with share type 1.
     */
    public void shareToMoments(String contentType, long contentId, String title, String desc, String imageUrl, String url) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.url = url;

        handler = new MomentsShare();
        handler.shareLink(context, title, desc, imageUrl, url);

        reportShare(contentType, contentId, 1);
    }

    /**
     * Link sharing popup; onClick reads the stored fields when a target is tapped.
     */
    public void showShareDialog(String contentType, long contentId, String title, String desc, String imageUrl, String url) {
       this.contentType = contentType;
        isPaperImage = false;
       this.contentId = contentId;
       this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.url = url;
        
        View contentView;
        // newsinfo and tukuinfo get view_share_dialog2; any other or empty type gets
        // view_share_dialog.
        if (!TextUtils.isEmpty(contentType) && (contentType.equals("newsinfo") || contentType.equals("tukuinfo"))) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_share_dialog2, null);
        }else {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);
        }
        // Full-screen popup; taps on the null_content view dismiss it through onClick.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayView = contentView.findViewById(R.id.null_content);

        //微信好友
        wechatFriendLayout = contentView.findViewById(R.id.wechat_friend_layout);
        wechatFriendLayout.setOnClickListener(this);

        //朋友圈
        wechatQuanLayout = contentView.findViewById(R.id.wechat_quan_layout);
        wechatQuanLayout.setOnClickListener(this);

        //家人分享
        familyLayout = contentView.findViewById(R.id.family_layout);//空的layout，则做非空判断
        // Not every layout has a family entry, so a missing view is skipped.
        if (familyLayout != null) {
            familyLayout.setOnClickListener(this);
        }
        //取消
        cancelLayout = contentView.findViewById(R.id.share_cancel_layout);
        cancelLayout.setOnClickListener(this);

        overlayView.setOnClickListener(this);

        // A background drawable plus focus lets the popup receive key events such as Back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 使其聚集
        popupWindow.setFocusable(true);
        // Anchored at the window's bottom-left with no offset.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Image sharing popup for a paper: fills a scrollable card with a QR code, name, dates and a
     * news list, which onClick captures as a bitmap. The title, description, image and link fields
     * keep whatever an earlier call left in them.
     */
    public void showPaperImageDialog(String contentType, long contentId, ShareModel.SharePaperImg sharePaperImg) {
        this.contentType = contentType;
        this.contentId = contentId;
        isPaperImage = true;

        View paperImageView = LayoutInflater.from(context).inflate(R.layout.view_share_dialog3, null);

        popupWindow = new PopupWindow(paperImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView = (ScrollView) paperImageView.findViewById(R.id.scrollview);

        ImageView imageView = (ImageView) paperImageView.findViewById(R.id.iv_zxing);
        // The QR code for moreurl carries the logo drawable; without moreurl the image view keeps
        // its layout content.
        if (sharePaperImg.moreurl != null) {
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
            imageView.setImageBitmap(QrCodeUtils.createQrCode(sharePaperImg.moreurl, logo));
        }

        TextView tv_title = (TextView) paperImageView.findViewById(R.id.tv_title);
        tv_title.setText(sharePaperImg.name);
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView tv_new_date = (TextView) paperImageView.findViewById(R.id.tv_new_date);
        tv_new_date.setText(sharePaperImg.date);

        TextView tv_old_date = (TextView) paperImageView.findViewById(R.id.tv_old_date);
        tv_old_date.setText(sharePaperImg.ldate);

        recyclerView = (RecyclerView) paperImageView.findViewById(R.id.recyclerView);
        // Without a news list the RecyclerView gets no adapter.
        if (sharePaperImg != null && sharePaperImg.newslist != null) {
            imageAdapter = new ShareImageAdapter(sharePaperImg.newslist);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(imageAdapter);
            //设置焦点，不获取焦点
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
        }

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 使其聚集
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        //微信好友
        wechatFriendLayout = paperImageView.findViewById(R.id.wechat_friend_layout);
        wechatFriendLayout.setOnClickListener(this);

        //朋友圈
        wechatQuanLayout = paperImageView.findViewById(R.id.wechat_quan_layout);
        wechatQuanLayout.setOnClickListener(this);

        //取消
        cancelLayout = paperImageView.findViewById(R.id.share_cancel_layout);
        cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each target builds a fresh handler, shares, dismisses the popup, then logs. Example: in
        // image mode a moments tap captures scrollView into bitmap, calls MomentsShare.shareBitmap
        // and then logs share type 1.
        if (v.getId() == R.id.wechat_friend_layout) {
            handler = new WeixinShare();
            if (isPaperImage) {
                // Captured at tap time, so the bitmap matches what the card shows now; a null
                // capture makes sendBitmap toast share_error.
                bitmap = ScrollViewCapture.captureScrollView(scrollView);
                handler.shareBitmap(context, bitmap);
            }else {
                handler.shareLink(context, title, desc, imageUrl, url);
            }

            popupWindow.dismiss();

            reportShare(contentType, contentId, 2);
        } else if (v.getId() == R.id.wechat_quan_layout) {
            handler = new MomentsShare();
            if (isPaperImage) {
                bitmap = ScrollViewCapture.captureScrollView(scrollView);
                handler.shareBitmap(context, bitmap);
            }else {
                handler.shareLink(context, title, desc, imageUrl, url);
            }
            popupWindow.dismiss();

            reportShare(contentType, contentId, 1);
        } else if (v.getId() == R.id.family_layout) {
            // Family sharing sends the stored content id; the anchor view's context hosts its
            // dialog and navigation.
            handler = new FamilyShareHandler(contentId);
            handler.shareLink(anchorView.getContext(), title, desc, imageUrl, url);
            popupWindow.dismiss();

            reportShare(contentType, contentId, 1);
        } else if (v.getId() == R.id.share_cancel_layout) {
            popupWindow.dismiss();
        } else if (v.getId() == R.id.null_content) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sends one share log: pagevar is the content type name, pageid and operateid are the content
     * id, sharetype is the given code, and dateline is the time in whole seconds, e.g. 1234567 ms
     * gives 1234.
     */
    private void reportShare(String pageVar, long pageId, int typeShare) {
        LogBuilder.create(2)
            .addParam("pagevar", pageVar)
            .addParam("pageid", pageId)
            .addParam("funvar", "btnshare")
            .addParam("pagetxt", "")
            .addParam("operateid", pageId)
            .addParam("operatetxt", "")
            .addParam("operatetype", 0)
            .addParam("operateresult", 0)
            .addParam("sharetype", typeShare)
            .addParam("notes", "")
            .addParam("dateline", System.currentTimeMillis() / 1000)
            .send(context);
    }
}
