/*
 * Turns the second tap of a double tap into a zoom gesture on a ZoomableDraweeView through its
 * ZoomableController. The down event of that tap records the touch point, the matching image point
 * and the current scale. Each move farther than 20 pixels from the touch point rescales around the
 * recorded image point. The up event either applies the final drag scale or, if no drag happened,
 * animates between the controller's minimum and maximum scale around the lifted finger.
 */
package com.cmic.mmnews.hot.zoom.zoomable;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 自定义双击不松开下拉放大的手势监听器.
 */
public class DoubleTapDragZoomListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * The screen point is where drag distance is measured from, and the image-space point below it
     * is the fixed anchor for all scaling in this gesture.
     */
    private final PointF startPoint = new PointF();
    private final PointF focusPoint = new PointF();
    private float startScale = 1;

    /**
     * Latches true once a move passes the slop and stays true until the up event resets it, so
     * later small moves still scale.
     */
    private boolean scaling = false;

    private final ZoomableDraweeView view;

    public DoubleTapDragZoomListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent event) {
        final ZoomableController controller = (ZoomableController)view.getZoomableController();

        final PointF currentPoint = new PointF(event.getX(), event.getY());
        final PointF currentImagePoint = controller.mapToImage(currentPoint);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.set(currentPoint);
                focusPoint.set(currentImagePoint);
                startScale = controller.getScale();
                break;

            case MotionEvent.ACTION_UP:
                if (scaling) {
                    // We were scaling, apply the final scale.
                    controller.scaleAroundFocus(computeScale(currentPoint), focusPoint, startPoint);
                } else {
                    // Toggle between max and min scale, centered around the current point
                    final float minScale = controller.getMinScale();
                    final float maxScale = controller.getMaxScale();
                    // Picks the far end: with min 1 and max 3 the midpoint is 2, so a scale of 1.5
                    // animates to 3 and 2.5 animates to 1.
                    if (controller.getScale() < (maxScale+minScale)/2f) {
                        controller.animateScale(maxScale, currentImagePoint, currentPoint,
                                7, 300, null);
                    } else {
                        controller.animateScale(minScale, currentImagePoint, currentPoint,
                                7, 300, null);
                    }
                }
                scaling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                boolean past = isPastTouchSlop(currentPoint);
                scaling = scaling || past;
                if (scaling) {
                    controller.scaleAroundFocus(computeScale(currentPoint), focusPoint, startPoint);
                }
                break;
        }
        // Every event is consumed, including actions that match none of the cases above.
        return true;
    }

    private boolean isPastTouchSlop(PointF current) {
        // Strict Euclidean test: a move of (12, 16) is exactly 20 pixels and does not yet count.
        return (Math.hypot(current.x-startPoint.x, current.y-startPoint.y) > 20);
    }

    private float computeScale(PointF current) {
        //根据竖直方向上的移动距离计算放大因子.
        float verticalDist = current.y - startPoint.y;
        // Each pixel of vertical drag adds 0.1 percent, and only vertical distance counts.
        // Dragging up divides the start scale and dragging down multiplies it: from scale 2, 500
        // pixels down gives factor 1.5 and scale 3, while 500 pixels up gives about 1.33.
        float factor = 1f + Math.abs(verticalDist) * .001f;
        return (verticalDist<0 ? (startScale / factor) : (factor * startScale));
    }
}
