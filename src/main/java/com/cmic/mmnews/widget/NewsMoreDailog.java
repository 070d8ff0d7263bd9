/*
 * Shows a full-width panel at the bottom of the screen with share actions in a top scroll row and
 * page actions in a bottom scroll row. Closing rows are included too. Callers set the show flags
 * and then call updateVisibility, because the flags are not applied anywhere else. Any tap
 * dismisses the dialog. Every item except cancel is turned into a NewsMoreEvent and posted on the
 * shared event bus, and the result is handled elsewhere.
 */
package com.cmic.mmnews.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.event.NewsMoreEvent;

public class NewsMoreDailog extends Dialog implements View.OnClickListener {

    private TextView tvWxFriend,
                     tvWxZone,
                     tvFamily,
                     tvCopyLink,
                     tvReport,
                     tvOpenWeb,
                     tvRefresh,
                     tvCancel;


    private View topDivider,bottomDivider;
    private HorizontalScrollView topScroll,bottomScroll;

    public NewsMoreDailog(@NonNull Context context) {
        super(context);
        initWindow();
        initViews();
    }

    /**
     * All flags start false and only reach the views when updateVisibility runs. Until then, each
     * item keeps the visibility given in its layout.
     */
    private boolean showWxFriend = false,
                    showWxZone = false,
                    showFamily = false,
                    showCopyLink = false,
                    showReport = false,
                    showOpenWeb = false,
                    showRefresh = false;


    /**
     * setContentView comes first so the window exists with its content before its attributes are
     * changed. The empty BitmapDrawable replaces the default dialog background.
     */
    private void initWindow() {
        setContentView(R.layout.dialog_news_detail_more);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Every item, including cancel, routes its click to onClick on this dialog.
     */
    private void initViews(){
        tvWxFriend = findViewById(R.id.news_detail_more_wx);
        tvWxZone = findViewById(R.id.news_detail_more_zone);
        tvFamily = findViewById(R.id.news_detail_more_family);
        tvCopyLink = findViewById(R.id.news_detail_more_link);
        tvRefresh = findViewById(R.id.news_detail_more_refresh);
        tvReport = findViewById(R.id.news_detail_more_report);
        tvOpenWeb = findViewById(R.id.news_detail_more_browser);
        tvCancel = findViewById(R.id.news_detail_more_caner);

        topScroll = findViewById(R.id.news_detail_more_top);
        topDivider = findViewById(R.id.news_detail_more_divider);

        bottomScroll = findViewById(R.id.news_detail_more_bottom);
        bottomDivider = findViewById(R.id.news_detail_more_divider2);

        tvWxFriend.setOnClickListener(this);
        tvWxZone.setOnClickListener(this);
        tvCopyLink.setOnClickListener(this);
        tvFamily.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvOpenWeb.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any event is built, so a cancel tap only closes it.
        dismiss();

        NewsMoreEvent event = null;
        if (v.getId() == R.id.news_detail_more_report) {
            event = new NewsMoreEvent(NewsMoreEvent.EventState.Report);
        } else if (v.getId() == R.id.news_detail_more_wx) {
            event = new NewsMoreEvent(NewsMoreEvent.EventState.WxFriend);
        } else if (v.getId() == R.id.news_detail_more_zone) {
            event = new NewsMoreEvent(NewsMoreEvent.EventState.WxZone);
        } else if (v.getId() == R.id.news_detail_more_family) {
            event = new NewsMoreEvent(NewsMoreEvent.EventState.Fimily);
        } else if (v.getId() == R.id.news_detail_more_link) {
            event = new NewsMoreEvent(NewsMoreEvent.EventState.CopyLink);
        } else if (v.getId() == R.id.news_detail_more_refresh) {
            event = new NewsMoreEvent(NewsMoreEvent.EventState.Refresh);
        } else if (v.getId() == R.id.news_detail_more_browser) {
            event = new NewsMoreEvent(NewsMoreEvent.EventState.OpenWeb);
        }

        // event stays null for cancel or any unmatched id, so nothing is posted.
        if (null != event){
            EventBusManager.getInstance().post(event);
        }
    }

    /**
     * Each item is shown only when its flag is true. A row and its divider are hidden when none of
     * the row's items is shown. Example: if only showRefresh is true, the top scroll and top
     * divider are GONE, and the bottom row shows just the refresh item.
     */
    public void updateVisibility(){
        tvWxFriend.setVisibility(showWxFriend ? View.VISIBLE : View.GONE);
        tvWxZone.setVisibility(showWxZone ? View.VISIBLE : View.GONE);
        tvFamily.setVisibility(showFamily ? View.VISIBLE : View.GONE);
        tvCopyLink.setVisibility(showCopyLink ? View.VISIBLE : View.GONE);
        tvRefresh.setVisibility(showRefresh ? View.VISIBLE : View.GONE);
        tvOpenWeb.setVisibility(showOpenWeb ? View.VISIBLE : View.GONE);
        tvReport.setVisibility(showReport ? View.VISIBLE : View.GONE);

        // The top row holds the two social share items, the family item and copy link.
        if (showWxZone || showFamily || showWxFriend || showCopyLink) {
            topScroll.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);
        }else {
            topScroll.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
        }
        // The bottom row holds report, open in browser and refresh.
        if (showReport || showOpenWeb || showRefresh) {
            bottomScroll.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        }else {
            bottomScroll.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The setters only store flags; call updateVisibility afterwards to change the views.
     */
    public void setShowWxFriend(boolean showWxFriend) {
        this.showWxFriend = showWxFriend;
    }


    public void setShowWxZone(boolean showWxZone) {
        this.showWxZone = showWxZone;
    }


    public void setShowFamily(boolean showFamily) {
        this.showFamily = showFamily;
    }

    public void setShowCopyLink(boolean showCopyLink) {
        this.showCopyLink = showCopyLink;
    }

    public void setShowRefresh(boolean showRefresh) {
        this.showRefresh = showRefresh;
    }

    public void setShowOpenWeb(boolean showOpenWeb) {
        this.showOpenWeb = showOpenWeb;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }
}
