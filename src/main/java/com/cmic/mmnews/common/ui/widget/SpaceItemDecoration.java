/*
 * RecyclerView decoration that gives every item the same margins. It keeps four dp values and
 * converts them to px with the item view's density on each getItemOffsets call. Because every item
 * gets the same offsets, two items next to each other are separated by bottom plus top.
 */
package com.cmic.mmnews.common.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves empty space around every item. left, top, right, bottom: in dp.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // Values are truncated, not rounded: 5dp at density 1.5 gives 7.5 and then 7 px.
        outRect.set((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
    }
}
