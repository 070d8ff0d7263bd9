/*
 * A seek bar for the slider captcha that only starts a gesture when the press lands on the thumb.
 * A press elsewhere is refused, so tapping the track cannot make the thumb jump. Every later event
 * of an accepted gesture goes to the normal SeekBar handling.
 */
package com.cmic.mmnews.mycenter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CaptchaSeekBar extends AppCompatSeekBar {

    private Rect thumbBounds;

    public CaptchaSeekBar(Context context) {
        super(context);
    }

    public CaptchaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptchaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = true;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are read at press time because the thumb drawable moves with the
                // progress.
                thumbBounds = getThumb().getBounds();
                // 只有按在滑块上才消费按下事件
                consume = isInsideThumb(x - getPaddingLeft() + getThumbOffset(), y - getPaddingTop());
                break;
            default:
                consume = super.onTouchEvent(event);
                break;
        }
        return consume;
    }

    private boolean isInsideThumb(float x, float y) {
        // With no bounds recorded, every press is accepted.
        if (null != thumbBounds) {
            int PADDING = 0;
            Rect bounds = new Rect(thumbBounds.left + PADDING,
                    thumbBounds.top,
                    thumbBounds.right - PADDING,
                    thumbBounds.bottom);
            if (null != bounds) {
                if (!bounds.contains((int) x, (int) y)) {
                    return false;
                }
            }
        }
        return true;
    }

}
