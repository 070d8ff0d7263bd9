package com.cmic.mmnews.common.ui.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the last one passed is at least half a second old.
 */
public class ClickDebounceListener implements View.OnClickListener {

    private static final long INTERVAL = 500;
    private final View.OnClickListener listener;
    private long lastClick = -INTERVAL;

    public ClickDebounceListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        listener.onClick(v);
    }
}
