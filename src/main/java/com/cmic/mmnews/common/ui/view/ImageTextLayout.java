/*
 * Shifts its single child down by scrollRange, the child's height minus visibilityHeight, so at
 * scroll 0 only a visibilityHeight band of the child lies within the child's usual bounds.
 * Scrolling the content up by scrollRange brings the whole child back into those bounds. The
 * scroll offset runs from 0 when collapsed to scrollRange when expanded. Finger moves drag the
 * content within that range, a finger lift toggles the state, and expand and collapse animate
 * through a Scroller that computeScroll advances on each frame.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cmic.mmnews.common.ui.R;

public class ImageTextLayout extends LinearLayout {
    private Scroller scroller;
    /**
     * This is the scroll offset tracked by the drag code, kept between 0 and scrollRange; the
     * animations set it to their end value as they start.
     */
    private int scrollPosition;
    /**
     * Holds the finger y of the last handled event, which is the base for each move's delta.
     */
    private int lastTouchY;
    private int touchY;
    /**
     * This is the distance the content scrolls between collapsed (0) and expanded, recomputed in
     * every onMeasure.
     */
    private int scrollRange;
    private View contentView;
    private float visibilityHeight;
    private float hideWeight = 0.1f;
    private boolean expanded = false;

    public ImageTextLayout(@NonNull Context context) {
        // Attributes are not read here, so visibilityHeight stays 0 and scrollRange equals the
        // full child height until setVisibilityHeight is called.
        super(context);
        initScroller(context);
    }

    public ImageTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ImageTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }
    /**
     * set the wight to hide the Layout
     */
    public void setHideWeight(float hideWeight) {
        if (hideWeight <= 0 || hideWeight > 1) {
            throw new IllegalArgumentException("hideWeight should belong (0f,1f]");
        }
        this.hideWeight = hideWeight;
    }

    /**
     * the height of the part keep Visible!
     */
    public void setVisibilityHeight(float visibilityHeight) {
        // This takes effect at the next measure pass, where scrollRange is recomputed; no layout
        // is requested here.
        this.visibilityHeight = visibilityHeight;
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextLayout);
        // The handler_height attribute sets the visible band and defaults to 0.
        visibilityHeight = ta.getDimension(R.styleable.ImageTextLayout_handler_height, 0);
        ta.recycle();

        initScroller(context);
    }
    private void initScroller(Context context) {
        if (scroller == null) {
            scroller = new Scroller(context);
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation must produce exactly one child, because measuring and layout work on child 0
        // only.
        if (getChildCount() == 0 || (getChildAt(0) == null)) {
            throw new RuntimeException("there have no child-View in the SlideBottomLayout！");
        }
        if (getChildCount() > 1) {
            throw new RuntimeException("there just alow one child-View in the SlideBottomLayout!");
        }
        contentView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            // Covers a layout built in code, where onFinishInflate is not called.
            contentView = getChildAt(0);
        }
        // E.g. a 600 px child with visibilityHeight 120 gives scrollRange 480.
        scrollRange = (int) (contentView.getMeasuredHeight() - visibilityHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Replaces the LinearLayout position so the child's top sits at scrollRange; in the
        // example above it spans 480 to 1080.
        contentView.layout(0, scrollRange, contentView.getMeasuredWidth(), scrollRange + contentView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        float touchY = event.getY();

        // A handler that returns true consumes the event; otherwise LinearLayout's own handling
        // decides.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (handleDown(touchY)) {
                    return consumed;
                }
                break;
            case MotionEvent.ACTION_UP:
                event.getX();
                event.getY();
                // handleTap always returns true, so every lift toggles, including one that ends a
                // drag.
                if (handleTap(touchY)) {
                    return consumed;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handleMove(touchY)) {
                    return consumed;
                }
                break;
            default:
                break;

        }
        consumed = super.onTouchEvent(event);
        return consumed;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            scroller = new Scroller(getContext());
        }
        // While the Scroller runs, each frame jumps to its current y and schedules another frame,
        // stopping once computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
    public boolean handleTap(float touchY) {
        toggle();
        return true;
    }

    public boolean handleMove(float touchY) {
        this.touchY = (int) touchY;
        // A positive delta means the finger moved up, which scrolls the content toward the
        // expanded state.
        int delta = lastTouchY - this.touchY;
        if (delta > 0) {  //dragging up
            scrollPosition += delta;
            // Once clamped at scrollRange the move returns false, and lastTouchY keeps its old
            // value.
            if (scrollPosition >= scrollRange) {
                scrollPosition = scrollRange;
                scrollTo(0, scrollRange);
            }
            if (scrollPosition < scrollRange) {
                scrollBy(0, delta);
                lastTouchY = this.touchY;
                return true;
            } else {   //contentView  全部展开时事件穿透出去, 让父控件或子控件处理
                return false;
            }
        } else {  //dragging down
            // A zero delta also lands here; the offset is clamped at 0 and the event is always
            // consumed.
            scrollPosition += delta;
            if (scrollPosition <= 0) {
                scrollPosition = 0;
                scrollTo(0, 0);
            }
            if (scrollPosition > 0) {
                scrollBy(0, delta);
            }
            lastTouchY = this.touchY;
            return true;
        }
    }

    public boolean handleDown(float touchY) {
        lastTouchY = (int) touchY;
        // When collapsed, only a press at or below y = scrollRange, on the shown band, is
        // consumed; when expanded, every press is.
        if (expanded || lastTouchY >= scrollRange) {
            return true;
        }
        return false;
    }

    /**
     * 扩展底部视图
     */
    public void expand() {
        animateExpand();
    }

    /**
     * 收缩底部视图
     */
    public void collapse() {
        animateCollapse();
    }

    /**
     * 底部视图展开和收缩之间切换
     */
    public boolean toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
        // Returns the new state, which the animate methods have already set.
        return isExpanded();
    }

    /**
     * 判定是否是扩展状态
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 动画扩展
     */
    public void animateExpand() {
        // Scrolls from the current offset to scrollRange; e.g. scrollY 30 and scrollRange 480 give
        // a 450 px move, and the state is set at once, before the animation ends.
        scroller.startScroll(0, getScrollY(), 0, scrollRange - getScrollY());
        invalidate();
        scrollPosition = scrollRange;
        expanded = true;
    }

    /**
     * 动画收缩
     */
    public void animateCollapse() {
        // Scrolls back to offset 0 from wherever the content is.
        scroller.startScroll(0, getScrollY(), 0, -getScrollY());
        postInvalidate();
        scrollPosition = 0;
        expanded = false;
    }
}
