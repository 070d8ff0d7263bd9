/*
 * Sets a topic title followed by a tab and '#'. If the measured text would exceed the line budget,
 * it shortens the title and puts '...' before the suffix. The budget is the screen width minus
 * horizontal padding, times maxLines.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cmic.mmnews.common.utils.AppContextHolder;
import com.cmic.mmnews.common.utils.ScreenUtils;

import java.util.Locale;

/**
 * 处理超出最大行数之后展示文字 "..."
 */

public class TopicTitleTextView extends AppCompatTextView{

    public TopicTitleTextView(Context context) {
        super(context);
        init();
    }

    public TopicTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {}

    public void setTopicText(String text) {
        // Null or empty input shows an empty string without the suffix.
        String value = TextUtils.isEmpty(text) ? "" : ellipsizeTopicText(text);
        setText(value);
    }

    private String ellipsizeTopicText(String topicTitle) {
        // 设置文本，方便与计算
        setText(String.format(Locale.getDefault(), "%s%s", topicTitle, "\t#"));

        // 控件约束宽度
        float maxWidth = (ScreenUtils.getScreenWidth(AppContextHolder.getContext())
                - getPaddingLeft() - getPaddingRight()) * getMaxLines();
        // 获取画笔
        Paint paint = getPaint();
        if (paint.measureText(topicTitle + "\t#") >= maxWidth) {
            // Grows the prefix one character at a time and keeps one character fewer than the
            // first prefix that overflows with the ellipsis. For example, if 12 characters plus
            // '...\t#' exceed the width, 11 are kept.
            for (int i = 0; i <= topicTitle.length(); i++) {
                if (paint.measureText(String.format(Locale.getDefault(), "%s%s",
                        topicTitle.substring(0, i), "...\t#")) > maxWidth) {
                    return topicTitle.substring(0, i - 1) + "...\t#";
                }
            }
        }
        return topicTitle + "\t#";
    }

}
