/*
 * Binds one newspaper item: an optional paper name and date header, an optional category label, a
 * title ending in an icon, and an optional description. Tapping the title or the description opens
 * the article. The route depends on the item's newsMode: the in-app detail page or a third-party
 * web page. Visibility is set again on every bind, because recycled rows keep whatever state the
 * previous item left.
 */
package com.cmic.mmnews.hot.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.ui.view.BitmapSpan;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.model.PaperCellInfo;
import com.cmic.mmnews.hot.widget.LineSpaceExtraContainer;

public class PaperHolder extends BaseViewHolder<PaperCellInfo> {
    private RelativeLayout typeContainer;
    private TextView paperNameView;
    private TextView dateView;
    private TextView categoryView;
    private TextView titleView;
    private TextView contentView;
    private LineSpaceExtraContainer contentContainer;
    private View dividerView;

    public PaperHolder(View itemView) {
        super(itemView);
        this.paperNameView = (TextView) itemView.findViewById(R.id.paper_Name_top_tv);
        this.typeContainer = (RelativeLayout) itemView.findViewById(R.id.type_con);
        this.dividerView = itemView.findViewById(R.id.divider);
        this.dateView = (TextView) itemView.findViewById(R.id.date_top_tv);
        this.categoryView = (TextView) itemView.findViewById(R.id.category_tv);
        this.titleView = (TextView) itemView.findViewById(R.id.title_tv);
        this.contentView = (TextView) itemView.findViewById(R.id.content_tv);
        this.contentContainer = (LineSpaceExtraContainer) itemView.findViewById(R.id.content_con);
    }

    @Override
    public void bind(int position, final PaperCellInfo info) {
        super.bind(position, info);
        // Visibility is only changed when it differs from the wanted state. The date sits inside
        // the header, so it is handled within this branch.
        if (info.showName) {
            if (typeContainer.getVisibility() == View.GONE) {
                typeContainer.setVisibility(View.VISIBLE);
            }

            paperNameView.setText(info.paperName);

            if (info.showDate) {
                if (dateView.getVisibility() == View.GONE) {
                    dateView.setVisibility(View.VISIBLE);
                }
                String formatD = "(" + info.date + ")";
                dateView.setText(formatD);
            } else {
                if (dateView.getVisibility() == View.VISIBLE) {
                    dateView.setVisibility(View.GONE);
                }
            }
        } else {
            if (typeContainer.getVisibility() == View.VISIBLE) {
                typeContainer.setVisibility(View.GONE);
            }

            // A hidden header also forces the date to GONE, so the date view never keeps a stale
            // VISIBLE state from another row.
            if (dateView.getVisibility() == View.VISIBLE) {
                dateView.setVisibility(View.GONE);
            }
        }

        if (info.showType) {
            if (categoryView.getVisibility() == View.GONE) {
                categoryView.setVisibility(View.VISIBLE);
            }
            // A trailing space separates the category from the text that follows it.
            String formatC = info.paperType + " ";
            categoryView.setText(formatC);
        } else {
            if (categoryView.getVisibility() == View.VISIBLE) {
                categoryView.setVisibility(View.GONE);
            }
        }

        // 末尾的 "icon" 由图标替换
        String title = info.title.trim();
        // The four letters "icon" are a placeholder that the span covers; the space before them
        // stays as a gap. For "Abc" the text becomes "Abc icon", length 8, and the span covers 4
        // to 8.
        title += " icon";

        SpannableString spannableString = new SpannableString(title);

        // The icon is decoded and wrapped in a new span on every bind.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_kb);
        BitmapSpan span = new BitmapSpan(context, bitmap);
        spannableString.setSpan(span, title.length() - 4, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);

        // An empty description hides the whole container, not just the text view.
        if (StringUtils.isEmpty(info.desc)) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            contentView.setText(info.desc);
        }

        // New listeners are set on each bind so that they capture the item now bound to this row.
        // They are wrapped in ClickDebounceListener to damp rapid repeat taps.
        titleView.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(info);
            }
        }));

        contentView.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(info);
            }
        }));
    }

    /**
     * Both routes carry the news id and a "paper" source marker, plus the parent paper id and page
     * number. Mode 0 casts the context to an Activity, so the holder must have been built with
     * one. Mode 1 also passes the title and URL to the web page. Any other mode opens nothing.
     */
    private void openDetail(PaperCellInfo info) {
        Intent intent = new Intent();
        intent.putExtra("newsid", info.id);
        intent.putExtra("lastpagevar", "paper");
        intent.putExtra("lastpageid", info.parentPaperid);
        intent.putExtra("lastpagenumber", info.inPage);
        if (info.newsMode == 0) {
            Router.getInstance().navigate((Activity) context, "mmnews://newsdetailinfo", intent);
        } else if (info.newsMode == 1) {
            intent.putExtra("INTENT_WEBVIEW_TITLE", info.title);
            intent.putExtra("urlstring", info.newsUrl);
            Router.getInstance().navigate(context, "mmnews://activity/newsthird", intent);
        }
    }
}
