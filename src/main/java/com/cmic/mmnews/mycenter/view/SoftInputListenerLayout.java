/*
 * A ScrollView that infers whether the soft keyboard opened or closed from changes in its own
 * height. It reports each inference to the one registered listener.
 */
package com.cmic.mmnews.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.cmic.mmnews.common.utils.LogUtils;

public class SoftInputListenerLayout extends ScrollView {

    public interface SoftInputListener {
        void hideSoftInput();

        void showSoftInput();
    }

    private final String logTag = getClass().getSimpleName();

    private SoftInputListener listener;
    /**
     * Starts true so the first size change, the initial layout, is not taken for a keyboard event.
     */
    private boolean ignoreNextChange = true;

    public SoftInputListenerLayout(Context context) {
        super(context);
    }

    public SoftInputListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        LogUtils.log(logTag, h + " " + oldh);

        if (ignoreNextChange) {
            ignoreNextChange = false;
        } else {
            // With no listener the change is dropped, but the first-change flag has already been
            // consumed.
            if (null != listener) {
                // A shrink counts as the keyboard showing, e.g. height 1800 to 1000; any other
                // change, including a width-only change with equal heights, is reported as hidden.
                if (oldh > h) {
                    listener.showSoftInput();
                } else {
                    listener.hideSoftInput();
                }
            }
        }
    }


    public void setListener(SoftInputListener listener) {
        this.listener = listener;
    }

}
