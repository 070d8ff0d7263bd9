/*
 * Scroll view that stops intercepting touches that belong to a DragGridView found among its
 * inflated descendants. The grid then keeps receiving move events for item dragging instead of the
 * parent taking them to scroll. Touches elsewhere use normal ScrollView interception.
 */
package com.cmic.mmnews.hot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.cmic.mmnews.hot.adapters.ChannelDragAdapter;
import com.cmic.mmnews.hot.widget.draggrid.DragGridView;

/**
 * 类描述：父scrollview，onInterceptTouchEvent，来限制上下滑动父类ScrollView和拖动事件的冲突问题
 */

public class ChannelScrollView extends ScrollView {
    private DragGridView gridView;

    public ChannelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; if no grid is found here, no touch is ever exempted.
        gridView = findGridView(this);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = isTouchOnGrid(ev);
        if (intercept) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }


    /**
     * True while a drag is running, or when the adapter is a ChannelDragAdapter with dragging
     * enabled and the touch lands on an item.
     */
    private boolean isTouchOnGrid(MotionEvent event) {
        if (gridView == null) {
            return false;
        }
        // 在拖动的时候返回true
        if (gridView.isDragging()) {
            return true;
        }
        if (gridView.getAdapter() == null || !(gridView.getAdapter() instanceof ChannelDragAdapter)) {
            return false;
        }

        ChannelDragAdapter mAdapter = (ChannelDragAdapter) gridView.getAdapter();
        // Shifts the touch by the grid's on-screen location to get grid-local coordinates. An empty area
        // gives INVALID_POSITION.
        int[] location = new int[2];
        gridView.getLocationOnScreen(location);
        // For example, a grid at screen (0, 300) and a raw touch at (120, 450) give the local
        // point (120, 150).
        int position = gridView.pointToPosition((int) (event.getRawX() - location[0]), (int) (event.getRawY() - location[1]));
        if (mAdapter.isDragEnabled() && position != GridView.INVALID_POSITION) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Depth-first search that returns the first DragGridView in child order, or null if there is
     * none.
     */
    private DragGridView findGridView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DragGridView) {
                return (DragGridView) child;
            } else if (child instanceof ViewGroup) {
                View v = findGridView((ViewGroup) child);
                if (v instanceof DragGridView) {
                    return (DragGridView) v;
                }
            }
        }
        return null;
    }
}
