/*
 * Long-pressing an item first offers the press to the optional listener. If the listener declines,
 * startDrag takes a bitmap snapshot of the item, hides the item and turns on dragging. While
 * dragging, onTouchEvent swaps the item through the adapter each time the finger enters another
 * cell, and dispatchDraw paints the snapshot under the finger. layoutChildren hides the moved item
 * again after every relayout. An up or cancel event ends the drag through stopDrag, which resets
 * the state and relayouts the grid.
 */
package com.cmic.mmnews.hot.widget.draggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.cmic.mmnews.hot.widget.MyGridView;

/**
 * A grid (as tall as its rows) whose items can be dragged to a new place after a long press,
 * while its DragGridBaseAdapter is in edit mode and lets the item move.
 */
public class DragGridView extends MyGridView {

    public interface OnItemLongPressListener {
        /**
         * Returns true when it handled the press, which then starts no drag.
         */
        boolean onItemLongPress(int position);
    }

    /**
     * Null means every long press goes straight to startDrag.
     */
    private OnItemLongPressListener longPressListener;
    private boolean dragging;
    /**
     * Adapter position of the dragged item; it is updated after each swap so it keeps following
     * the same item.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragImage;
    /**
     * Last touch point in grid coordinates, updated by both interception and touch handling.
     */
    private float touchX;
    private float touchY;
    /**
     * Where inside the item the finger grabbed it, so the snapshot keeps that grip while it moves.
     */
    private float offsetX;
    private float offsetY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A true answer consumes the long click; otherwise the result of startDrag decides
                // whether the long click is consumed.
                if (longPressListener != null && longPressListener.onItemLongPress(position)) {
                    return true;
                }
                return startDrag(view, position);
            }
        });
    }

    public void setOnItemLongPressListener(OnItemLongPressListener listener) {
        this.longPressListener = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The long-click callback carries no coordinates, so the touch point is recorded here;
        // startDrag needs it to compute the grip offset.
        trackTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The result is INVALID_POSITION over a gap or outside the grid, and then nothing
                // moves.
                int target = pointToPosition((int) touchX, (int) touchY);
                DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
                if (target != INVALID_POSITION && target != dragPosition && adapter.canDrag(target)) {
                    // For example, dragging from 2 to 5 rotates items 2..5 left by one, so the
                    // dragged item lands at 5 and the old 3, 4 and 5 shift to 2, 3 and 4.
                    adapter.swap(dragPosition, target);
                    dragPosition = target;
                }
                // Redraws the snapshot at the new finger position even when no swap happened.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag(ev);
                break;
        }
        // Every event is consumed while dragging, so the grid's own scrolling and clicks stay out
        // of it.
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (dragging) {
            // A swap calls notifyDataSetChanged, and the relayout would show the item again. The
            // child index is relative to the first visible position and is null when the item is
            // off screen.
            View child = getChildAt(dragPosition - getFirstVisiblePosition());
            if (child != null) {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragImage != null) {
            // Subtracting the grip offset keeps the grabbed point of the snapshot under the
            // finger.
            canvas.drawBitmap(dragImage, touchX - offsetX, touchY - offsetY, null);
        }
    }

    private void trackTouch(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
    }

    private boolean startDrag(View view, int position) {
        if (!(getAdapter() instanceof DragGridBaseAdapter) || view == null) {
            return false;
        }
        DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
        if (!adapter.isDragEnabled() || !adapter.canDrag(position)) {
            return false;
        }
        // An item that is not laid out yet gets no snapshot, and nothing is drawn for it.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            dragImage = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(dragImage));
        }
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        dragPosition = position;
        dragging = true;
        // Hides the original item so only the moving snapshot shows.
        view.setVisibility(View.INVISIBLE);
        if (getParent() != null) {
            // Stops a scrolling parent from taking over the moves of the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    private void stopDrag(MotionEvent ev) {
        dragging = false;
        dragPosition = INVALID_POSITION;
        dragImage = null;
        // The grid's own handling never saw the drag's moves, so a synthetic cancel resets its
        // pressed and click tracking.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        ((DragGridBaseAdapter) getAdapter()).notifyDataSetChanged();
    }
}
