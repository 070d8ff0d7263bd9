/*
 * Gesture listener whose nine overridden callbacks each pass their arguments straight to a
 * replaceable delegate and return its result. The listener handed to a GestureDetector can
 * therefore stay fixed while the handling behind it is swapped through setDelegate.
 */
package com.cmic.mmnews.hot.zoom.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 代理类，将所有方法代理给内部的 delegate 对象.
 */
public class ForwardingGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Starts as a plain SimpleOnGestureListener, so events arriving before setDelegate get the
     * base defaults; a null delegate would make every callback throw.
     */
    private GestureDetector.SimpleOnGestureListener delegate = new GestureDetector.SimpleOnGestureListener();

    public void setDelegate(GestureDetector.SimpleOnGestureListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        delegate.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return delegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return delegate.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        delegate.onShowPress(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return delegate.onDown(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return delegate.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return delegate.onDoubleTapEvent(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return delegate.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return delegate.onSingleTapUp(e);
    }
}
