/*
 * Fades the attached view as a ViewPager sibling in a CoordinatorLayout moves vertically away from
 * a recorded top. Layout stores that top and a fade distance of one third of the screen height.
 * Each move of the pager then recomputes the child's alpha from its offset.
 */
package com.cmic.mmnews.hot.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cmic.mmnews.common.utils.DisplayUtils;

/**
 * 热点图片滑动behavior
 *
 */
public class DragImaageBehavior extends CoordinatorLayout.Behavior{
    private int screenHeight;
    /**
     * Updated only when the laid-out child is itself a ViewPager; otherwise it keeps its earlier
     * value, 0 at first.
     */
    private int pagerTop;
    private int maxOffset;
    public DragImaageBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        if (child instanceof ViewPager) {
            pagerTop = child.getTop();
        }
        screenHeight = DisplayUtils.getScreenHeight(parent.getContext());
        maxOffset = screenHeight / 3;
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Offset is capped at maxOffset, so alpha falls linearly from 1 to 0. With a 1920 screen,
        // maxOffset is 640: a 320 offset gives 0.5, and 640 or more gives 0.
        child.setAlpha(1.0f - Math.min(Math.abs(dependency.getTop() - pagerTop), maxOffset) * 1.0f / maxOffset);
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof ViewPager;
    }


}
