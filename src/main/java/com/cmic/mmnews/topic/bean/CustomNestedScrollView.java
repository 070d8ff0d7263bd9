/*
 * A NestedScrollView that claims a touch gesture once the finger has moved vertically farther than
 * the system touch slop from where it went down. Below that distance, and for every other action,
 * the decision is left to NestedScrollView.
 */
package com.cmic.mmnews.topic.bean;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * desc   : 自定义NestedScrollView，纵向滑动超过touchSlop时拦截触摸事件
 */

public class CustomNestedScrollView  extends NestedScrollView {

        private int downX;
        private int downY;
        /**
         * Scaled touch slop in pixels from ViewConfiguration, set by every constructor.
         */
        private int touchSlop;

        public CustomNestedScrollView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public CustomNestedScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are stored, so the later distance is not affected by
                    // this view's own scroll offset.
                    downX = (int) ev.getRawX();
                    downY = (int) ev.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) ev.getRawY();
                    // Only vertical distance counts; e.g. with a slop of 8, a move from y 100 to
                    // 109 intercepts while 100 to 108 falls through to super.
                    if (Math.abs(moveY - downY) > touchSlop) {
                        return true;
                    }
            }

            return super.onInterceptTouchEvent(ev);
        }

}
