package com.cmic.mmnews.hot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a text view that implements SpaceExtraProvider and leaves out the line spacing under its
 * last line, so the text sits flush with what follows.
 */
public class LineSpaceExtraContainer extends FrameLayout {

    public LineSpaceExtraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0 && getChildAt(0) instanceof SpaceExtraProvider) {
            View child = getChildAt(0);
            int extra = ((SpaceExtraProvider) child).getSpaceExtra();
            if (extra > 0) {
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - extra);
            }
        }
    }
}
