/*
 * Coordinator behavior that slides a bottom SimpleDraweeView out when nested vertical scrolling
 * consumes a positive distance, and back when it consumes a negative one. It notifies an optional
 * listener each time. Both framework callbacks cast the child to SimpleDraweeView, so any other
 * child type throws ClassCastException. isAnimating is shared between the hide animation listener
 * and handleNestedScroll, so a running hide is not restarted.
 */
package com.cmic.mmnews.hot.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 竖直方向嵌套滚动时隐藏或显示底部的 SimpleDraweeView,
 * 隐藏时的移动距离包含该 view 的 bottomMargin.
 */
public class BahervoiScroll extends CoordinatorLayout.Behavior {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * True from the start of a hide animation until it ends or is cancelled; show() never sets it.
     */
    private boolean isAnimating;
    private OnScrollVisibilityListener listener;

    public interface OnScrollVisibilityListener{
        void onHide();
        void onShow();
    }

    public BahervoiScroll() {
    }

    /**
     * The Context and AttributeSet constructor lets the behavior be named from a layout XML
     * attribute.
     */
    public BahervoiScroll(Context context, AttributeSet attrs) {
        super();
        isAnimating = false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return acceptNestedScroll(coordinatorLayout, (SimpleDraweeView) child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
       handleNestedScroll(coordinatorLayout, (SimpleDraweeView) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    /**
     * Moves the child by its height plus its bottom margin, so it clears the bottom edge; for
     * example, 150 px tall with a 30 px margin moves 180 px. GONE is set only when the animation
     * ends, so the child stays VISIBLE during the slide.
     */
    private void hide(final SimpleDraweeView child) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        int fabMargin = lp.bottomMargin;
        int distanceToScroll = child.getHeight() + fabMargin;

        ViewCompat
                .animate(child)
                .translationY(distanceToScroll)
                .setInterpolator(interpolator)
                .withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        isAnimating = false;
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        isAnimating = false;
                    }
                }).start();
    }

    /**
     * setListener(null) clears the hide listener left on this view's animator, so this animation
     * does not set GONE when it ends.
     */
    private void show(SimpleDraweeView child) {
        child.setVisibility(View.VISIBLE);
        child.setFocusable(true);
        ViewCompat.animate(child).translationY(0)
                .setInterpolator(interpolator).withLayer().setListener(null)
                .start();
    }

    /**
     * Accepts only when axes is exactly the vertical flag; any other value, including vertical
     * combined with horizontal, goes to the base behavior.
     */
    public boolean acceptNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull SimpleDraweeView child, @NonNull View directTargetChild, @NonNull View target, int axes)
    {
        if(axes == ViewCompat.SCROLL_AXIS_VERTICAL)
        {
            return true;
        }
        else
        {
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
        }
    }

    /**
     *  当有其他子view 消费了一些滚动事件后，在这之前会调用onStartNestedScroll去判断是否要处理事件传递的嵌套滚动事件
     * @param coordinatorLayout 坐标布局
     * @param child  目标底部的接受嵌套滚动的view
     * @param target   他是触发嵌套滚动的子view
     * @param dxConsumed  本次滑动事件,所消耗的水平像素量
     * @param dyConsumed    消耗的竖直像素量
     * @param dxUnconsumed    未被消耗的水平像素量
     * @param dyUnconsumed    未被消耗的竖直像素量
     */
    public void handleNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull SimpleDraweeView child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed){
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Hide needs a running scroll in the positive direction, no hide in progress and a visible
        // child. Show needs the negative direction and a child that is not VISIBLE, which is only
        // true after a hide has finished.
        if(dyConsumed > 0 && !isAnimating && child.getVisibility() == View.VISIBLE) {
            hide(child);
            if (listener != null) {
                listener.onHide();
            }
        }
        else if(dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            show(child);
            if (listener != null) {
                listener.onShow();
            }
        }

    }

    /**
     * Holds one listener: a new call replaces the old one, and null stops notifications.
     */
    public void setListener2(OnScrollVisibilityListener onScrollVisibilityListener) {
        listener = onScrollVisibilityListener;
    }
}
