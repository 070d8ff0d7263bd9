/*
 * Measures the RecyclerView from all of its adapter items, not only the visible ones, so a
 * wrap_content list takes the size of its whole content. onMeasure walks each position and asks
 * measureItem for that item's size plus margins through the shared measuredSize buffer. It sums
 * sizes along the orientation axis and takes the cross-axis size from the first item. An EXACTLY
 * spec then replaces the computed value on that axis before setMeasuredDimension.
 */
package com.cmic.mmnews.topic.bean;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按所有item测量自身尺寸，支持wrap_content的LinearLayoutManager
 */

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch buffer reused by every measureItem call: index 0 receives width plus left and right
     * margins, index 1 height plus top and bottom margins. Each call overwrites it, so onMeasure
     * reads it right after each call.
     */
    private int[] measuredSize = new int[2];//存储测量后的宽高

    public CustomLinearLayoutManager(Context context, int orientation,
                                     boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int measuredWidth = 0, measuredHeight = 0;

        //对Wrap_content做出支持
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Counts adapter items rather than attached children, so rows not yet on screen are
        // measured too; with zero items both sizes stay 0 unless a spec is EXACTLY.
        int childCount = getItemCount();
        for (int i = 0; i < childCount; i++) {
            if (getOrientation() == OrientationHelper.HORIZONTAL) {
                measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, measuredSize);
                measuredWidth += measuredSize[0];
                // The cross-axis size comes from item 0 only; e.g. horizontal items of 40x30 and
                // 50x60 give a width of 90 and a height of 30.
                if (i == 0) {
                    measuredHeight = measuredSize[1];
                }
            } else {
                measureItem(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
                measuredHeight += measuredSize[1];
                if (i == 0) {
                    measuredWidth = measuredSize[0];
                }
            }
        }

        // Only EXACTLY replaces the summed size; AT_MOST and UNSPECIFIED keep the sum, even when
        // it is larger than the size in the spec.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
            default:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
            default:
                break;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * 测量某个childView连同外边距所占的宽高
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int
            heightSpec, int[] measuredDimension) {
        // Takes a view for the position from the recycler and binds the adapter data to it, so the
        // measurement reflects real content; recycleView at the end hands it back for reuse.
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view, position);
        if (view != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view
                    .getLayoutParams();

            // The child specs subtract this manager's padding and apply the item's layout params
            // width and height, following ViewGroup.getChildMeasureSpec.
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),
                    layoutParams.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
                            layoutParams.height));
            measuredDimension[0] = view.getMeasuredWidth() + layoutParams.leftMargin +
                    layoutParams
                            .rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + layoutParams.bottomMargin +
                    layoutParams
                            .topMargin;
            recycler.recycleView(view);
        }
    }
}
