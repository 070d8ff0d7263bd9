/*
 * Shows one news item inside a shared card frame and handles taps on the card: opening the news,
 * sharing it, removing a favorite after a confirmation, and hiding the item through a feedback
 * dialog. The constructor sets footer, date and share-from visibility once from the mode. bind
 * then updates the date text, share button and from-name for each item, and stores the item and
 * position that the click handlers read later. Removing a favorite runs a service call through an
 * Rx pipeline and, on success, passes the position to the "delete" callback in the inherited
 * listeners map. Hiding posts a ShareInfoEvent on the event bus.
 */
package com.cmic.mmnews.common.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.exception.NetworkErrorException;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.bean.FavInfo;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.holder.ItemCallback;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.service.ACFavService;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.CheckTextView;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.PlusDialog;
import com.cmic.mmnews.dialog.PlusDialogListener;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.event.ShareInfoEvent;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public abstract class NewsCardViewHolder extends BaseViewHolder<ItemInfoWrapper<NewsInfo>> {
    protected TextView dateView;
    private FrameLayout container;
    protected RelativeLayout footer;
    private ImageView shareBtn;
    private ImageView trashBtn;
    private View divider;
    private View verDivider;
    private View delBtn;
    private View delBtnBig;
    private LinearLayout shareFromLayout;
    /**
     * Tag taken from the wrapped item in bind; openDetail forwards it as "fromrow" only when it is
     * not empty.
     */
    protected String fromTag;

    // 0 hides the footer and the date, 2 shows the share-from layout, 1 shows the footer
    protected int viewMode;

    protected NewsInfo newsInfo;
    private TextView fromRemarkView;

    /**
     * Adapter position from the last bind; a successful favorite removal hands it to the delete
     * callback so the list can drop this row.
     */
    protected int position;

    /**
     * The mode is fixed here. Only mode 1, or any value other than 0 and 2, shows the footer.
     * Modes 1 and 2 show the date, and only mode 2 shows the share-from layout.
     */
    public NewsCardViewHolder(View itemView, int mode) {
        super(itemView);
        viewMode = mode;
        dateView = (TextView) itemView.findViewById(R.id.date_card_tv);
        container = (FrameLayout) ViewUtils.findViewAndSetClick(itemView, R.id.container, this);
        footer = (RelativeLayout) itemView.findViewById(R.id.footer_con);
        shareBtn = (ImageView)itemView.findViewById(R.id.share_btn);
        trashBtn = (ImageView)itemView.findViewById(R.id.trash_btn);
        divider = itemView.findViewById(R.id.divider);
        verDivider = itemView.findViewById(R.id.ver_divider);
        delBtn = itemView.findViewById(R.id.del_btn);
        delBtnBig = itemView.findViewById(R.id.del_btn_big);
        shareFromLayout = (LinearLayout) itemView.findViewById(R.id.layout_share_from);
        fromRemarkView = (TextView) itemView.findViewById(R.id.tv_from_remark);

        if (footer != null) {
            if (viewMode == 0) {
                footer.setVisibility(View.GONE);
            } else if (viewMode == 2) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.VISIBLE);
            }
        }

        // dateView, shareFromLayout and divider are used without null checks, so every layout
        // built for this holder must contain them.
        if (viewMode == 0) {
            dateView.setVisibility(View.GONE);
            shareFromLayout.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        } else if (viewMode == 2) {
            dateView.setVisibility(View.VISIBLE);
            shareFromLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            dateView.setVisibility(View.VISIBLE);
            shareFromLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // The share, trash and big-delete buttons route back to onClick through
        // ClickDebounceListener, while the container registers this holder directly.
        if (shareBtn != null) {
            shareBtn.setOnClickListener(new ClickDebounceListener(this));
        }

        if (trashBtn != null) {
            trashBtn.setOnClickListener(new ClickDebounceListener(this));
        }

        if (delBtnBig != null) {
            delBtnBig.setOnClickListener(new ClickDebounceListener(this));
        }
    }

    /**
     * Inflates the card_collect frame against parent without attaching it, then inflates layoutId
     * with no parent and adds it to the frame's container. The views the constructor looks up may
     * therefore come from either layout.
     */
    public static View inflateCard(Context context, int layoutId, ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.card_collect, parent, false);
        FrameLayout container = (FrameLayout) inflate.findViewById(R.id.container);
        container.addView(LayoutInflater.from(context).inflate(layoutId, null));
        return inflate;
    }

    @Override
    public void bind(int pos, ItemInfoWrapper<NewsInfo> item) {
        fromTag = (String) item.getTag();
        newsInfo = item.get();
        position = pos;
        if (newsInfo.showTime && viewMode != 0) {
            // Making the view visible must happen before updateDateText, which returns early when
            // the date view is not visible.
            if (dateView != null && dateView.getVisibility() == View.GONE) {
                dateView.setVisibility(View.VISIBLE);
            }
            if (viewMode == 2) {
                updateDateText(newsInfo.shareTime);
            } else {
                updateDateText(newsInfo.favTime);
            }
        } else {
            if (dateView != null && dateView.getVisibility() == View.VISIBLE) {
                dateView.setVisibility(View.GONE);
            }
        }

        // In mode 1 the share button and its vertical divider appear only when isShare is 1.
        if (viewMode == 1) {
            if (newsInfo.isShare == 1) {
                verDivider.setVisibility(View.VISIBLE);
                shareBtn.setVisibility(View.VISIBLE);
            } else {
                verDivider.setVisibility(View.GONE);
                shareBtn.setVisibility(View.GONE);
            }
        }

        if (viewMode == 2 && fromRemarkView != null) {
            fromRemarkView.setText(newsInfo.fromName);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.container) {
            openDetail();

            // The read is recorded by id after navigation has been requested.
            ReadRecorder.getInstance().recordNewsRead(newsInfo.id);
        } else if (id == R.id.share_btn) {
            ShareManager.getInstance().shareWithDefaults(itemView, 1,
                    newsInfo.id, null,
                    null, null, null);
        }
        else if (id == R.id.trash_btn) {
            // context is cast to Activity, so this branch needs the holder to be created with an
            // Activity context.
            new PlusDialog.PlusDialogBuilder((Activity) context)
                    .setTitle("确认删除此条收藏?")
                    .setOkText("确认删除")
                    .setCancelText("取消")
                    .setListener(new PlusDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Only confirming starts the favorite removal; cancelling does
                            // nothing.
                            cancelFavorite();
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .build().show();
        }
        else if (id == R.id.del_btn_big) {
            showHideDialog();
        }
    }

    /**
     * Packs the news id, an optional fromTag and the previous-page fields into an intent. newsMode
     * 0 routes to the native detail screen, and 1 routes to the web screen with the title and URL.
     * Any other value builds the intent but navigates nowhere.
     */
    protected void openDetail() {
        Intent intent = new Intent();
        intent.putExtra("newsid", newsInfo.id);
        if (!TextUtils.isEmpty(fromTag)) {
            intent.putExtra("fromrow", fromTag);
        }
        intent.putExtra("lastpagevar", newsInfo.pageVar);
        intent.putExtra("lastpagetxt", newsInfo.pageTxt);
        intent.putExtra("lastpageid", newsInfo.pageId);
        intent.putExtra("lastpagenumber", newsInfo.inPage);
        if (newsInfo.newsMode == 0) {
            // This route casts context to Activity, while the web route below passes context as it
            // is.
            Router.getInstance().navigate((Activity) context, "mmnews://newsdetailinfo", intent);
        } else if (newsInfo.newsMode == 1) {
            intent.putExtra("INTENT_WEBVIEW_TITLE", newsInfo.title);
            intent.putExtra("urlstring", newsInfo.newsUrl);
            Router.getInstance().navigate(context, "mmnews://activity/newsthird", intent);
        }
    }

    /**
     * Without a network connection, only the weak-network toast is shown. Otherwise
     * fetchFavNews(0, id) runs when the Observable is subscribed, and its data is emitted through
     * a raw cast as a FavInfo.
     */
    private void cancelFavorite() {
        if (!ApiUtils.isNetworkConnected(context)) {
            ToastManager.getInstance().show(context.getString(R.string.weak_network));
        } else {
            Observable.create(new Observable.OnSubscribe<FavInfo>() {
                @Override
                public void call(Subscriber<? super FavInfo> subscriber) {
                    try {
                        ACFavService acFavService = new ACFavService(context);
                        ApiResponseObj rsp = acFavService.fetchFavNews(0, newsInfo.id);
                        // A null response or a code other than 0 becomes a NetworkErrorException.
                        // A code that is not numeric makes Integer.valueOf throw, and the catch
                        // below turns that into onError as well.
                        if (rsp != null && Integer.valueOf(rsp.code) == 0) {
                            ((Subscriber) subscriber).onNext(rsp.data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new NetworkErrorException());
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            })
                    .compose(RxTransformers.<FavInfo>errorTransformer())
                    .subscribe(new Observer<FavInfo>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every failure path above ends in this one failure toast.
                            ToastManager.getInstance().show("取消收藏失败");
                        }

                        @Override
                        public void onNext(FavInfo response) {
                            // Success needs both the outer response code and the inner FavInfo
                            // code to be 0. A non-zero inner code ends silently, with no toast and
                            // no callback.
                            if (response != null && response.code == 0) {
                                if (listeners != null) {
                                    // The list owner registers this under the key "delete" and
                                    // receives the stored position.
                                    ItemCallback callback = listeners.get("delete");
                                    if (callback != null) {
                                        callback.onSelect(position);
                                    }
                                }
                                ToastManager.getInstance().show("取消收藏成功");
                            }
                        }
                    });
        }
    }

    /**
     * Compares the day of year and the year of now against time. The same day gives the today
     * label, the previous day in the same year gives the yesterday label, and anything else is
     * formatted as month and day. Example: if today is day 100, a time on day 99 shows yesterday.
     * On 1 January, a time on 31 December falls through to the month-day format because the years
     * differ.
     */
    private void updateDateText(long time) {
        if(dateView == null || dateView.getVisibility() != View.VISIBLE){
            return;
        }
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_YEAR);
        int thisYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(time);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = cal.get(Calendar.YEAR) == thisYear;
        String text = "";
        if (sameYear && today == day) {
            text = "今天";
        } else if (sameYear && day == today - 1) {
            text = "昨天";
        } else {
            text = new SimpleDateFormat("MM月dd日").format(new Date(time));
        }
        dateView.setText(text);
    }

    /**
     * Builds the hide dialog with three reason checkboxes. The hide button acts only when at least
     * one box is checked; otherwise the tap is ignored and the dialog stays open.
     */
    private void showHideDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.hide_news, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
        final AlertDialog dialog = builder.create();

        final CheckTextView hadLook = (CheckTextView) view.findViewById(R.id.had_look);
        final CheckTextView dontLikeAuthor = (CheckTextView) view.findViewById(R.id.dont_like_author);
        final CheckTextView dontLikeContent = (CheckTextView) view.findViewById(R.id.dont_like_content);
        final TextView hideBtn = (TextView) view.findViewById(R.id.hide_btn);

        hideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hadLook.isChecked() || dontLikeAuthor.isChecked() || dontLikeContent.isChecked()) {
                    ShareInfoEvent event = new ShareInfoEvent(newsInfo.id);
                    // Builds two parallel pipe-joined lists, one of reason keys and one of values.
                    // Example: with had-look and dont-like-content checked, the title is
                    // "dislikecontent|dislikecontenttype" and the content is "<id>|<type>". The
                    // separator is added only when its builder is already non-empty.
                    StringBuilder builderTitle = new StringBuilder();
                    StringBuilder builderContent = new StringBuilder();
                    if (hadLook.isChecked()) {
                        builderTitle.append("dislikecontent");
                        builderContent.append(newsInfo.id);
                    }
                    if (dontLikeAuthor.isChecked()) {
                        if (!TextUtils.isEmpty(builderTitle.toString())) {
                            builderTitle.append("|");
                        }
                        builderTitle.append("dislikeauthor");
                        if (!TextUtils.isEmpty(builderContent.toString())) {
                            builderContent.append("|");
                        }
                        builderContent.append(newsInfo.source);
                    }
                    if (dontLikeContent.isChecked()) {
                        if (!TextUtils.isEmpty(builderTitle.toString())) {
                            builderTitle.append("|");
                        }
                        builderTitle.append("dislikecontenttype");
                        if (!TextUtils.isEmpty(builderContent.toString())) {
                            builderContent.append("|");
                        }
                        builderContent.append(newsInfo.type);
                    }
                    try {
                        // Both strings are URL-encoded as UTF-8, so each pipe becomes %7C.
                        event.title = builderTitle.toString().trim();
                        if (!TextUtils.isEmpty(event.title)) {
                            event.title = URLEncoder.encode(event.title, "UTF-8");
                        }
                        event.url = builderContent.toString().trim();
                        if (!TextUtils.isEmpty(event.url)) {
                            event.url = URLEncoder.encode(event.url, "UTF-8");
                        }
                        // objType 3, 1 and 2 map to sv, nw and tp; any other value leaves content
                        // unset.
                        if (newsInfo.objType == 3) {
                            event.content = "sv";
                        } else if (newsInfo.objType == 1) {
                            event.content = "nw";
                        } else if (newsInfo.objType == 2) {
                            event.content = "tp";
                        }
                        event.type = newsInfo.id;
                    } catch (Exception e) {
                        Logger.logException(NewsCardViewHolder.class, e);
                    }
                    EventBusManager.getInstance().post(event);
                    dialog.dismiss();
                }
            }
        });

        // The three check listeners share the same logic. The hide button turns the normal font
        // color when any box is checked and grey otherwise, matching the guard in the hide click.
        hadLook.setOnCheckListener(new CheckTextView.OnCheckListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                if (hadLook.isChecked() || dontLikeAuthor.isChecked() || dontLikeContent.isChecked()) {
                    hideBtn.setTextColor(context.getResources().getColor(R.color.font_color));
                } else {
                    hideBtn.setTextColor(context.getResources().getColor(R.color.font_color_grey));
                }
            }
        });

        dontLikeAuthor.setOnCheckListener(new CheckTextView.OnCheckListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                if (hadLook.isChecked() || dontLikeAuthor.isChecked() || dontLikeContent.isChecked()) {
                    hideBtn.setTextColor(context.getResources().getColor(R.color.font_color));
                } else {
                    hideBtn.setTextColor(context.getResources().getColor(R.color.font_color_grey));
                }
            }
        });

        dontLikeContent.setOnCheckListener(new CheckTextView.OnCheckListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                if (hadLook.isChecked() || dontLikeAuthor.isChecked() || dontLikeContent.isChecked()) {
                    hideBtn.setTextColor(context.getResources().getColor(R.color.font_color));
                } else {
                    hideBtn.setTextColor(context.getResources().getColor(R.color.font_color_grey));
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows or hides both delete views; either may be missing from the layout. Only the big one
     * has a click handler, set in the constructor.
     */
    protected void setDeleteVisible(boolean isShow){
        if ( null != delBtnBig ){
            if (isShow) {
                delBtnBig.setVisibility(View.VISIBLE);
            } else {
                delBtnBig.setVisibility(View.GONE);
            }
        }
        if ( null != delBtn ){
            if (isShow) {
                delBtn.setVisibility(View.VISIBLE);
            } else {
                delBtn.setVisibility(View.GONE);
            }
        }
    }
}
