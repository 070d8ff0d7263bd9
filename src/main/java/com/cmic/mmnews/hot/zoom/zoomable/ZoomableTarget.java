package com.cmic.mmnews.hot.zoom.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 可缩放控制器的行为抽象
 */
public interface ZoomableTarget {

    /**
     * The listener receives the current Matrix whenever the view needs to redraw.
     */
    void setTransformListener(TransformListener transformListener);

    /**
     * @return View 实际的图像宽度
     */
    int getImageWidth();

    /**
     * @return View 实际的图像高度
     */
    int getImageHeight();

    /**
     * @return View 实际的宽度
     */
    int getViewWidth();

    /**
     * @return View 实际的高度
     */
    int getViewHeight();

    /**
     * @return 设置的 View 的 LayoutParams 的宽度
     */
    int getLayoutWidth();

    /**
     * @return 设置的 View 的 LayoutParams 的高度
     */
    int getLayoutHeight();

    boolean isIdle();

    boolean isLimited();

    /**
     * @return 当前的放大 scale
     */
    float getScale();

    /**
     * @return 当前的 Transform
     */
    Matrix getTransform();

    void setGesturesEnabled(boolean enabled);

    boolean isGesturesEnabled();

    void setImageBounds(RectF imageBounds);

    void setViewBounds(RectF viewBounds);

    /**
     * The return value tells whether the event was consumed.
     */
    boolean handleTouchEvent(MotionEvent event);

    /**
     * This is called with the full current transform, not a change relative to the last one.
     */
    interface TransformListener {
        /**
         * 当 View 需要刷新的时候，会调用此回调方法，并将 View 当前的 Transform 传递回去
         *
         * @param transform the new transform.
         */
        void onTransformChanged(Matrix transform);
    }
}
