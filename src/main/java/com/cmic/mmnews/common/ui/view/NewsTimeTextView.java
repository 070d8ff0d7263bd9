/*
 * Reports, after every draw, whether the text would overflow the view. It measures the full text
 * with the view's paint and compares that width with the view's width. The result goes to an
 * optional listener.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cmic.mmnews.common.utils.LogUtils;

/**
 * 监听 TextView 文字是否超出控件宽度
 */

public class NewsTimeTextView extends android.support.v7.widget.AppCompatTextView {

    private EllipsisListener ellipsisListener;

    public NewsTimeTextView(Context context) {
        super(context);
    }

    public NewsTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEllipsisListener(EllipsisListener ellipsisListener) {
        this.ellipsisListener = ellipsisListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ellipsisListener != null) {
            // Measures the whole unwrapped text and ignores padding and compound drawables; e.g.
            // text 120 px wide in a 100 px view reports true.
            int width = (int) getPaint().measureText(getText().toString());
            LogUtils.log(NewsTimeTextView.class.getSimpleName(), width + "  " + getWidth() + " " + getText());
            boolean state = width > getWidth();
            // This fires on every draw, even when the state has not changed; a listener that
            // changes layout triggers another draw and another callback.
            ellipsisListener.onEllipsisStateChanged(this, state);
        }
    }

    public interface EllipsisListener {
        void onEllipsisStateChanged(NewsTimeTextView view, boolean isEllipsized);
    }
}
