/*
 * Grid view that measures its height against a very large AT_MOST limit, so it reports the full
 * height of all rows and can sit inside a scrolling parent without scrolling itself.
 */
package com.cmic.mmnews.hot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                536870911, MeasureSpec.AT_MOST);
        // expandSpec 改为最大的
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
