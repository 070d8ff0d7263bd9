package com.cmic.mmnews.common.api.advert.tracking;

import android.view.MotionEvent;
import android.view.View;

import com.cmic.mmnews.common.api.report.ExposureReporter;

import java.util.List;

/**
 * Reports an advert click to its tracking urls when the finger lifts. It returns false, so the
 * view's own click handling still runs.
 */
public class ClickTrackingTouchListener implements View.OnTouchListener {
    private final String reportId;
    private final List<String> clickUrls;

    public ClickTrackingTouchListener(String reportId, List<String> clickUrls) {
        this.reportId = reportId;
        this.clickUrls = clickUrls;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ExposureReporter.report(reportId, clickUrls);
        }
        return false;
    }
}
