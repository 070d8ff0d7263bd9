/*
 * Turns vertical drags inside this group into margin requests on a MarginController, and keeps the
 * result inside the range given to setMarginRange. onTouchEvent records the Y of ACTION_DOWN. On
 * each ACTION_MOVE it passes the offset from that point to the controller and takes the returned
 * value as the current margin. If that value leaves the range, it calls the controller again with
 * the bound and lastTime true. Children are measured against the group's own specs and each is
 * laid out at the top-left corner.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Desc: 可上下拖动调整 margin 的底部 view group
 */
public class BottomViewGroup extends ViewGroup {

    /**
     * 当前的margin
     */
    private int currentMargin = 0;

    /**
     * 最小的拖拽depth值
     */
    private int minMargin = 0;

    /**
     * 上一次所记录的坐标
     */
    private int downY = 0;


    /**
     * y轴方向上移动了多少
     */
    private int deltaY = 0;

    /**
     * 最大的拖拽depth值
     */
    private int maxMargin;

    /**
     * margin变化的监听
     */
    private MarginController marginListener;

    public BottomViewGroup(Context context) {
        super(context);
    }

    public BottomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both bounds start at 0, so until this is called any returned margin above or below 0 is
     * pulled back to 0.
     */
    public void setMarginRange(int minMargin, int maxMargin) {
        this.minMargin = minMargin;
        this.maxMargin = maxMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // downY is written only on ACTION_DOWN, so deltaY is the distance from the
                // touch-down point, not from the previous move. Touching down at 100 and moving to
                // 130 gives -30, and the controller gets 30; moving to 70 gives 30, and it gets
                // -30.
                deltaY = downY - (int) event.getY();
                if (deltaY < 0) {
                    currentMargin = marginListener.marginTop(Math.abs(deltaY), false);
                } else if (deltaY > 0) {
                    currentMargin = marginListener.marginTop(-deltaY, false);
                }
                // A zero deltaY skips the controller and keeps currentMargin from the last call;
                // an out-of-range value is then replaced by whatever the controller returns for
                // the bound.
                if (currentMargin < minMargin) {
                    currentMargin = marginListener.marginTop(minMargin, true);
                }

                if (currentMargin > maxMargin) {
                    currentMargin = marginListener.marginTop(maxMargin, true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                break;
            default:
                break;
        }

        // Returning true, also for ACTION_DOWN, keeps the rest of the gesture's events coming to
        // this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.getHeight();
            childView.getWidth();
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            // Each child is placed at the group's own origin, ignoring padding and the l and t
            // arguments, so children overlap.
            childView.layout(0, 0, 0 + childView.getMeasuredWidth(), 0 + childView.getMeasuredHeight());
        }
    }

    public void setListener(MarginController listener) {
        this.marginListener = listener;
    }

    public interface MarginController {
        int marginTop(int margin, boolean lastTime);
    }

}
