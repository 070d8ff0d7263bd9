/*
 * Draws a flat colored bar under each visible RecyclerView child, with sizes given in dp and
 * converted by the display density. The constructor sets the bar height and paint, setPadding adds
 * insets, and onDraw walks the current children on every frame. Drawing happens in onDraw, beneath
 * the items, and no item offsets are added, so the bar shows only where the layout leaves space
 * below each child.
 */
package com.cmic.mmnews.common.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int density;

    private int dividerHeight = 1;

    // padding in px
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private Paint paint;

    public DividerItemDecoration(Context ctx, int dividerHeight, int color) {
        // Density is truncated to int, so 1.5 becomes 1 and 2.75 becomes 2; below 1.0 it becomes
        // 0, and every size derived from it is then 0.
        density = (int) ctx.getResources().getDisplayMetrics().density;
        // The height is given in dp: with density 3, a height of 1 becomes 3 px, and on a 1.5x
        // screen a height of 2 gives 2 px, not 3.
        this.dividerHeight = dividerHeight * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    /**
     * left, top, right, bottom: In dp
     */
    public void setPadding(int left, int top, int right, int bottom) {
        // Uses the same truncated density; for example, left 16 at density 2 gives a 32 px inset.
        paddingLeft = left * density;
        paddingTop = top * density;
        paddingRight = right * density;
        paddingBottom = bottom * density;
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        // Intialize left, right position of the divider
        final int left = parent.getPaddingLeft() + paddingLeft;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingRight;
        // Only attached children are walked, so items off screen get no divider.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Initialize top, bottom position of the divider
            final int top = child.getBottom() + params.bottomMargin + paddingTop;
            final int bottom = top + dividerHeight;
            // draw divider
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
