/*
 * The transform matrix maps image points (the untransformed view's coordinates) onto the view.
 * Pinches change it through the ScaleGestureDetector, drags change it in handleTouchEvent, and
 * animateScale animates it. After each change, limit adjusts it and the listener is told. The
 * limits rely on imageBounds and viewBounds, which the owning view sets on layout and draw. The
 * values array is scratch space shared by getScale and limit.
 */
package com.cmic.mmnews.hot.zoom.zoomable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Keeps the transform of a zoomable image: pinch to scale, drag to move, and the scale and
 * translation limits that keep the image on screen. Image points are in the untransformed view's
 * coordinates.
 */
public class ZoomableController implements ZoomableTarget {

    /** Limit flags of animateScale: translation on x, on y, and the scale range. */
    public static final int LIMIT_TRANSLATION_X = 1;
    /**
     * These are bit flags combined with |; all three together make 7.
     */
    public static final int LIMIT_TRANSLATION_Y = 2;
    public static final int LIMIT_SCALE = 4;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix transform = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    /**
     * Scratch array for reading matrix entries; it is overwritten by every getScale and limit
     * call.
     */
    private final float[] values = new float[9];
    private TransformListener transformListener;
    private boolean gesturesEnabled = true;
    /**
     * Whether the last limit pass had to change anything.
     */
    private boolean limited;
    /**
     * A minimum of 1 means the image never shrinks below its fitted size.
     */
    private float minScale = 1f;
    private float maxScale = 3f;
    private float lastX;
    private float lastY;
    /**
     * Number of fingers down, recounted on each down and pointer-up event.
     */
    private int activePointers;
    private ValueAnimator animator;

    public ZoomableController(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event. For example, a current
                // scale of 1.5 times 1.2 gives 1.8, which limit later clamps to 3 at most.
                float scale = getScale() * detector.getScaleFactor();
                PointF viewPoint = new PointF(detector.getFocusX(), detector.getFocusY());
                // The image point under the fingers is taken before the matrix changes, so that
                // same point stays under the focus after scaling.
                scaleAroundFocus(scale, mapToImage(viewPoint), viewPoint);
                return true;
            }
        });
    }

    @Override
    public void setTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    @Override
    public int getImageWidth() {
        return (int) imageBounds.width();
    }

    @Override
    public int getImageHeight() {
        return (int) imageBounds.height();
    }

    @Override
    public int getViewWidth() {
        return (int) viewBounds.width();
    }

    @Override
    public int getViewHeight() {
        return (int) viewBounds.height();
    }

    @Override
    public int getLayoutWidth() {
        return getViewWidth();
    }

    @Override
    public int getLayoutHeight() {
        return getViewHeight();
    }

    @Override
    public boolean isIdle() {
        // The controller counts as idle only with no fingers down and no animation running.
        return activePointers == 0 && (animator == null || !animator.isRunning());
    }

    @Override
    public boolean isLimited() {
        return limited;
    }

    @Override
    public float getScale() {
        // Only uniform scale and translation are ever applied, so MSCALE_X alone gives the scale
        // and translation does not affect it.
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public void setGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    @Override
    public boolean isGesturesEnabled() {
        return gesturesEnabled;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        // The view calls this on every draw, and the equality check avoids re-limiting when
        // nothing changed.
        if (!imageBounds.equals(this.imageBounds)) {
            this.imageBounds.set(imageBounds);
            // A new image size can leave the image off-centre or out of range, so all three limits
            // apply at once.
            limit(transform, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE);
            notifyTransform();
        }
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        // No limit runs here; the new view bounds take effect at the next limit pass.
        this.viewBounds.set(viewBounds);
    }

    /**
     * Maps a point of the view to the image point under it.
     */
    public PointF mapToImage(PointF viewPoint) {
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        float[] point = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Scales so that imagePoint lands on viewPoint, within the limits.
     */
    public void scaleAroundFocus(float scale, PointF imagePoint, PointF viewPoint) {
        // A running animation would otherwise overwrite the gesture's matrix on its next frame.
        cancelAnimation();
        computeTransform(transform, scale, imagePoint, viewPoint, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE);
        notifyTransform();
    }

    /**
     * Animates to the scale with imagePoint on viewPoint, limited by limitFlags; onFinished runs at
     * the end (may be null).
     */
    public void animateScale(float scale, PointF imagePoint, PointF viewPoint, int limitFlags, long durationMs,
                             final Runnable onFinished) {
        cancelAnimation();
        // Each of the nine matrix entries is interpolated linearly. For scale plus translation
        // this moves scale and offset evenly, for example to scale 2 halfway from 1 to 3. The
        // target is limited once up front, and the frames in between are not limited.
        final float[] start = new float[9];
        final float[] end = new float[9];
        transform.getValues(start);
        Matrix target = new Matrix();
        computeTransform(target, scale, imagePoint, viewPoint, limitFlags);
        target.getValues(end);
        final float[] current = new float[9];
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    current[i] = start[i] + (end[i] - start[i]) * fraction;
                }
                transform.setValues(current);
                notifyTransform();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so onFinished runs when a new gesture
                // interrupts the animation.
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (!gesturesEnabled) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The drag follows the centre of the pointers, so a pinch does not also jump the image.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        // The lifting pointer is left out of the centre. For example, with fingers at x 100 and
        // 300 and the one at 300 lifting, the centre becomes 100 rather than 200, so the next
        // single-finger move does not jump.
        int skipped = (action == MotionEvent.ACTION_POINTER_UP) ? event.getActionIndex() : -1;
        for (int i = 0; i < count; i++) {
            if (i != skipped) {
                x += event.getX(i);
                y += event.getY(i);
            }
        }
        // A pointer-up event implies at least two pointers, so pointers is at least 1 here and the
        // division is guarded.
        int pointers = skipped >= 0 ? count - 1 : count;
        if (pointers > 0) {
            x /= pointers;
            y /= pointers;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            // The reference point is reset whenever the finger count changes; otherwise the shift
            // of the centre would be read as a drag.
            case MotionEvent.ACTION_POINTER_UP:
                cancelAnimation();
                activePointers = pointers;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch the detector has already scaled about the focus, and this adds
                // the movement of the finger centre.
                transform.postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                limited = limit(transform, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE);
                notifyTransform();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointers = 0;
                break;
        }
        // Events are consumed whenever gestures are enabled.
        return true;
    }

    /**
     * True while the image is wider than the view and can still move in the direction dx drags it.
     */
    public boolean canScrollHorizontally(float dx) {
        RectF rect = new RectF();
        transform.mapRect(rect, imageBounds);
        // The one-pixel margin keeps rounding at an edge from counting as scrollable. For example,
        // an image left edge at -50 with the view's at 0 lets a rightward drag (dx > 0) continue.
        return dx > 0 ? rect.left < viewBounds.left - 1 : rect.right > viewBounds.right + 1;
    }

    private void computeTransform(Matrix out, float scale, PointF imagePoint, PointF viewPoint, int limitFlags) {
        if ((limitFlags & LIMIT_SCALE) != 0) {
            // The scale is clamped before the matrix is built, so the translation is computed for
            // the final scale. A request of 4 becomes 3.
            scale = Math.max(minScale, Math.min(maxScale, scale));
        }
        // Worked example: scale 2, image point (100, 50) and view point (150, 80) give a
        // translation of (-50, -20), so 2 × 100 - 50 = 150 as wanted.
        out.setScale(scale, scale);
        out.postTranslate(viewPoint.x - imagePoint.x * scale, viewPoint.y - imagePoint.y * scale);
        // This also sets limited when animateScale computes its target, before any frame runs.
        limited = limit(out, limitFlags);
    }

    /**
     * Keeps the scale in range and the image over the view (centred where it is smaller).
     * Returns whether anything had to change.
     */
    private boolean limit(Matrix matrix, int limitFlags) {
        boolean changed = false;
        if ((limitFlags & LIMIT_SCALE) != 0) {
            matrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            float bounded = Math.max(minScale, Math.min(maxScale, scale));
            if (bounded != scale) {
                // For example, a scale of 4 gives a factor of 0.75, applied about the view centre.
                float factor = bounded / scale;
                matrix.postScale(factor, factor, viewBounds.centerX(), viewBounds.centerY());
                changed = true;
            }
        }
        RectF rect = new RectF();
        matrix.mapRect(rect, imageBounds);
        float dx = (limitFlags & LIMIT_TRANSLATION_X) != 0 ? offset(rect.left, rect.right, viewBounds.left, viewBounds.right) : 0;
        float dy = (limitFlags & LIMIT_TRANSLATION_Y) != 0 ? offset(rect.top, rect.bottom, viewBounds.top, viewBounds.bottom) : 0;
        if (dx != 0 || dy != 0) {
            matrix.postTranslate(dx, dy);
            changed = true;
        }
        return changed;
    }

    private static float offset(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        float imageSize = imageEnd - imageStart;
        float viewSize = viewEnd - viewStart;
        // An image smaller than the view is centred. For example, an image at 0..200 in a view at
        // 0..400 shifts by 200 - 100 = 100, to 100..300.
        if (imageSize < viewSize) {
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        }
        // A gap on the start side pulls the image back. For example, an image at 20..620 in a view
        // at 0..400 moves by -20.
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        // A gap on the end side pulls the other way. For example, an image at -300..300 in a view
        // at 0..400 moves by 100.
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void notifyTransform() {
        if (transformListener != null) {
            transformListener.onTransformChanged(transform);
        }
    }
}
