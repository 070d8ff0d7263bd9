/*
 * Declares a sender that reports a menu action with its duration, time and info fields, plus an
 * enabled check.
 */
package com.cmic.mmnews.common.utils.report;

import android.content.Context;

public interface ReportSender {

    boolean isEnabled();

    void report(Context context, String menuId, String actionId, long duration,
                long time, int infoType, String infoId, String infoTitle);
}
