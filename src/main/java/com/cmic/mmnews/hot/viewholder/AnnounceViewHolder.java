/*
 * Renders a news-detail text cell as HTML in the content view. When the cell also has a source
 * URL, it shows a tip line that ends in a tappable link, and the link opens that URL with the news
 * title in the in-app web page. The static inflate builds the item view, and the constructor looks
 * up both text views in it. bind does nothing for objects of other types or for text cells with
 * empty text.
 */
package com.cmic.mmnews.hot.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.logic.activity.WebViewActivity;

public class AnnounceViewHolder extends BaseViewHolder<Object> {

    private TextView contentText;
    private TextView tipText;

    public AnnounceViewHolder(Context context, View itemView) {
        super(itemView);
        contentText = (TextView) itemView.findViewById(R.id.content);
        tipText = (TextView) itemView.findViewById(R.id.tip_content);
    }

    public static View inflate(Context context, ViewGroup parent) {
        View uiView = BaseViewHolder
                .inflateViewWithParent(context, R.layout.item_news_detail_annouce, parent);
        return uiView;
    }

    @Override
    public void bind(int currentPosition, Object uiObject) {
        if (uiObject instanceof NewsDetailUICellInfo.TextCellInfo) {
            final NewsDetailUICellInfo.TextCellInfo cellInfo = (NewsDetailUICellInfo.TextCellInfo) uiObject;
            // When the text is empty, neither view is touched, not even the tip's visibility.
            if (cellInfo != null && !StringUtils.isEmpty(cellInfo.text)) {
                contentText.setText(Html.fromHtml(cellInfo.text));
                if (!TextUtils.isEmpty(cellInfo.sourceUrl)) {
                    tipText.setVisibility(View.VISIBLE);
                    String contentString = context.getResources().getString(R.string.source_news_tip);
                    // setText resets the tip to the plain resource string before the link is
                    // appended, so binding the same recycled view again does not stack up links.
                    tipText.setText(contentString);

                    SpannableString spannableString = new SpannableString("查看原文");

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The cast requires the holder's context to be an Activity, or the tap
                            // throws a ClassCastException.
                            context.startActivity(WebViewActivity.getIntent((Activity) context, cellInfo.sourceUrl, cellInfo.newsTitle));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // super is not called, so the link gets only this fixed color and not
                            // the default underline.
                            ds.setColor(Color.parseColor("#f65913"));
                        }
                    };


                    // The span runs from 0 to the label's length, so the whole appended label is
                    // clickable and nothing typed around it inherits the span.
                    spannableString.setSpan(clickableSpan, 0, spannableString.toString().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tipText.append(spannableString);
                    // Without LinkMovementMethod the TextView would not pass taps to the
                    // ClickableSpan.
                    tipText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Without a source URL the tip is hidden, so a recycled view does not keep a
                    // previous cell's link.
                    tipText.setVisibility(View.GONE);
                }
            }
        }
    }
}
