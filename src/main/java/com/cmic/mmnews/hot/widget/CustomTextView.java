/*
 * Text view that implements SpaceExtraProvider by measuring the blank space between its last
 * line's descent and the bottom of that line's bounds.
 */
package com.cmic.mmnews.hot.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView implements SpaceExtraProvider {


    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getSpaceExtra() {
        int lineCount = getLineCount();
        int pos = lineCount - 1;   //如果带有padding,这里的条件需要修改
        Rect bounds = new Rect();
        int baseline = 0;
        int space = 0;
        // With no lines, as with empty text or before layout, pos is -1 and 0 is returned.
        if (pos >= 0) {
            Layout layout = getLayout();
            baseline = getLineBounds(pos, bounds);
            int height = getMeasuredHeight();
            // Measured only when the view's height equals the layout height, otherwise 0. Example:
            // bounds.bottom 100, baseline 80 and descent 8 give 12.
            if (height == getLayout().getHeight()) {
                // 文字部分高度
                Paint.FontMetricsInt fm = layout.getPaint().getFontMetricsInt();
                // 剩余间距
                space = bounds.bottom - (baseline + fm.descent);
            }
        }
        return space;
    }
}
