/*
 * Shows the header of a news detail page: the source text and the publish date in one text view,
 * plus a free-data logo. The bind method lays out the source and date from a TitleCellInfo cell.
 * It measures both strings with the source view's paint and moves the date to a new line when it
 * will not fit after the source. Items of any other type are ignored.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.hot.R;

public class NewsDetailTitleHolder extends BaseViewHolder<Object> {

    private TextView fromView;
    private TextView dateView;
    private TextView freeFlowLogoView;

    public NewsDetailTitleHolder(Context context, View itemView) {
        super(itemView);
        this.fromView = (TextView) itemView.findViewById(R.id.title_from);
        this.dateView = (TextView) itemView.findViewById(R.id.title_date);
        this.freeFlowLogoView = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);
    }

    public static View createView(Context parent, ViewGroup vg) {
        return inflateViewWithParent(parent, R.layout.item_news_detail_title, vg);
    }

    @Override
    public void bind(int position, Object o) {
        super.bind(position, o);
        if (o instanceof NewsDetailUICellInfo.TitleCellInfo) {
            NewsDetailUICellInfo.TitleCellInfo info = (NewsDetailUICellInfo.TitleCellInfo) o;
            // The source may wrap, so only its width modulo the screen width counts. With a 1080
            // px screen and a 1500 px source, 420 px remain on its last line.
            int w = DisplayUtils.getScreenWidth(context);
            int textWidth = 0;
            if (!StringUtils.isEmpty(info.from)) {
                // 来源文字在最后一行所占的宽度
                textWidth = (int) fromView.getPaint().measureText(info.from) % w;
            }

            int dateWidth = 0;
            if (!StringUtils.isEmpty(info.date)) {
                Logger.info(NewsDetailTitleHolder.class, "updateItem title date = " + info.date);
                // The leading space is measured too, because the single-line layout puts one space
                // between source and date.
                dateWidth = (int) fromView.getPaint().measureText(" " + info.date);
            }

            // 日期放不下时换行显示
            String content;
            // The text goes through Html.fromHtml, so "<br/>" starts a new line. For example, 420
            // + 700 > 1080 puts the date below the source.
            if (textWidth + dateWidth > w) {
                content = info.from + "<br/>" + info.date;
            } else {
                content = info.from + " " + info.date;
            }
            fromView.setText(Html.fromHtml(content));
            updateFreeTips(info);
        }
    }

    private void updateFreeTips(NewsDetailUICellInfo.TitleCellInfo info) {
        // The logo needs both the base holder's isFreeAllowed() and the cell flag set to exactly
        // 1; anything else removes it with GONE.
        boolean show = isFreeAllowed() && info.is_show_free_tips == 1;
        freeFlowLogoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
