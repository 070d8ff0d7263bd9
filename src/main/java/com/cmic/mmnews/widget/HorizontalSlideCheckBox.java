/*
 * A checkbox that logs each down, move and up touch event at debug level and otherwise behaves
 * exactly like AppCompatCheckBox.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cmic.mmnews.common.utils.LogUtils;

public class HorizontalSlideCheckBox extends android.support.v7.widget.AppCompatCheckBox {
    public HorizontalSlideCheckBox(Context context) {
        super(context);
    }

    public HorizontalSlideCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSlideCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only these three actions are logged; cancel and multi-touch pointer actions pass through
        // silently.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.debug(HorizontalSlideCheckBox.class,"DebugTagError --> ACTION_DOWN: ");
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.debug(HorizontalSlideCheckBox.class, "DebugTagError --> ACTION_MOVE: ");
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.debug(HorizontalSlideCheckBox.class, "DebugTagError --> ACTION_UP: ");
                break;
        }
        // Every event still goes to the superclass, whose return value decides whether it is
        // consumed, so checking on tap is unchanged.
        return super.onTouchEvent(event);
    }
}
