package com.cmic.mmnews.common.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh layout. The first child is the header, hidden above the top edge; the second is
 * the content. Pulling the content down from its top (type 1) reveals the header; released past
 * the header's height the layout stays open and reports onPullRelease until finishRefresh.
 */
public class EasyPullLayoutJ extends FrameLayout {

    public static final int TYPE_TOP = 1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    private OnPullListener pullListener;
    private OnEdgeListener edgeListener;
    /** Bit mask of the pull types that may start; only TYPE_TOP has a header to show. */
    private int enabledTypes = 0xff;
    private int state = STATE_IDLE;
    private float offset;
    private float downX;
    private float downY;
    private float lastY;
    private final int touchSlop;
    private ValueAnimator animator;

    public EasyPullLayoutJ(Context context) {
        this(context, null);
    }

    public EasyPullLayoutJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    public void setOnEdgeListener(OnEdgeListener listener) {
        edgeListener = listener;
    }

    public void setPullEnabled(int type, boolean enabled) {
        enabledTypes = enabled ? (enabledTypes | type) : (enabledTypes & ~type);
    }

    /**
     * Opens the header and reports the refresh at once, as a pull released past the threshold.
     */
    public void startRefresh() {
        if (state == STATE_REFRESHING) {
            return;
        }
        state = STATE_PULLING;
        notifyProgress(1f);
        release(true);
    }

    /**
     * Closes the header; does nothing more when no refresh is open.
     */
    public void finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
        }
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && canPull(true)) {
                    beginPull(ev.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return canPull(true);
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_PULLING) {
                    if (ev.getY() - lastY <= touchSlop || !canPull(true)) {
                        return true;
                    }
                    beginPull(ev.getY());
                }
                // half of the finger's travel, up to three header heights
                offset = Math.max(0, Math.min(offset + (ev.getY() - lastY) / 2, 3 * threshold()));
                lastY = ev.getY();
                applyOffset();
                notifyProgress(offset / threshold());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PULLING) {
                    release(offset >= threshold());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    private boolean canPull(boolean pullDown) {
        // with no listener a pull would refresh nothing
        if (state == STATE_REFRESHING || pullListener == null || (enabledTypes & TYPE_TOP) == 0 || getChildCount() < 2) {
            return false;
        }
        boolean atTop = !getChildAt(1).canScrollVertically(-1);
        if (edgeListener != null) {
            return edgeListener.getEdgeType(atTop, pullDown) == TYPE_TOP;
        }
        return atTop && pullDown;
    }

    private void beginPull(float y) {
        if (animator != null) {
            animator.cancel();
        }
        state = STATE_PULLING;
        lastY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void release(boolean trigger) {
        if (trigger) {
            state = STATE_REFRESHING;
            animateTo(threshold());
            if (pullListener != null) {
                pullListener.onPullRelease(TYPE_TOP);
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            if (offset == 0 && state == STATE_PULLING) {
                state = STATE_IDLE;
            }
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
                notifyProgress(offset / threshold());
                if (offset == 0 && state == STATE_PULLING) {
                    state = STATE_IDLE;
                }
            }
        });
        animator.start();
    }

    /** The header's height: pulled this far, a release refreshes. */
    private float threshold() {
        int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        return height > 0 ? height : 48 * getResources().getDisplayMetrics().density;
    }

    private void applyOffset() {
        if (getChildCount() < 2) {
            return;
        }
        View header = getChildAt(0);
        header.setTranslationY(offset - header.getHeight());
        getChildAt(1).setTranslationY(offset);
    }

    /**
     * The flag is true while the header moves under a pull that has not refreshed yet, false while
     * a refresh is open or closing.
     */
    private void notifyProgress(float fraction) {
        if (pullListener != null) {
            pullListener.onPullProgress(TYPE_TOP, fraction, state == STATE_PULLING);
        }
    }

    public interface OnPullListener {
        void onPullProgress(int type, float fraction, boolean pulling);

        void onPullRelease(int type);
    }

    /**
     * Decides which pull type a gesture starts: TYPE_TOP to pull, anything else to leave the
     * gesture to the content. atTop: the content cannot scroll further up.
     */
    public interface OnEdgeListener {
        int getEdgeType(boolean atTop, boolean pullDown);
    }
}
