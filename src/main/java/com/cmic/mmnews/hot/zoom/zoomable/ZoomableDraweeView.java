/*
 * Layout and every draw push the view size and the drawee's actual image bounds into a
 * ZoomableController. onDraw applies the controller's matrix to the canvas, so the drawee paints
 * transformed, and each transform change invalidates the view. Touches go first to a
 * GestureDetector driven by DoubleTapDragZoomListener. Only unconsumed events reach the
 * controller, and after that the parent is told whether it may take the gesture.
 */
package com.cmic.mmnews.hot.zoom.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee whose image can be pinched, dragged and double-tap zoomed; its transform is kept by a
 * ZoomableController. While the zoomed image can still move sideways, the pager above it does not
 * take the drag.
 */
public class ZoomableDraweeView extends SimpleDraweeView implements ZoomableTarget.TransformListener {

    private final ZoomableController zoomableController;
    private final GestureDetector gestureDetector;
    private final RectF bounds = new RectF();
    /**
     * The x where the gesture started, used to judge the drag direction.
     */
    private float downX;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomableController = new ZoomableController(context);
        zoomableController.setTransformListener(this);
        ForwardingGestureListener listener = new ForwardingGestureListener();
        listener.setDelegate(new DoubleTapDragZoomListener(this));
        gestureDetector = new GestureDetector(context, listener);
    }

    public ZoomableTarget getZoomableController() {
        return zoomableController;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds are in the view's own coordinates, starting at 0, 0.
        bounds.set(0, 0, getWidth(), getHeight());
        zoomableController.setViewBounds(bounds);
        updateImageBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The actual image bounds change once the image loads, so they are re-read on each draw;
        // the controller ignores bounds that have not changed.
        updateImageBounds();
        // Save and restore keep the transform from leaking into drawing outside this view's
        // content.
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        zoomableController.handleTouchEvent(event);
        // The parent is kept out during multi-touch, or while zoomed beyond minimum by more than a
        // 0.01 float margin with room to move in the drag direction. At the fitted scale, a swipe
        // therefore goes to the pager.
        boolean keep = event.getPointerCount() > 1
                || (zoomableController.getScale() > zoomableController.getMinScale() + 0.01f
                && zoomableController.canScrollHorizontally(event.getX() - downX));
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(keep);
        }
        // True keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onTransformChanged(Matrix transform) {
        invalidate();
    }

    private void updateImageBounds() {
        if (hasHierarchy()) {
            RectF imageBounds = new RectF();
            getHierarchy().getActualImageBounds(imageBounds);
            zoomableController.setImageBounds(imageBounds);
        }
    }
}
