/*
 * Reports, through SpaceExtraProvider, the blank space this text view leaves between the descent
 * of its last line and the bottom of that line's bounds.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import com.cmic.mmnews.hot.widget.SpaceExtraProvider;

public class CustomTextView extends android.support.v7.widget.AppCompatTextView implements SpaceExtraProvider {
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
        int ret = 0;
        int count = getLineCount();
        int lastLineNo = count -1;
        Rect lineRect = new Rect();
        // getLineCount is 0 while no layout exists, so this guard also keeps getLayout from being
        // used before layout and returns 0 then.
        if (lastLineNo >= 0) {
            Layout la = getLayout();
            int baseLine = getLineBounds(lastLineNo,lineRect);
            // Measured only when the view is exactly as tall as its text layout, with no vertical
            // padding and no stretching; otherwise 0 is returned. Example: line bottom 120,
            // baseline 100, descent 8 gives 120 - 108 = 12.
            if (getMeasuredHeight() == getLayout().getHeight()) {
                ret = lineRect.bottom - (baseLine + la.getPaint().getFontMetricsInt().descent);
            }
        }
        return ret;
    }
}
